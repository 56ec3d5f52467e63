/*
 * Shows a recorded video's thumbnail, duration and size, plays it in an external player, and
 * returns the user's choice to the screen that opened it. The Intent supplies the path, the size
 * in bytes and the duration in seconds, with -1 as the default for each; a missing, empty or "-1"
 * path ends the screen at once with RESULTCODE_CREATEFILE_FAILED. The action button's text selects
 * the mode: "删除" when opened from a template, where the button deletes the file and back just
 * closes, and "使用", where the button returns the path with RESULTCODE_SUCCESS_VIDEO and back asks
 * before discarding. The path is also kept in the preference preference_recordedvideo_path, which
 * abandonVideo reads to find the file to delete.
 */
package com.vallalor.android.mts.client.common.activity.videorecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;

import java.io.File;

/** 进入视频拍摄后显示的视频缩略图及视频播放界面
 * */

public class Activity_VideoThumbnail extends BaseLogicActivity implements View.OnClickListener
{
	private ImageView img_video_back, img_videoPlay, img_video_thumbnail;
	private Button btn_video_use;
	private TextView tv_size;
	public static final String EXTRA_KEY_VIDEO_URI = "EXTRA_KEY_VIDEO_URI";
	/**
	 * Intent key; false hides the action button so the video can only be viewed and played.
	 */
	public static final String EXTRA_VALUE_EDITABLE = "EXTRA_VALUE_EDITABLE";
	public static final String EXTRA_KEY_FROM = "EXTRA_KEY_FROM";
	/**
	 * Value of EXTRA_KEY_FROM that switches the screen into delete mode.
	 */
	public static final String EXTRA_VALUE_FROM_TEMPLATE = "EXTRA_VALUE_FROM_TEMPLATE";
	/**
	 * Request code under which Activity_TakeVideo starts this screen.
	 */
	public static final int REQUESTCODE = 40;
	public static final int RESULTCODE_SUCCESS_VIDEO = 41;
	public static final int RESULTCODE_CREATEFILE_FAILED = 42; // 录像文件创建失败
	public static final int RESULTCODE_CANCEL = 43; // 取消录像
	public static final int RESULTCODE_DELETE = 44; // 删除录像
	/**
	 * Path taken from the Intent; "-1" marks a failed recording.
	 */
	private String videoPath;
	public static final String EXTRA_MIDEA_VALUE_ID = "id";
	public static final String EXTRA_MIDEA_VALUE_SIZE = "size";
	public static final String EXTRA_MIDEA_VALUE_PATH = "path";
	public static final String EXTRA_MIDEA_VALUE_DURATION = "duration";
	/**
	 * Read only in template mode and returned with RESULTCODE_DELETE.
	 */
	private String extra = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_thumbnail);
		initView();
		Intent intent = getIntent();
		String extra_call_from = intent.getStringExtra(EXTRA_KEY_FROM);
		if (extra_call_from != null)
		{
			if (extra_call_from.length() > 0)
			{
				if (extra_call_from.equals(EXTRA_VALUE_FROM_TEMPLATE))
				{
					btn_video_use.setText("删除");
					extra = intent.getStringExtra("INTENT_RESULT_EXTRA");
				}
			}
		}
		// Defaults to true, so callers that omit the key get a usable action button.
		boolean editable = intent.getBooleanExtra(EXTRA_VALUE_EDITABLE, true);
		if (!editable)
		{
			btn_video_use.setVisibility(View.INVISIBLE);
		}

		// A -1 default marks a missing value, and the label appears only when size and duration
		// are both present, showing the formatted duration and then the formatted size, four
		// spaces apart.
		long size = intent.getLongExtra(EXTRA_MIDEA_VALUE_SIZE, -1);
		videoPath = intent.getStringExtra(EXTRA_MIDEA_VALUE_PATH);
		int duration = intent.getIntExtra(EXTRA_MIDEA_VALUE_DURATION, -1);
		if (!TextUtils.isEmpty(videoPath))
		{
			CtsiBitmapCacheManager.load(this, new File(videoPath), img_video_thumbnail, 0, 0);
		}
		if (size != -1 && duration != -1)
		{
			tv_size.setVisibility(View.VISIBLE);
			tv_size.setText(DateUtil.recordingTimeFormat(duration) + "    "
					+ FileUtil.getStrSizeOfFileDe(size));
		}
		if (videoPath != null && videoPath.length() > 0)
		{
			if (!videoPath.equals("-1"))
			{
				// Saved so abandonVideo can find the file through the preference, with videoPath
				// only as its fallback.
				setPreference("preference_recordedvideo_path", videoPath);
			}
			else
			{
				showToast("录像文件创建失败,请尝试重新拍摄");
				setResult(RESULTCODE_CREATEFILE_FAILED);
				finish();
			}
		}
		else
		{
			showToast("录像文件创建失败,请尝试重新拍摄");
			setResult(RESULTCODE_CREATEFILE_FAILED);
			finish();
		}

	}

	private void initView()
	{
		img_video_back = (ImageView) findViewById(R.id.img_video_back);
		img_video_thumbnail = (ImageView) findViewById(R.id.img_video_thumbnail);
		img_videoPlay = (ImageView) findViewById(R.id.img_videoPlay);
		btn_video_use = (Button) findViewById(R.id.btn_video_use);
		tv_size = (TextView) findViewById(R.id.tv_size);

		img_videoPlay.setOnClickListener(this);

		img_video_back.setOnClickListener(this);
		btn_video_use.setOnClickListener(this);
	}

	/**
	 * Yes action of the discard dialog: deletes the file, reports RESULTCODE_CANCEL and closes;
	 * the No button is given no listener.
	 */
	private DialogInterface.OnClickListener btnAbandonRecordedVideoListener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			abandonVideo();
			finish();
			overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		}
	};

	private void back_prompt_dialog()
	{
		getDialogManager().showYesNoDialog("提示", "确定丢弃已拍摄的视频吗?", btnAbandonRecordedVideoListener, null);
	}

	private void abandonVideo()
	{
		// videoPath is used only when the preference is unset, and after a delete the preference
		// holds "-1", so a second call deletes nothing.
		String path = getPreference("preference_recordedvideo_path", videoPath);
		if (path != null && path.length() > 0 && !path.equals("-1"))
		{
			FileUtil.deletefile(new File(path));
			setPreference("preference_recordedvideo_path", "-1");
		}
		// In delete mode the caller replaces this with RESULTCODE_DELETE, since the last setResult
		// before finish wins.
		setResult(RESULTCODE_CANCEL);
	}

	@Override
	public void onBackPressed()
	{
		// Mode is read from the button label, and with any other label back does nothing.
		if (btn_video_use.getText().equals("删除"))
		{
			finish();
			overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		}
		else if (btn_video_use.getText().equals("使用"))
		{
			back_prompt_dialog();
		}
	}

	/** 调用手机自带播放器播放视频 */
	private void callSystemPlayer()
	{
		if (videoPath != null && videoPath.length() > 0)
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			File file = new File(videoPath);
			intent.setDataAndType(FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER_AUTHORITY, file), "video/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Log.d("urlpath", "" + Uri.fromFile(file));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.img_video_back:
				if (btn_video_use.getText().equals("删除"))
				{
					finish();
					overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
				}
				else if (btn_video_use.getText().equals("使用"))
				{
					back_prompt_dialog();
				}
				break;
			case R.id.btn_video_use:
				Intent data = new Intent();
				if (btn_video_use.getText().equals("删除"))
				{
					abandonVideo();
					data.putExtra("INTENT_RESULT_EXTRA", extra);
					setResult(RESULTCODE_DELETE, data);
				}
				else if (btn_video_use.getText().equals("使用"))
				{
					// Activity_TakeVideo adds its INTENT_RESULT_EXTRA to this Intent and passes it
					// on to its own caller.
					data.putExtra("preference_recordedvideo_path", videoPath);
					setResult(RESULTCODE_SUCCESS_VIDEO, data);
				}
				finish();
				overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
				break;
			case R.id.img_videoPlay:

				callSystemPlayer();
				break;

		}

	}
}
