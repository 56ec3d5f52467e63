/*
 * Shows a progress dialog that cannot be cancelled from outside and uploads a list of files, one
 * after another, through CTCUploadTask under a key built from the phone number and the day. It
 * reports the outcome to an OnFileUploadListener. show() first checks storage, then displays the
 * dialog and calls startUpload(). Each success callback advances index_file and calls
 * startUpload() again, so the files go up strictly in sequence. Timeouts, loss of network and
 * upload errors close the dialog and pass a message through OnFailed(), which shows a toast and
 * notifies the listener on the UI thread.
 */
package com.vallalor.android.mts.client.common.dialog.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.ctc.CTCUploadTask;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.ctc.sdk.object.CTCPutObjectListener;
import com.vallalor.ctc.sdk.object.CTCPutObjectTask;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class Dialog_WorkCachePicUpload extends Dialog_Otherbase {
    private static final String TAG = "Dialog_CTCFilesUpload";
    /**
     * Prefix for every object key built in key().
     */
    private static final String folder_workCache = "client/workcache/";
    OnFileUploadListener listener;

	/**
	 * Context
	 */
	CTSIApplication application;
     Activity  activity;
    
    View  view;
    ProgressBar psb_progress;
    TextView    txv_msg;
    
    String   mdn;           //手机号码
    /**
     * The date is captured once at construction, so every file in one dialog shares the same date
     * folder even if the upload runs past midnight.
     */
    String   str_date;
    List<File> files;
    CTCUploadTask task;

    /**
     * Index of the next file to upload; it equals files.size() once all files are done.
     */
    int  index_file=0;
    /**
     * Set to true by OnCancel(), which also runs after a normal completion.
     */
    boolean cancelled=false;    //是否是用户主动取消的
    
    public Dialog_WorkCachePicUpload(Activity context, String title, String message, List<File> files, OnFileUploadListener listener) {
		super(context, title);
        this.application  = (CTSIApplication) context.getApplicationContext();
        this.activity     = context;
        this.files        = files;
        this.listener     = listener;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_attachment, null);
        psb_progress  = (ProgressBar) view.findViewById(R.id.psb_progress);
        txv_msg = (TextView) view.findViewById(R.id.txv_message);
        txv_msg.setGravity(Gravity.RIGHT);
        
        mdn = C.GetInstance().getPhoneNumber(context);
        str_date = DateUtil.Date2String(new Date(), "yyyy-MM-dd");
        setTitle(title);
        txv_msg.setText(message);
        psb_progress.setMax(100);
        psb_progress.setProgress(0);
        psb_progress.setIndeterminate(false);
        // Back and outside taps cannot close the dialog; the only way out is the button, which
        // goes through OnCancel().
        setCancelable(false);
        setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OnCancel();
			}
		});
	}

    private CTCPutObjectListener  uploadFilelistener = new CTCPutObjectListener() {

        @Override
        public void onTimeout(CTCPutObjectTask arg0, File arg1) {
            // Dismissing is skipped while the activity is finishing, but the failure is still
            // reported either way.
            if(isShowing() && activity!=null && !activity.isFinishing()) dismiss();
            OnFailed(null, "网络连接超时");
        }

        @Override
        public void onSuccess(CTCPutObjectTask arg0, String arg1, File f, String url) {
            // Advancing before the next call makes startUpload() either pick the next file or
            // detect the end of the list.
            index_file++;
            startUpload();
        }

        @Override
        public void onPrev(CTCPutObjectTask arg0, File arg1) {
            // Multiplying before dividing keeps integer precision: with 3 files, index 0 gives
            // 100*1/3 = 33 and index 2 gives 100. The file about to upload is counted as done.
            int progress = 100 * (index_file + 1) / files.size();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txv_msg.setText("第" + (index_file + 1) + "/" + files.size() + "张");
                }
            });
            psb_progress.setProgress(progress);
        }

        @Override
        public void onNetworkUnAvaliable(CTCPutObjectTask arg0, File arg1) {
            if(isShowing() && activity!=null && !activity.isFinishing()) dismiss();
            OnFailed(null, "终端未联网");
        }

        @Override
        public void onFailed(CTCPutObjectTask arg0, String arg1, File arg2) {
            if(isShowing() && activity!=null && !activity.isFinishing()) dismiss();
            // The log gets the error text and the file path, or a marker when no file was passed.
            MTSUtils.write(TAG, arg1 + "->" + (arg2 != null?arg2.getAbsolutePath():"file = null"));
            OnFailed(null, arg1);
        }

        @Override
        public void onCancelled(CTCPutObjectTask arg0, File arg1) {
        }
    };

	/**
	 * 开始上传 ...
	 */
	private void  startUpload(){
        // An empty list finishes at once, since 0 == size(), so the toast and onAllFinished still
        // fire.
        if(files!=null && index_file==files.size()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "上传完成!", Toast.LENGTH_SHORT).show();
                    if(listener!=null) listener.onAllFinished();
                }
            });
            // OnCancel() serves here to close the dialog and cancel the task that just completed.
            OnCancel();
            return;
        }
        File  uploadFile = files.get(index_file);
        // Example: file a.jpg gives the key client/workcache/<mdn>/<yyyy-MM-dd>/a.jpg.
        String obj = key(uploadFile);

        // The service config is read again for every file, not cached for the batch.
        GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
        task = new CTCUploadTask(application, config, obj, uploadFile, uploadFilelistener);
        task.execute();
	}

    private String key(File uploadFile){
        StringBuffer  sb =  new StringBuffer();
        sb.append(folder_workCache);
        String filename = uploadFile.getName();
        sb.append(mdn).append("/").append(str_date).append("/").append(filename);
        return sb.toString();
    }
	@Override
	public void  show(){
		// When storage is unavailable the dialog is never shown; only the failure toast and
		// listener callback run.
		if(!Utils.IsSDCardAvailable()){
			psb_progress.setProgress(0);
			OnFailed(null, "存储卡处于挂载状态，上传失败");
		}else{
            try {
                // The dialog is shown and the upload started only while the activity is alive.
                // Exceptions from either step are logged and not rethrown.
                if(activity!=null && !activity.isFinishing()) {
                    super.show();
                    startUpload();
                }
            } catch (Exception ex) {
                MTSUtils.write(ex);
            }
        }
	}

    /**
     * 上传文件失败
     * @param item      上传失败的文件
     * @param message
     */
    private void OnFailed(CtcFileUploadItem item, String message) {
        // Only this one message is replaced with a network hint; any other message passes through
        // unchanged. A null message appears as "null" in the toast because of the string
        // concatenation.
        String s = "Content has been consumed".equals(message) ? "网络连接不可用，请稍后重试" : message;
        activity.runOnUiThread(new FailedRunnable(item, s));
    }

	/**
	 * 用户主动取消
	 */
    private void OnCancel() {
        cancelled = true;
        if (isShowing()) dismiss();
        if (task != null) {
            task.cancel();
        }
    }
    
	/**
	 * Carries the item and the message across to the UI thread for the toast and the listener
	 * call.
	 */
	class  FailedRunnable  implements Runnable {
        CtcFileUploadItem item;
        String   message;
        public FailedRunnable(CtcFileUploadItem item, String message){
            this.item    = item;
            this.message = message;
        }
		@Override
		public void run() {
            Toast.makeText(activity, ""+message, Toast.LENGTH_SHORT).show();
            if(listener!=null){
                listener.onFailed(item, message);
            }
		}
	}

    @Override
    public int getWhich() {
        return 0;
    }

    @Override
    public View getMidView() {
        // Returns the progress layout inflated in the constructor.
        return view;
    }

    /**
     * This dialog calls only onAllFinished and onFailed, and always passes a null item to
     * onFailed.
     */
    public static interface OnFileUploadListener{
		/**
		 * 取消上传
		 */
		public void  OnCancel();
		/**
		 * 单文件上传完成
		 * @param item
		 * @param file
		 * @param savePath
		 * @param backup
		 */
		public void  onSuccess(CtcFileUploadItem item,
                               File file, String savePath, String backup);
		/**
		 * 全部文件上传完成
		 */
		public void  onAllFinished();
		/**
		 * 单文件上传失败
		 * @param item 文件
		 * @param message
		 */
		public void  onFailed(CtcFileUploadItem item, String message);
	}
}
