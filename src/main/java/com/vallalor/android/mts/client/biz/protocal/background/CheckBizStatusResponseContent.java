package com.vallalor.android.mts.client.biz.protocal.background;

/** Payload of the business status check: 1 flags new tasks or notices. */
public class CheckBizStatusResponseContent {
    private int taskFlag;
    private int noticeFlag;

    public int getTaskFlag() { return taskFlag; }
    public int getNoticeFlag() { return noticeFlag; }
}
