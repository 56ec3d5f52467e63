/*
 * Request data that names a notice by id and carries a read time as a long. readTime is 0 and
 * noticeId null until set.
 */
package com.vallalor.android.mts.client.entity.biz;

public class NoticeReq {
    private String noticeId;
    private long readTime;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
}
