/*
 * Shows a modal progress dialog while a background thread downloads a URL by HTTP GET into
 * storePath/fileName, then reports the outcome to an OnFileDownLoadListener. show() starts a
 * DownLoadThread, which appends params as a query string, streams the body to the file and posts
 * progress, failure or finish messages to handler. The Cancel button posts a cancel message the
 * same way. The handler runs on the thread that built the dialog, so every view update and
 * listener callback happens there. On failure or cancel it dismisses the dialog and deletes the
 * partial file.
 */
package com.vallalor.android.mts.client.common.dialog.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：文件下载对话框
 */
public class Dialog_FileDownload extends Dialog_Otherbase {
	
	private static final String TAG =Dialog_FileDownload.class.getSimpleName();
	
	private String url;
	ProgressBar psb_progress;
	OnFileDownLoadListener listener;
	View view;
	HashMap<String, String> params;
	File downloadFile;
	DownLoadThread downloadThread; 
	CTSIApplication application;
	Map<String,List<String>> header;
	String storePath;
	String fileName;
	long  totalFileSize;
	/**
	 * Message codes for handler; the switch in handleMessage uses the same values 0 to 3 as
	 * literals.
	 */
	final int progress =0;
	final int failed=1;
	final int finished=2;
	final int cancel=3;
	/**
	 * Both limits are 30 seconds; the thread uses the first as read timeout and the second as
	 * connect timeout.
	 */
	private final int Timeout_Connection = 30*1000;
	private final int Timeout_Socket = 30*1000;
	/**
	 * Receives messages from the download thread and the Cancel button. Code 0 moves the bar. Code
	 * 1 dismisses, deletes the file and calls OnTimeOut for STATUS_EXCEPTION_RESPONSE, otherwise
	 * OnFailed. Code 2 sets 100 and passes the file path and response headers to Success. Code 3
	 * raises the thread's cancel flag, dismisses, deletes and calls OnCancel.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				psb_progress.setProgress(msg.arg1);
				break;
			case 1:
				if (isShowing()) {
					dismiss();
				}
				deleteFile();
				if (listener != null) {
					if (msg.arg1 == OnFileDownLoadListener.STATUS_EXCEPTION_RESPONSE) {
						listener.OnTimeOut();
					} else {
						listener.OnFailed(msg.arg1,msg.obj.toString());
					}
				}
				break;
			case 2:
				psb_progress.setProgress(100);
				if (isShowing()) {
					dismiss();
				}
				if (listener != null) {
					listener.Success(msg.obj.toString(), header);
				}
				break;
			case 3:
				if (downloadThread!=null&&downloadThread.isAlive())
				{
					downloadThread.cancelDownload();
				}
				if (isShowing()) {
					dismiss();
				}
				deleteFile();
				if (listener != null) {
					listener.OnCancel(msg.obj.toString());
				}
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

	});

	public Dialog_FileDownload(Context context, String title, String message,String url, HashMap<String, String> params,String storePath,String fileName,
			OnFileDownLoadListener listener) {
		super(context, title);
		this.storePath =storePath;
		this.fileName = fileName;
		setUrl(url);
		this.params = params;
		this.application =(CTSIApplication) context.getApplicationContext();
		// The target path is fixed here from the two constructor arguments and used by the thread,
		// deleteFile and the finish and cancel messages.
		this.downloadFile =new File(storePath, fileName);
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_attachment, null);
		psb_progress = (ProgressBar) view.findViewById(R.id.psb_progress);
		TextView txv_msg = (TextView) view.findViewById(R.id.txv_message);
		setTitle(title);
		txv_msg.setText(message);
		psb_progress.setMax(100);
		psb_progress.setProgress(0);
		psb_progress.setIndeterminate(false);
		// Back presses and outside touches cannot close the dialog, so the user stops a download
		// through the Cancel button.
		setCancelable(false);
		setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling goes through the handler like the thread's messages, so raising the
				// flag, deleting the file and calling the listener happen in message order.
				OnCancel();
			}
		});

	}
	
	@Override
	public void show() {
		// Started  thread
		downloadThread =new DownLoadThread();
		// Without storage the new thread is not started and the dialog is not shown; the failure
		// still goes through the handler, which deletes any old file and calls OnFailed with
		// STATUS_EXCEPTION_SDCARD.
		if (!Utils.IsSDCardAvailable())
		{
			psb_progress.setProgress(0);
			OnFailed(OnFileDownLoadListener.STATUS_EXCEPTION_SDCARD, "sdcard not mounted");
			return;
		}
		downloadThread.start();
		super.show();
	}

	private void ChangeProgress(int progress) {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	private void OnFailed(int type,String message) {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = type;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Posts the absolute path of the download target, which the handler hands to Success.
	 */
	private void OnFinished() {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = downloadFile.getAbsolutePath();
		handler.sendMessage(msg);
	}
	private void OnCancel()
	{
		Message msg = handler.obtainMessage();
		msg.what = 3;
		msg.obj = downloadFile.getAbsolutePath();
		handler.sendMessage(msg);
	}

	Object object =new Object();
	/**
	 * Called from the handler on failure and cancel to remove the partial download.
	 */
	private void deleteFile()
	{
		synchronized (object) {
			if (downloadFile!=null&&downloadFile.exists())
			{
				downloadFile.delete();
			}
		}
	}
	/**
	 * Runs one download per instance; the cancel flag and byte counters live on the thread, and
	 * show creates a fresh thread each time.
	 */
	class DownLoadThread extends Thread {
		boolean download_cancle = false;
		long fileSize = -1;
		long downFileSize = 0;
		int downLoadProgress = 0;
		boolean result = false;
		int progress = 0;
		public void run() {
			super.run();
			// Removes a file left at the target from an earlier run before anything is requested.
			if (downloadFile.exists()){
				downloadFile.delete();
			}
			 HttpURLConnection conn=null;
			try {
				FileUtil.createFileAndForders(downloadFile);
				if (params!=null) {
					Set<String> keyset =params.keySet();
					Iterator<String> ite =keyset.iterator();
					if (keyset.size()>0)
					{
						setUrl(getUrl()+"?");
					}
					while(ite.hasNext())
					{
						String key =ite.next();
						if (!key.equals("")) {
						  setUrl(getUrl() + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8") + "&");
						  MTSUtils.write(TAG, "key:"+key +" value:"+params.get(key));
						}
					}
				}
				// Drops the & left after the last pair.
				if (getUrl().endsWith("&")) {
					setUrl(getUrl().substring(0, getUrl().length() - 1));
				}
				URL u = new URL(getUrl());
				MTSUtils.write(getUrl());
				conn = (HttpURLConnection) u.openConnection();
				if (conn == null) {
					throw new Exception("connection isnull");
				}
				conn.setReadTimeout(Timeout_Connection);//设置链接读取和链接超时为30s
				conn.setConnectTimeout(Timeout_Socket);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				  // Only status 200 streams a body; any other code is reported as
				  // STATUS_EXCEPTION_PROTOCOL.
				  if(conn.getResponseCode() == 200){   
					  header =conn.getHeaderFields();
					  // Reported length from the response header, used as the denominator of every
					  // percentage below.
					  fileSize = conn.getContentLength();
					  InputStream is = conn.getInputStream();
					  FileOutputStream fos = new FileOutputStream(downloadFile);
					  int index;
					  byte[] buffer = new byte[2*1024];   
					  int tempProgress = -1;
					  while ((index = is.read(buffer)) != -1) {
						  downFileSize += index;
							// Whole percent of the reported length; after 51200 of 102400 bytes
							// this is 50.
							progress =(int) (downFileSize * 100.0 / fileSize);
							fos.write(buffer, 0, index);
							// Checked after each chunk of up to 2 KB is written; on cancel the
							// connection is dropped and the loop ends.
							synchronized (this) {
								if (hascancel()) {
									conn.disconnect();
									break;
								}
								// Posts only when the whole percent changes, so a large file sends
								// about one update per percent rather than one per chunk; an exact
								// final count posts nothing here, leaving 100 to the finished
								// message.
								if (downFileSize != fileSize&& tempProgress != progress) {
									downLoadProgress = (int) ((double) downFileSize / fileSize * 100);
									Dialog_FileDownload.this.ChangeProgress(downLoadProgress);
									// Reached only when more bytes have arrived than the reported
									// length, since an equal count skips this block; the bar is
									// then held at 99.
									if (downFileSize >= fileSize) {
										Dialog_FileDownload.this.ChangeProgress(99);
									}
									tempProgress = progress;
								}
							}
					  } 
					  if (fos!=null)
					  {
						  fos.flush();
						  fos.close();
					  }
					  if (is!=null)
					  {
						  is.close();
					  }
					  if (conn!=null)
					  {
						  conn.disconnect();
					  }
					  // A cancelled download stops here without OnFinished; the cancel message
					  // already dismissed the dialog and deleted the file.
					  if (hascancel())
					  {
						  return;
					  }
					  Dialog_FileDownload.this.OnFinished();
				  }else {  
					  	if (conn != null) {
							conn.disconnect();
						}
					   Dialog_FileDownload.this.OnFailed(OnFileDownLoadListener.STATUS_EXCEPTION_PROTOCOL, "server response failed ");  
				  } 				
			}
			catch (IOException e)
			{
				// I/O errors, timeouts included, are reported as STATUS_EXCEPTION_RESPONSE, which
				// the handler turns into OnTimeOut; errors after a cancel are not reported.
				MTSUtils.write(e);
				if (conn != null) {
					conn.disconnect();
				}
				if (!hascancel()) {
					Dialog_FileDownload.this.OnFailed(OnFileDownLoadListener.STATUS_EXCEPTION_RESPONSE, e.getMessage());
				}
			}
			catch (Exception e) {
				// Any other exception, such as the null-connection check above, is reported as a
				// protocol failure unless the download was cancelled.
				if (conn != null) {
					conn.disconnect();
				}
				if (!hascancel()) {
					Dialog_FileDownload.this.OnFailed(OnFileDownLoadListener.STATUS_EXCEPTION_PROTOCOL, "server response failed ");
				}
			} 
			
		}
		/**
		 * Called from the handler's thread; synchronized like hascancel so the download thread
		 * sees the change.
		 */
		public synchronized void cancelDownload() {
			download_cancle = true;
		}
		public synchronized boolean hascancel() {
			return download_cancle;
		}
	}

	@Override
	public int getWhich() {
		return 0;
	}

	/**
	 * Returns the view inflated in the constructor, which holds the progress bar and message text.
	 */
	@Override
	public View getMidView() {
		return view;
	}
	
	/**
	 * Callbacks run on the handler's thread. OnFailed never receives STATUS_EXCEPTION_RESPONSE
	 * from this class, since the handler routes that status to OnTimeOut.
	 */
	static public interface OnFileDownLoadListener {
		static final int STATUS_EXCEPTION_PARAMSFORMAT = 1;
		static final int STATUS_EXCEPTION_PROTOCOL = 2;
		static final int STATUS_EXCEPTION_RESPONSE = 3;
		static final int STATUS_EXCEPTION_SDCARD = 4;
		static final int STATUS_EXCEPTION_OTHER = 4;
		/**
		 * Receives the absolute path of the finished file and the header fields of the 200
		 * response.
		 */
		void Success(String filePath,Map<String,List<String>>header);

		/**
		 * 
		 * 方法：OnTimeOut<br>
		 * 描述：下载超时<br>
		 * 参数：<br>
		 * 	void<br>
		 * 返回:void <br>
		 */
		void OnTimeOut();

		/**
		 * 
		 * 方法：OnCancel<br>
		 * 描述：取消<br>
		 * 参数：<br>
		 * 返回:void <br>
		 */
		void OnCancel(String filePath);

		/**
		 * 
		 * 方法：OnFailed<br>
		 * 描述：下载失败时的回调函数<br>
		 * 参数：<br>
		 * @param status
		 * @param message<br>
		 * 返回:void <br>
		 */
		 void OnFailed(int status,String message);
	}

	public void setListener(OnFileDownLoadListener listener) {
		this.listener = listener;
	}
	/**
	 * Read when the download thread builds its URL, so it must be set before show.
	 */
	public void setParams(HashMap<String, String> params)
	{
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The download thread rewrites this with the query string appended, so after a run with params
	 * getUrl returns the full request URL.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
