/*
 * Zips the device's field-work log, common log, database and shared-preferences folders and
 * uploads each archive to the bucket named in the service configuration, under object keys grouped
 * by an identity. uploadReport starts a chain: it prunes and uploads the field-work logs, and
 * every end of that upload except cancellation goes on to uploadReport2. uploadReport2 uploads the
 * common logs and then starts the database and preference uploads without waiting. mtsReportUpload
 * carries the first outcome into the second step's messages, and finished ends the chain and tells
 * the listener.
 */
package com.vallalor.android.mts.client.util;

import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.ctc.CTCUploadTask;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.device.GetDeviceInfoUtils;
import com.vallalor.ctc.sdk.object.CTCPutObjectListener;
import com.vallalor.ctc.sdk.object.CTCPutObjectTask;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class UploadLogHandler {
	/**
	 * Prefix of every object key built here; the identity, one of the folder constants below and a
	 * timestamped file name follow it.
	 */
	private static final String FOLDER_LOGS = "client/logs/";
	
	/**
	 * Key segment naming which archive an object holds; each of the four upload steps appends one
	 * of these after the identity.
	 */
	public static final String FOLDER_MTS = "mts";
	public static final String FOLDER_DB = "db";
	public static final String FOLDER_COMMON = "common";
	public static final String FOLDER_PREFERENCE = "preference";
	private static final String TAG = "UploadLogHandler";
	/**
	 * Outcome of the field-work log upload, set by its callbacks and read by the common upload's
	 * callbacks to choose the toast and the final result; starts true.
	 */
	boolean mtsReportUpload = true;
	/**
	 * Kept as given by the three-argument constructor; uploadReport fills it when empty, before
	 * any object key or zip name is built.
	 */
	private String identity;
	
	/**
	 * Leaves identity and listener null, so the identity comes from the fallback chain in
	 * uploadReport and finished reports to no one.
	 */
	public UploadLogHandler(SimpleActivity context) {
		this.context = context;
	}
	/**
	 * 日志上传完成之后的回调
	 *
	 */
	public interface OnUploadListener{
		/**
		 * Reached through finished(true); the common upload's success passes mtsReportUpload, so
		 * this runs when both archives were recorded as uploaded.
		 */
		public void success();
		/**
		 * Reached on cancellation, on a failure, timeout or lost network, on an exception while
		 * starting an upload, and when the common log folder is missing.
		 */
		public void unsuccess();
	}
	
	SimpleActivity context;
	OnUploadListener listener;
	/**
	 * The upload task holds its listener only weakly, so the handler keeps the listeners of the
	 * field-work and common log uploads, and the handler of the upload under way is kept until
	 * its chain ends (callers may keep no reference to it).
	 */
	private static UploadLogHandler uploading;
	private CTCPutObjectListener mtsUploadListener;
	private CTCPutObjectListener commonUploadListener;
	
	public UploadLogHandler(SimpleActivity context , String indentity,OnUploadListener listener) {
		this.identity = indentity;
		this.context = context;
		this.listener = listener;
	}
	
	public UploadLogHandler(SimpleActivity context,OnUploadListener listener) {
		this(context);
		this.listener = listener;
	}
	
	/**
	 * The chain has ended: the handler is no longer kept, and the caller hears the outcome.
	 */
	private void finished(boolean success) {
		// Comparing with this stops a handler whose chain ends after a newer uploadReport call
		// from clearing that newer handler.
		if (uploading == this) {
			uploading = null;
		}
		if (listener != null) {
			if (success) {
				listener.success();
			} else {
				listener.unsuccess();
			}
		}
	}
	
	/**
	 * Keeps at most the five most recently modified entries in each directory of the tree:
	 * subdirectories are pruned first, then entries from index 5 of the newest-first order are
	 * deleted, so eight entries lose the three oldest. Subdirectories count toward the five, and
	 * File.delete does not remove a directory that still has contents.
	 */
	private void sortFiles(String filePath) {
	    if(!filePath.endsWith(File.separator)) { // 结尾是否以"/"字符串
	    		  filePath = filePath + File.separator;
	    }
	    File file = new File(filePath);
	    File[] files = file.listFiles();
	    // listFiles returns null when the path is missing or not a directory, so both steps below
	    // are skipped then.
	    if (files != null) {
	    	  for (File f : files) {
	    		  if (f.isDirectory())
	                  sortFiles(f.getPath());
	    	  }
	    }
	    if(files != null && files.length > 5){
	    	  List<File> fileList = Arrays.asList(files);
	          ComparatorFileTime comparator = new ComparatorFileTime();
	          Collections.sort(fileList, comparator);
	          for (int i = 5; i < fileList.size(); i++){
	        	  fileList.get(i).delete();
	          }
	    }
	}
	
	public void uploadReport() {
		/** 
		 * 上传流程:
		 * 1,压缩上传外勤日志目录
		 * 2,无论成功与否，再压缩上传公共日志，同时上传db与preference
		 */
		uploading = this;
		File folder = new File(G.INSTANCE_REPORT_BASEPATH);
		if(!folder.exists()){
			folder.mkdirs();
		}
		
		// Identity falls back from the stored phone number to the device's phone number to a
		// generated UUID, taking the first non-empty one.
		if(TextUtils.isEmpty(identity)){
			identity = C.GetInstance().getPhoneNumber(context);
		}

		if(TextUtils.isEmpty(identity)){
			identity= GetDeviceInfoUtils.getPhoneNumber(context);
		}
		if(TextUtils.isEmpty(identity)){
			identity = DataUtil.getUUID();
		}

		File file = new File(G.INSTANCE_LOG_PATH);
		if(!file.exists()){
			// With no field-work log folder the first upload is skipped and the chain goes
			// straight to the common logs with flag true; mtsReportUpload is cleared once that
			// call returns.
			this.uploadReport2(context,true, "");
			mtsReportUpload = false;
		}else {
			this.sortFiles(G.INSTANCE_LOG_PATH);
			String name = identity+"_"+(DateUtil.Date2String(new Date(), "yyyy-MM-dd"));
			// The ${name} placeholder becomes identity, an underscore and the yyyy-MM-dd date, so
			// for identity "abc" it is "abc_" plus that date; an earlier zip from the same day has
			// the same path and is deleted first.
			String zipfile = G.INSTANCE_REPORT_PATH.replace("${name}", name);
			File file_zip = new File(zipfile);
			if(file_zip.exists()){
				file_zip.delete();
			}
			FileUtil.zip(file.getAbsolutePath(), zipfile);
			try {
				/*Get File Storage Url*/
				StringBuffer stringBufferObj = new StringBuffer();
				stringBufferObj.append(UploadLogHandler.FOLDER_LOGS);
				
				String filename = DateUtil.Date2String(new Date(), "yyyyMMddhhmmss");
				// Gives a key of the form client/logs/<identity>/mts/<timestamp>.zip, the
				// timestamp from pattern yyyyMMddhhmmss.
				stringBufferObj.append(identity).append("/").append(UploadLogHandler.FOLDER_MTS).append("/").append(filename)
									  										  .append(".zip");
				String objectKey = stringBufferObj.toString();
				GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
				// Every end of this upload except cancellation records the result in
				// mtsReportUpload and passes it, with a message, to uploadReport2.
				CTCUploadTask task = new CTCUploadTask(context.getDefaultApplication(), config , config.getOosBucket() ,objectKey, file_zip, mtsUploadListener = new CTCPutObjectListener() {
				@Override
				public void onTimeout(CTCPutObjectTask task, File file) {
					mtsReportUpload = false;
					uploadReport2(context,mtsReportUpload,"检查您的网络");
				}

				@Override
				public void onSuccess(CTCPutObjectTask task, String result, File file, String endpoint) {	
					mtsReportUpload = true;
					uploadReport2(context,mtsReportUpload,"外勤日志提交成功");
				}
				
				@Override
				public void onPrev(CTCPutObjectTask task, File file) {
					// The spinner shown here stays up through the common upload and is dismissed
					// by that step's callbacks or error paths.
					context.showSpinnerDialog("日志上传中，请稍候..");
				}

				@Override
				public void onNetworkUnAvaliable(CTCPutObjectTask task, File file) {
					mtsReportUpload = false;
					uploadReport2(context,mtsReportUpload,"检查您的网络");
				}

				@Override
				public void onFailed(CTCPutObjectTask task, String errmsg,
						File file) {
					mtsReportUpload = false;
					uploadReport2(context,false,"外勤日志提交失败");
				}

				@Override
				public void onCancelled(CTCPutObjectTask task, File file) {
					// Cancellation ends the chain here, so the common logs, database and
					// preferences are not uploaded.
					context.dismissSpinnerDialog();
					mtsReportUpload = false;
					context.showToast("取消上传");
					finished(false);
				}
				});
				task.execute();					
			} catch (Exception e) {
				MTSUtils.write(e);
				context.dismissSpinnerDialog();
				context.showToast(e.getLocalizedMessage());
				finished(false);
			}
		}
	}
	
	/**
	 * When the common folder is missing, flag true shows a fixed not-found toast and flag false
	 * shows msg, and finished gets true only if flag is false while mtsReportUpload is true; after
	 * a field-work success flag is true, so the caller hears unsuccess. When the folder exists msg
	 * is unused and the callbacks pick their text from mtsReportUpload.
	 */
	private void uploadReport2(final SimpleActivity context , final boolean flag , final String msg) {
		File file = new File(G.INSTANCE_LOG_COMMON_PATH);
		if(!file.exists()){
			context.dismissSpinnerDialog();
			if(flag){
				context.showToast("未发现目标文件夹");
			}else {
				context.showToast(msg);
			}
			finished(!flag && mtsReportUpload);
		}else {
			this.sortFiles(G.INSTANCE_LOG_COMMON_PATH);
			// Same identity and day give the same local zip path as the field-work archive, so
			// that file is deleted and replaced here.
			String name = identity+"_"+(DateUtil.Date2String(new Date(), "yyyy-MM-dd"));
			String zipfile = G.INSTANCE_REPORT_PATH.replace("${name}", name);
			File file_zip = new File(zipfile);
			if(file_zip.exists()){
				file_zip.delete();
			}
			FileUtil.zip(file.getAbsolutePath(), zipfile);
			try {
				/*Get File Storage Url*/
				StringBuffer stringBufferObj = new StringBuffer();
				stringBufferObj.append(UploadLogHandler.FOLDER_LOGS);
				
				String filename = DateUtil.Date2String(new Date(), "yyyyMMddhhmmss");
				stringBufferObj.append(identity).append("/").append(UploadLogHandler.FOLDER_COMMON).append("/").append(filename)
									  										  .append(".zip");
				String objectKey = stringBufferObj.toString();
				GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
				CTCUploadTask task = new CTCUploadTask(context.getDefaultApplication(), config , config.getOosBucket() ,objectKey, file_zip, commonUploadListener = new CTCPutObjectListener() {
				@Override
				public void onTimeout(CTCPutObjectTask task, File file) {
					context.dismissSpinnerDialog();
					if(mtsReportUpload){
						context.showToast("外勤日志提交成功，公共日志提交失败");
					}else {
						context.showToast("网络连接超时");
					}
					finished(false);
				}

				@Override
				public void onSuccess(CTCPutObjectTask task, String result, File file, String endpoint) {
					context.dismissSpinnerDialog();
					if(mtsReportUpload){
						context.showToast("日志提交成功");
					}else {
						context.showToast("公共日志提交成功，外勤日志提交失败");
					}
					// A common success still reports unsuccess when the field-work upload failed.
					finished(mtsReportUpload);
				}
				
				@Override
				public void onPrev(CTCPutObjectTask task, File file) {
					
				}

				@Override
				public void onNetworkUnAvaliable(CTCPutObjectTask task, File file) {
					context.dismissSpinnerDialog();
					if(mtsReportUpload){
						context.showToast("外勤日志提交成功，公共日志提交失败");
					}else {
						context.showToast("检查您的网络");
					}
					finished(false);
				}

				@Override
				public void onFailed(CTCPutObjectTask task, String errmsg,
						File file) {
					context.dismissSpinnerDialog();
					if(mtsReportUpload){
						context.showToast("公共日志提交失败，外勤日志提交成功");
					}else {
						context.showToast("公共日志提交失败，外勤日志提交失败");
					}
					finished(false);
				}

				@Override
				public void onCancelled(CTCPutObjectTask task, File file) {
					context.dismissSpinnerDialog();
					context.showToast("取消上传");
					finished(false);
				}
				});
				task.execute();					
			} catch (Exception e) {
				MTSUtils.write(e);
				context.dismissSpinnerDialog();
				context.showToast(e.getLocalizedMessage());
				finished(false);
			}
			// Runs right after the common upload is started, not from its callbacks, and also
			// after an exception in the try block; the database and preference outcomes never
			// reach the listener.
			uploadReport3(context,false, "");
			uploadReport4(context,false, "");
		}
	}
	
	/**
	 * Uploads the folder holding mts.db under the db key segment; its callbacks do nothing and an
	 * exception is only logged, so it never ends the chain.
	 */
	private void uploadReport3(final SimpleActivity context , final boolean flag , final String msg) {
		File file = context.getDatabasePath("mts.db").getParentFile();
		if(!file.exists()){
			context.dismissSpinnerDialog();
			if(flag){
				context.showToast("未发现目标文件");
			}else {
				context.showToast(msg);
			}
		}else {
			String name = "db_"+(DateUtil.Date2String(new Date(), "yyyy-MM-dd"));
			String zipfile = G.INSTANCE_REPORT_PATH.replace("${name}", name);
			File file_zip = new File(zipfile);
			if(file_zip.exists()){
				file_zip.delete();
			}
			FileUtil.zip(file.getAbsolutePath(), zipfile);
			try {
				/*Get File Storage Url*/
				StringBuffer stringBufferObj = new StringBuffer();
				stringBufferObj.append(UploadLogHandler.FOLDER_LOGS);
				
				String filename = DateUtil.Date2String(new Date(), "yyyyMMddhhmmss");
				stringBufferObj.append(identity).append("/").append(UploadLogHandler.FOLDER_DB).append("/").append(filename)
									  										  .append(".zip");
				String objectKey = stringBufferObj.toString();
				GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
				CTCUploadTask task = new CTCUploadTask(context.getDefaultApplication(), config , config.getOosBucket() ,objectKey, file_zip, new CTCPutObjectListener() {
				@Override
				public void onTimeout(CTCPutObjectTask task, File file) {
				}

				@Override
				public void onSuccess(CTCPutObjectTask task, String result, File file, String endpoint) {	
				}
				
				@Override
				public void onPrev(CTCPutObjectTask task, File file) {
				}

				@Override
				public void onNetworkUnAvaliable(CTCPutObjectTask task, File file) {
				}

				@Override
				public void onFailed(CTCPutObjectTask task, String errmsg,
						File file) {
				}

				@Override
				public void onCancelled(CTCPutObjectTask task, File file) {
				}
				});
				task.execute();					
			} catch (Exception e) {
				MTSUtils.write(e);
			}
		}
	}
	
	/**
	 * Uploads the shared-preferences folder at a fixed data path under the preference key segment,
	 * with the same empty callbacks and logged-only exceptions as the database step.
	 */
	private void uploadReport4(final SimpleActivity context , final boolean flag , final String msg) {
		File file = new File("/data/data/com.vallalor.android.mts.client/shared_prefs");
		if(!file.exists()){
			context.dismissSpinnerDialog();
			if(flag){
				context.showToast("未发现目标文件");
			}else {
				context.showToast(msg);
			}
		}else {
			String name = "preference"+"_"+(DateUtil.Date2String(new Date(), "yyyy-MM-dd"));
			String zipfile = G.INSTANCE_REPORT_PATH.replace("${name}", name);
			File file_zip = new File(zipfile);
			if(file_zip.exists()){
				file_zip.delete();
			}
			FileUtil.zip(file.getAbsolutePath(), zipfile);
			try {
				/*Get File Storage Url*/
				StringBuffer stringBufferObj = new StringBuffer();
				stringBufferObj.append(UploadLogHandler.FOLDER_LOGS);
				
				String filename = DateUtil.Date2String(new Date(), "yyyyMMddhhmmss");
				stringBufferObj.append(identity).append("/").append(UploadLogHandler.FOLDER_PREFERENCE).append("/").append(filename)
				  										  .append(".zip");
				String objectKey = stringBufferObj.toString();
				GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
				CTCUploadTask task = new CTCUploadTask(context.getDefaultApplication(), config , config.getOosBucket() ,objectKey, file_zip, new CTCPutObjectListener() {
				@Override
				public void onTimeout(CTCPutObjectTask task, File file) {
				}

				@Override
				public void onSuccess(CTCPutObjectTask task, String result, File file, String endpoint) {	
				}
				
				@Override
				public void onPrev(CTCPutObjectTask task, File file) {
				}

				@Override
				public void onNetworkUnAvaliable(CTCPutObjectTask task, File file) {
				}

				@Override
				public void onFailed(CTCPutObjectTask task, String errmsg,
						File file) {
				}

				@Override
				public void onCancelled(CTCPutObjectTask task, File file) {
				}
				});
				task.execute();					
			} catch (Exception e) {
				MTSUtils.write(e);
			}
		}
	}
	
	 /**
	  * Orders files newest first by lastModified, comparing the values rather than subtracting
	  * them, since a long difference cast to int could change sign.
	  */
	 class ComparatorFileTime implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			return (f2.lastModified() == f1.lastModified() ? 0 : (f2.lastModified() > f1.lastModified() ? 1 : -1));
		}
	}
}
