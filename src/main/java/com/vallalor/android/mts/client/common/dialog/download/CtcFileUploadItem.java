/*
 * Attachment contract for the upload dialog: a local path, a pre-upload check, and a setter for
 * the stored results.
 */
package com.vallalor.android.mts.client.common.dialog.download;

public interface CtcFileUploadItem {
	public   void setFileInfo(String fileid, String obj,String filename,String path,long size);
	String getFilePath();
    /**
     *@note 在上传文件前检查文件是否正常 
     * @return
     */
	boolean isPrevCheckSuccess();
}
