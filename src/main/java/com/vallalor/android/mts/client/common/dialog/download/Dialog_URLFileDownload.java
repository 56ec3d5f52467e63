/*
 * Downloads a URL into the temporary directory with no query parameters, then resaves the result
 * into the application's file cache before reporting it. The inner listener stands between
 * Dialog_FileDownload and the caller's listener: on success it resaves the file and forwards the
 * new path, and it forwards every other callback unchanged.
 */
package com.vallalor.android.mts.client.common.dialog.download;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.file.FileCacheManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 描述：URL文件类型下载
 */
public class Dialog_URLFileDownload extends Dialog_FileDownload {
	CTSIApplication application;
	OnFileDownLoadListener userListener;

	private OnFileDownLoadListener mListener = new OnFileDownLoadListener() {

		@Override
		public void Success(String filePath, Map<String, List<String>> header) {
			// Without a file name the download is reported as failed with status 0 and the cache
			// step is skipped.
			if (TextUtils.isEmpty(fileName)) {
				if (userListener != null) {
					userListener.OnFailed(0, "无法读取文件类型，文件处理失败");
				}
				return;
			}

			FileCacheManager manager = application.getFileCacheManager();
			File file = new File(filePath);
			try {
				// With params null the download leaves getUrl unchanged, so this passes the URL
				// the caller gave; an IOException here is reported as
				// STATUS_EXCEPTION_PARAMSFORMAT.
				File f = manager.resaveFileToUrlCache(file, getUrl(),fileName);
				if (userListener != null) {
					userListener.Success(f.getAbsolutePath(), header);
				}
			} catch (IOException e) {
				MTSUtils.write(e);
				if (userListener != null) {
					userListener.OnFailed(OnFileDownLoadListener.STATUS_EXCEPTION_PARAMSFORMAT,"下载文件失败，请检查您的手机内存");
				}
			}

		}

		@Override
		public void OnTimeOut() {
			if (userListener != null) {
				userListener.OnTimeOut();
			}
		}

		@Override
		public void OnFailed(int status,String message) {
			if (userListener != null) {
				userListener.OnFailed(status,message);
			}
		}

		@Override
		public void OnCancel(String filePath) {
			if (userListener != null) {
				userListener.OnCancel(filePath);
			}
		}
	};

	public Dialog_URLFileDownload(Context context, String url,
			String fileName, OnFileDownLoadListener listener) {
		super(context, "文件下载", "", url, null, G.INSTANCE_PATH_TEMP,
				fileName, null);
		// mListener is a field set only after the superclass constructor returns, so null goes to
		// super and the wrapper is installed here.
		this.setListener(mListener);
		this.userListener = listener;
		this.application = (CTSIApplication) context.getApplicationContext();
	}
}
