package com.vallalor.android.mts.client.common.dialog.download;

/**
 * 附件：文件名和下载地址
 */
public class FileInfo {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
