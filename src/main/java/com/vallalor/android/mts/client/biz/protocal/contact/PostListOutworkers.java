package com.vallalor.android.mts.client.biz.protocal.contact;

/** Body of the contacts download request. */
public class PostListOutworkers {
    private boolean first;
    private String timeStamp;

    public void setFirst(boolean first) { this.first = first; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
}
