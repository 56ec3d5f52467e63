package com.vallalor.android.mts.client.biz.notification.model.bean;

import com.vallalor.android.mts.client.entity.biz.Notice;
import java.util.List;

/** Payload of the notice search. */
public class NoticeSearchResponse {
    private List<Notice> notices;

    public List<Notice> getNotices() { return notices; }
}
