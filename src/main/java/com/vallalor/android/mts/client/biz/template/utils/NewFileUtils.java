/*
 * Resolves a NewFile to a File: when it has a non-empty remote url, the path comes from the cache
 * manager by url and file name; otherwise its stored local path is used.
 */
package com.vallalor.android.mts.client.biz.template.utils;

import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.cache.file.FileCacheManager;

import java.io.File;

public class NewFileUtils {
    public static File getLocalFileByNewFile(FileCacheManager fileCacheManager, NewFile newFile) {
        String filepath = newFile.getLocalFilePath();
        if (!TextUtils.isEmpty(newFile.getFile_url())) {
            filepath = fileCacheManager.getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());
        }
        File file_img = new File(filepath);
        return file_img;
    }
}
