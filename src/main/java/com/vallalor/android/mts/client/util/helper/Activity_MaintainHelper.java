/*
 * Implements a log-collection screen: on open it prefills the reporter's phone number and dumps
 * AppLog output into a console that keeps itself scrolled to the bottom, and the header button
 * uploads a report through UploadLogHandler. The network icon runs a diagnostic chain that prints
 * operator and Wi-Fi state, then calls PingAndTraceRoute. That method either starts a ping or
 * offers to download a traceroute file, and a successful download calls PingAndTraceRoute again.
 * The ping result launches a traceroute to the same host. The shared testing_network flag is set
 * when the ping starts and cleared by the traceroute's terminal callbacks or a ping cancel; while
 * it is set, the icon refuses a second run.
 */
package com.vallalor.android.mts.client.util.helper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.AppLog;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.UploadLogHandler;
import com.vallalor.mdm.device.data.connection.WifiInfos;
import com.vallalor.protocol.test.PingTestListener;
import com.vallalor.protocol.test.PingTestTask;
import com.vallalor.protocol.test.PingTestTaskResult;
import com.vallalor.protocol.test.TracerouteListener;
import com.vallalor.protocol.test.TracerouteTask;
import com.vallalor.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Activity_MaintainHelper extends SimpleActivity {

	EditText edt_text;
	TextView txv_telephone;
	View img_network;
	TextView txv_console;
	ScrollView scrollview;

	/**
	 * Appends the AppLog dump followed by a blank line so later diagnostic output starts on its
	 * own paragraph; the append also fires the auto-scroll watcher.
	 */
	private void log() {
		txv_console.append(AppLog.log(this));
		txv_console.append("\n");
		txv_console.append("\n");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain);
		setTitle("日志采集");
		setRightButton(R.drawable.img_template_item_option_selected, "提交",
				onRightClickListener);

		edt_text = (EditText) findViewById(R.id.edt_text);
		txv_telephone = (TextView) findViewById(R.id.txv_telephone);
		txv_console = (TextView) findViewById(R.id.txv_console);
		img_network = findViewById(R.id.img_network);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		 // The prefilled value is what the submit check later tests, so submitting only fails if
		 // the user clears the field or C supplies blank text.
		 edt_text.setText(C.GetInstance().getPhoneNumber(this));

		// The underline covers the whole label, 0 to telephone.length(); telephone is a field
		// initialised at construction, so it is already set when onCreate reads it.
		SpannableString msg = new SpannableString(telephone);
		msg.setSpan(new UnderlineSpan(), 0, telephone.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txv_telephone.setText(msg);
		txv_telephone.setOnClickListener(onViewClickListener);
		img_network.setOnClickListener(onViewClickListener);
		// Registered after setup, so every later append, including the log() call just below,
		// scrolls the console to its end.
		txv_console.addTextChangedListener(watcher);

		log();
	}

	String telephone = "400-000-0000";
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Posting defers the scroll until the TextView has re-laid out with the new text;
			// scrolling at once would stop at the old bottom.
			scrollview.post(new Runnable() {

				@Override
				public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}

	};

	private CtsiHeaderBar.OnCtsiMenuItemClickListener onRightClickListener = new CtsiHeaderBar.OnCtsiMenuItemClickListener() {

		@Override
		public void onClick(MenuItem item) {
			// Trimmed, so a number of only spaces counts as empty; only a non-empty number reaches
			// the confirm dialog and then uploadReportOnClick.
			if (TextUtils.isEmpty(edt_text.getText().toString().trim())) {
				getDialogManager().showErrorAlertDialog("提示", "手机号码不可为空");
			} else {
				getDialogManager().showYesNoDialog("提示", "确定要提交日志吗？",
						uploadReportOnClick, null);
			}
		}
	};

	private View.OnClickListener onViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == txv_telephone) {
				startToTelephoneCall();
			} else if (v == img_network) {
				// testing_network becomes true in pingTestListener.prev and false when the
				// traceroute succeeds, fails or is cancelled, or when the ping is cancelled; while
				// it is true a tap only shows a toast.
				if (!testing_network) {
					networkTest();
				} else {
					showToast("正在进行网络检测");
				}
			}
		}
	};

	DialogInterface.OnClickListener downloadTraceroute = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Saves the component under G.INSTANCE_CACHE_PATH as "traceroute", the same path
			// PingAndTraceRoute and the ping result use, so a finished download passes the next
			// existence check.
			Dialog_FileDownload download = new Dialog_FileDownload(
					Activity_MaintainHelper.this,
					"下载",
					"下载网络分析组件中,请稍后",
					G.SERVER + "/self-resource/traceroute",
					null,
					G.INSTANCE_CACHE_PATH,
					"traceroute",
					onFileDownLoadListener
					);
			download.show();	
		}
	};

	private Dialog_FileDownload.OnFileDownLoadListener onFileDownLoadListener = new Dialog_FileDownload.OnFileDownLoadListener() {

		@Override
		public void Success(String filePath,
				Map<String, List<String>> header) {
			showToast("下载成功");
			// Re-entering PingAndTraceRoute now finds the file and goes straight to the ping;
			// timeout, failure and cancel only show a toast and end the chain.
			PingAndTraceRoute();
		}

		@Override
		public void OnTimeOut() {
			showToast("下载超时");
		}

		@Override
		public void OnFailed(int type, String message) {
			showToast("下载失败："+message);
		}

		@Override
		public void OnCancel(String filePath) {
			showToast("取消下载");
		}
	};

	/**
	 * Ping and traceroute both target this host, copied from G when the class is initialised.
	 */
	private static final String SERVER_HOST = G.INSTANCE_UDP_ADDRESS;
	boolean testing_network = false;

	/**
	 * Operator and Wi-Fi lines go through print, so they are both shown on screen and passed to
	 * MTSUtils.write before the ping and traceroute chain starts.
	 */
	private void networkTest() {
		txv_console.append("********************检查网络***********************\n");
		String str = "运营商："+Utils.GetNetworkOperator(this).toString();
		print(str+"\n");
		
		WifiInfos wifi = new WifiInfos(this);
		 str = "Wifi网络："+wifi.isEnabled();
		print(str+"\n");
		PingAndTraceRoute();
	}

	/**
	 * Every terminal callback clears testing_network so the icon can start a new run; the final
	 * traceroute result goes only to MTSUtils.write, while progress lines go only to the console.
	 */
	private TracerouteListener tracerouteListener = new TracerouteListener() {

		@Override
		public void success(TracerouteTask task, String result) {
			MTSUtils.write(result);
			showToast("检测结束");
			testing_network = false;
		}

		@Override
		public void progress(TracerouteTask task, final String msg) {
			txv_console.append(msg +"\n");
		}

		@Override
		public void fileNotFound(TracerouteTask task, String downloadUrl) {
			print("fileNotFound");
			testing_network = false;
		}

		@Override
		public void error(TracerouteTask tracerouteTask, String message) {
			print(message +"\n");
			testing_network = false;
		}

		@Override
		public void cancel(TracerouteTask task) {
			testing_network = false;			
		}

		@Override
		public void prev() {
			print("********************TraceRoute***********************\n");
		}
	};

	private PingTestListener pingTestListener = new PingTestListener() {

		@Override
		public void progress(PingTestTask task, final String msg) {
			txv_console.append(msg);
			txv_console.append("\n");
		}

		@Override
		public void onResult(PingTestTask task, PingTestTaskResult result) {
			MTSUtils.write(result.getMessage());
			File file = new File(G.INSTANCE_CACHE_PATH,
					"traceroute");
			// The traceroute is chained only after the ping reports a result, using the cached
			// file path, the same host and the fixed 15.
			new TracerouteTask(Activity_MaintainHelper.this,
					file.getAbsolutePath(), SERVER_HOST,
					15, tracerouteListener).execute();
		}

		@Override
		public void cancel(PingTestTask task) {
			testing_network = false;			
		}

		@Override
		public void prev() {
			// Marks the run as started; among the ping callbacks only cancel clears the flag, so
			// after a result it stays set until the chained traceroute ends.
			testing_network = true;		
			print("********************PING***********************\n");
		}
	};

	private void PingAndTraceRoute() {
		File file = new File(G.INSTANCE_CACHE_PATH,
				"traceroute");
		// The file counts as available if TracerouteTask.execuFileExists returns true or the
		// cached download exists; otherwise the user is asked first, and declining ends the chain.
		if (TracerouteTask.execuFileExists(this) || file.exists()) {
			new PingTestTask(SERVER_HOST, 10, pingTestListener).execute();
		}else{
			getDialogManager().showYesNoDialog("下载", "是否下载网路分析组件",
					downloadTraceroute, null);
		}		
	}

	/**
	 * Unlike the progress appends, print also hands the text to MTSUtils.write, so headers,
	 * operator and Wi-Fi lines and errors reach that sink alongside the results written there
	 * directly.
	 */
	private void print(String message) {
		txv_console.append(message);
		MTSUtils.write(message);
	}

	DialogInterface.OnClickListener uploadReportOnClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Passes the field text exactly as typed, untrimmed, with a null third argument, then
			// starts the upload.
			UploadLogHandler handler = new UploadLogHandler(
					Activity_MaintainHelper.this, edt_text.getText()
							.toString(), null);
			handler.uploadReport();
		}
	};
}
