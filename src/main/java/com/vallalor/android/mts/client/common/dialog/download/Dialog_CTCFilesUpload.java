/*
 * Uploads a list of attachment items one at a time to object storage inside a modal progress
 * dialog, and reports each result to an OnFileUploadListener. show starts the chain, and
 * startUpload launches a CTCUploadTask for the item at index_file. The shared uploadFilelistener's
 * onSuccess re-files the local copy in the URL cache, records the remote info on the item,
 * advances index_file and calls startUpload again. The chain ends when index_file reaches the list
 * size, when an item fails its pre-check, on any upload or cache error, or when the user cancels.
 */
package com.vallalor.android.mts.client.common.dialog.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.ctc.CTCUploadTask;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.file.FileCacheManager;
import com.vallalor.ctc.sdk.object.CTCPutObjectListener;
import com.vallalor.ctc.sdk.object.CTCPutObjectTask;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 假选上传
 * 
 * 支持个人上传至常态通
 */
public class Dialog_CTCFilesUpload extends Dialog_Otherbase {

	private static  final String TAG="Dialog_CTCFilesUpload";
	/**
	 * Resource types passed to the constructor; key() maps each one to a storage folder prefix.
	 */
	public static final int TYPE_TASK = 1;
	public static final int TYPE_WORK = 2;
	public static final int TYPE_VISIT = 3;
	public static final int TYPE_ATTENDANCE = 4;
	public static final int TYPE_APPLICATION = 5;
	public static final int TYPE_APPROVAL = 6;

	/** 任务 */
	private static final String folder_task = "client/task/";
	/** 工作汇报 */
	private static final String folder_work = "client/work/";
	/** 拜访 */
	private static final String folder_visit = "client/visit/";
	/** 考勤 */
	private static final String folder_attendance = "client/attendance/";
	/** 申请 */
	private static final String folder_application = "client/apply/";
	/** 审批 */
	private static final String folder_approval = "client/approval/";

	Activity activity;
	CTSIApplication application;
	List<CtcFileUploadItem> files;
	OnFileUploadListener listener;
	CTCUploadTask task;

	/**
	 * Index of the item being uploaded. It moves forward only in onSuccess, so a failed item stays
	 * at its index.
	 */
	int index_file = 0;
	/** 已完成文件上传总数，初始为0 */
	private int uploadSuccessFileCont;

	int resoure_type = 0;
	/**
	 * Set by OnCancel. startUpload checks it before launching the next file, so no new task starts
	 * after a cancel.
	 */
	boolean cancelled = false;
	View view;
	ProgressBar psb_progress;
	/**
	 * The item of the current upload, read by every upload callback and by the failure reports.
	 */
	CtcFileUploadItem file_uploading;
	/** 用户号码 */
	String mdn;
	/** yyyy-MM-dd */
	String str_date;

	/**
	 * 上传文件删除列表， 上传完所有文件，统一删除文件
	 */
	private ArrayList<File> mNeedDeleteFile = new ArrayList<File>();
	
	/**
	 * When true, a per-file counter text is shown beside the progress bar.
	 */
	private boolean isWorkReport = false;
	private TextView txv_progress;

	public Dialog_CTCFilesUpload(Activity context, String title, String msg,
			List<CtcFileUploadItem> files, int resoure_type,
			OnFileUploadListener listener) {

		this(context, title, msg, files, resoure_type, listener, false);

	}
	
	public Dialog_CTCFilesUpload(Activity context, String title, String msg,
			List<CtcFileUploadItem> files, int resoure_type,
			OnFileUploadListener listener, boolean isWorkReport){
		super(context, title);
		this.application = (CTSIApplication) context.getApplicationContext();
		this.isWorkReport = isWorkReport;
		activity = context;
		this.files = files;
		this.listener = listener;
		this.resoure_type = resoure_type;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_attachment, null);
		psb_progress = (ProgressBar) view.findViewById(R.id.psb_progress);
		TextView txv_msg = (TextView) view.findViewById(R.id.txv_message);
		txv_progress = (TextView) view.findViewById(R.id.txv_progress);
		txv_progress.setVisibility(isWorkReport ? View.VISIBLE : View.GONE);
		
		// mdn and the day string are captured once here, so every file in this dialog goes under
		// the same date folder even if the upload runs past midnight.
		mdn = C.GetInstance().getPhoneNumber(context);
		str_date = DateUtil.Date2String(new Date(), "yyyy-MM-dd");
		setTitle(title);
		txv_msg.setText(msg);
		psb_progress.setMax(100);
		psb_progress.setProgress(0);
		psb_progress.setIndeterminate(false);
		// The back key cannot dismiss the dialog. The only way out for the user is the cancel
		// button, which runs OnCancel.
		setCancelable(false);
		setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OnCancel();
			}
		});

	}
	
	/**
	 * Count of files uploaded before this dialog. onPrev adds it to both the current number and
	 * the total, so progress continues from earlier batches.
	 */
	public void setUploadSuccessFileCont(int uploadSuccessFileCont) {
		this.uploadSuccessFileCont = uploadSuccessFileCont;
	}

	/** 按索引开始上传 */
	private void startUpload() {
		// End of the chain, reached when index_file equals the list size, and at once for an empty
		// list. An OnWorkTaskUploadListener receives the queued temp files to delete itself;
		// otherwise they are deleted here.
		if (files != null && index_file == files.size()) {
		    
		        if(index_file == files.size()){
		            if(listener instanceof OnWorkTaskUploadListener){
		                ((OnWorkTaskUploadListener) listener).onAllFileUploadFinish(mNeedDeleteFile);
		            } else {
		                // 删除上传完毕的文件
		                FileUtil.deleteFiles(mNeedDeleteFile);
		            }
		        }
			// dismiss runs only while the dialog shows and the activity is alive, but
			// onAllFinished is still posted either way.
			if (isShowing() && activity != null && !activity.isFinishing()) {
				dismiss();
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onAllFinished();
					}
				}
			});
		} else {
			// Once cancelled, the chain stops here without any further callback.
			if (cancelled) {
				return;
			}
			file_uploading = files.get(index_file);
			//上传前检测文件是否正常
			if(file_uploading.isPrevCheckSuccess()){
				File uploadFile = new File(file_uploading.getFilePath());
				// key() builds the remote object name from the resource type, the user number, the
				// day and the file name.
				String obj = key(resoure_type,uploadFile);
				GetServiceConfig    config =  SYSTEM.getInstance(context).getServiceConfig();
				task = new CTCUploadTask(application, config, obj,
						uploadFile, uploadFilelistener);
				task.execute();
				
			}else{
				// A failed pre-check ends the whole batch: the dialog closes, the abnormal file is
				// reported to statistics, and onFailed is sent. Later files are not tried and
				// onAllFinished is not called.
				if (isShowing() && activity != null && !activity.isFinishing()) {
					dismiss();
				}
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							// 上报异常文件信息
							if (activity != null && !activity.isFinishing()) {
								String path = file_uploading != null ?file_uploading.getFilePath():"file_uploading = null";
								CtsiStatistics.workCommitAbnormal(activity,path,C.GetInstance().getPhoneNumber(activity));
							}
							listener.onFailed(file_uploading,"检测出异常文件,禁止提交");
						}
					}
				});
			}
		}

	}

	private CTCPutObjectListener uploadFilelistener = new CTCPutObjectListener() {

		@Override
		public void onSuccess(final CTCPutObjectTask putTask, final String key,
				File file, final String url) {
			// The parent folder of this file chooses between resaveFileToUrlCache and
			// resaveFileToUrlCacheNotDel.
			File temp_file = new File(file.getPath());
			String filename = temp_file.getName();
			FileCacheManager cacheManager = application.getFileCacheManager();
			try {
				File result = null;
				File fileFloder = temp_file.getParentFile();
				if (fileFloder != null&& fileFloder.equals(new File(G.INSTANCE_PATH_TEMP))) {
					// 只有文件夹是临时目录时，才移动文件到缓存
					result = cacheManager.resaveFileToUrlCache(temp_file, url,filename, false);
					// Temp originals are only queued here. They are handled in one go after the
					// last file, in startUpload.
					mNeedDeleteFile.add(temp_file);
				}else{
					result = cacheManager.resaveFileToUrlCacheNotDel(temp_file, url, filename);
				}
				// The item receives the URL as its file id, plus the object key, the name, and the
				// cached path and size.
				file_uploading.setFileInfo(url, putTask.getObj(), filename,
						result.getAbsolutePath(), result.length());
				MTSUtils.write("upload file:"+G.toJson(file_uploading));
				// The success callback is posted to the UI thread, then index_file is advanced and
				// the next upload starts from inside this callback.
				activity.runOnUiThread(new SuccessRunnable(file_uploading,result, putTask.getObj(), url));
				index_file++;
				startUpload();
			} catch (IOException e) {
				MTSUtils.write(e);
				// A cache error stops the batch: the failure is reported, but the dialog stays
				// open and index_file is not advanced.
				OnFailed(file_uploading, "存储文件失败");
			}
		}

		/**
		 * 显示进行状态
		 * */
		@Override
		public void onPrev(CTCPutObjectTask putTask, File file) {
			
		    // Progress counts whole files, not bytes. With 2 earlier files and 3 in this list, the
		    // first file gives a total of 5, a current value of 3 and a progress of 3*100/5 = 60.
		    final int tempAllFiles = uploadSuccessFileCont + files.size();
		    final int currentUploadFileSize = uploadSuccessFileCont + (index_file + 1);
		    
			int progress = currentUploadFileSize * 100 / tempAllFiles;
			
			psb_progress.setProgress(progress);
			
			
			if(isWorkReport){
			    // Only the counter text is posted to the UI thread; setProgress above runs on the
			    // callback's own thread.
			    activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txv_progress.setText("第" + currentUploadFileSize + "/"+ tempAllFiles + "张");
                    }
                });
			}
			
		}

		// Upload errors, timeouts and lost network all dismiss the dialog and end the batch
		// through OnFailed with the current item.
		@Override
		public void onFailed(CTCPutObjectTask putTask, String msg, File file) {
			if (isShowing() && activity != null && !activity.isFinishing()) {
				dismiss();
			}
			MTSUtils.write(TAG, msg+"->"+(file!=null?file.getAbsolutePath():"file = null"));
				OnFailed(file_uploading, msg);
		}

		@Override
		public void onTimeout(CTCPutObjectTask putTask, File file) {
			if (isShowing() && activity != null && !activity.isFinishing()) {
				dismiss();
			}
			OnFailed(file_uploading, "网络连接超时");
		}

		// Left empty: the caller's OnCancel is sent from OnCancel, not from this callback.
		@Override
		public void onCancelled(CTCPutObjectTask putTask, File file) {

		}

		@Override
		public void onNetworkUnAvaliable(CTCPutObjectTask putTask, File file) {
			if (isShowing() && activity != null && !activity.isFinishing()) {
				dismiss();
			}
			OnFailed(file_uploading, "终端未联网");
		}

	};

	/**
	 * @param resoure_type
	 *            TYPE_ATTENDANCE 考勤 TYPE_TASK 任务 TYPE_WORK 工作 TYPE_VISIT 拜访
	 * @return
	 */
	private String key(int resoure_type, File file) {

		StringBuffer filekey = new StringBuffer();

		// Unknown types add no folder, so the key starts with the user number. For example,
		// TYPE_WORK and photo.jpg give client/work/ + mdn + / + str_date + /photo.jpg.
		switch (resoure_type) {
		case TYPE_TASK:
			filekey.append(folder_task);
			break;
		case TYPE_WORK:
			filekey.append(folder_work);
			break;
		case TYPE_VISIT:
			filekey.append(folder_visit);
			break;
		case TYPE_ATTENDANCE:
			filekey.append(folder_attendance);
			break;
		case TYPE_APPLICATION:
			filekey.append(folder_application);
			break;
		case TYPE_APPROVAL:
			filekey.append(folder_approval);
			break;
		default:
			break;

		}

		String filename = file.getName();
		filekey.append(mdn).append("/").append(str_date).append("/").append(filename);

		return filekey.toString();

	}

	@Override
	public void show() {
		
		// Without an available SD card, the dialog is never shown and onFailed arrives with a null
		// item.
		if(!Utils.IsSDCardAvailable()){
			psb_progress.setProgress(0);
			OnFailed(null, "存储卡处于挂载状态，上传失败");
			return;
		}else{
			try {
				if (activity != null && !activity.isFinishing()){
					super.show();
					// show() is the only entry point that starts the chain. Any exception from
					// showing or starting is logged and swallowed.
					startUpload();
				}
			} catch (Exception ex) {
				MTSUtils.write(ex);
			}
		}
	}

	private void OnFailed(CtcFileUploadItem item, String msg) {
	    // This one raw message is replaced by a friendlier network text; all others pass through
	    // unchanged.
	    if("Content has been consumed".equals(msg)){
	        msg = "网络连接不可用，请稍后重试";
	    }
		activity.runOnUiThread(new FailedRunnable(item, msg));
	}

	/**
	 * Carries the item and message to the UI thread for listener.onFailed.
	 */
	class FailedRunnable implements Runnable {
		CtcFileUploadItem item;
		String msg;

		public FailedRunnable(CtcFileUploadItem item, String msg) {
			this.item = item;
			this.msg = msg;
		}

		@Override
		public void run() {
			if (listener != null) {
				listener.onFailed(item, msg);
			}
		}
	}

	/**
	 * Keeps its own reference to the item, so the posted callback reports the file that just
	 * finished even after file_uploading moves on.
	 */
	class SuccessRunnable implements Runnable {
		
	    CtcFileUploadItem file_uploading;
		File file;
		String key;
		String url;

		public SuccessRunnable(CtcFileUploadItem file_uploading,File file, String key, String url) {
			this.file_uploading = file_uploading;
			this.file = file;
			this.key = key;
			this.url = url;
		}

		@Override
		public void run() {
			if (listener != null) {
				listener.onSuccess(file_uploading,file, key, url);
			}
		}
	}

	private void OnCancel() {
		// cancelled is set first so startUpload will not launch another task. The running task is
		// then cancelled and the caller's OnCancel is posted.
		cancelled = true;
		if (isShowing()) {
			dismiss();
		}
		task.cancel();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.OnCancel();
				}
			}
		});
	}

	/**
	 * Caller callbacks; this dialog posts each of them to the activity's UI thread.
	 */
	public static interface OnFileUploadListener {
		public void onSuccess(CtcFileUploadItem item, File file, String key,String url);

		public void onFailed(CtcFileUploadItem item, String msg);

		public void onAllFinished();

		public void OnCancel();
	}
	
	/**
	 * 所有文件上传完成后回调该接口，由调用方删除本地暂存文件
	 */
	public static interface OnWorkTaskUploadListener extends OnFileUploadListener{
	    
	    /**
	     * Receives the queued temp files instead of the dialog deleting them. It is called
	     * directly rather than posted to the UI thread.
	     */
	    void onAllFileUploadFinish(List<File> files);
	    
	}
	

	@Override
	public int getWhich() {
		return 0;
	}

	/**
	 * Supplies the layout inflated in the constructor, which holds the progress bar, the message
	 * and the counter text.
	 */
	@Override
	public View getMidView() {
		return view;
	}

}
