/*
 * Wraps a NewFile as an upload item. It exposes the file's local path and stores the url, key,
 * name, local path and size passed to setFileInfo in that NewFile.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;

public class ImageFile implements CtcFileUploadItem {
    private NewFile newFile;

    public NewFile getNewFile() {
        return newFile;
    }

    public void setNewFile(NewFile newFile) {
        this.newFile = newFile;
    }

    @Override
    public String getFilePath() {
        // Creates an empty NewFile when none is set, so after this call isPrevCheckSuccess returns
        // true even if no file was attached.
        if (newFile == null)
            newFile = new NewFile();
        return newFile.getLocalFilePath();
    }

    @Override
    public void setFileInfo(String fileUrl, String fileKey, String fileName, String localFilePath, long fileSize) {
        // The same lazy creation lets setFileInfo work on an item that never had a file set.
        if (newFile == null)
            newFile = new NewFile();
        newFile.setFile_url(fileUrl);
        newFile.setFile_key(fileKey);
        newFile.setFile_name(fileName);
        newFile.setLocalFilePath(localFilePath);
        newFile.setFile_size(fileSize);
    }

    @Override
    public boolean isPrevCheckSuccess() {
        return null != newFile;
    }
}
