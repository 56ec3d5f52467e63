package com.vallalor.android.mts.client.biz.protocal.entity.template;

import android.text.TextUtils;

import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;

/** A photo or attachment of a task, work report, visit or application; uploaded before its result is sent. */
public class TaskPic extends NewFile implements CtcFileUploadItem {
    private String localPath;

    public TaskPic() {
    }

    public TaskPic(NewFile file) {
        file_url = file.file_url;
        file_key = file.file_key;
        file_name = file.file_name;
        file_size = file.file_size;
        localFilePath = file.localFilePath;
    }

    public void setLocalPath(String localPath) { this.localPath = localPath; localFilePath = localPath; }

    public boolean isUploaded() {
        return !TextUtils.isEmpty(file_url);
    }

    @Override
    public void setFileInfo(String url, String key, String fileName, String path, long size) {
        file_url = url;
        file_key = key;
        file_name = fileName;
        localFilePath = path;
        file_size = size;
    }

    @Override
    public String getFilePath() {
        return localFilePath;
    }

    @Override
    public boolean isPrevCheckSuccess() {
        return isMd5CheckSuccess();
    }
}
