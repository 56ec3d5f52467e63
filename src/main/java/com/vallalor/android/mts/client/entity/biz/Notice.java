package com.vallalor.android.mts.client.entity.biz;

import com.vallalor.android.mts.client.common.dialog.download.FileInfo;
import java.util.List;

/** A notice to the staff; stored as json in the Notice table with its read state. */
public class Notice {
    private String id;
    private String name;
    private String content;
    private String createrName;
    private long addTime;
    private int readStatus;
    private NoticeFile file;
    private List<FileInfo> fileList;

    /** The single attachment of a notice. */
    public static class NoticeFile {
        private String url;
        private String name;
        private String size;

        public String getUrl() { return url; }
        public String getName() { return name; }
        public String getSize() { return size; }
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getContent() { return content; }
    public String getCreaterName() { return createrName; }
    public long getAddTime() { return addTime; }
    public int getReadStatus() { return readStatus; }
    public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
    public NoticeFile getFile() { return file; }
    public List<FileInfo> getFileList() { return fileList; }
}
