/*
 * Upload item contract that exposes a local path and accepts a file id under a key.
 */
package com.vallalor.android.mts.client.common.dialog.download;

public interface CtsiFileUploadItem {
	public   void setFileId(String key,String fileid);
	String getFilePath();
}
