package com.vallalor.android.mts.client.biz.protocal.notice;

import com.vallalor.android.mts.client.entity.biz.Notice;
import java.util.ArrayList;

/** Payload of the notice list. */
public class GetNoticeResponseObj {
    private ArrayList<Notice> notices;
    private int unreadNumber;

    public ArrayList<Notice> getNotices() { return notices; }
    public int getUnreadNumber() { return unreadNumber; }
}
