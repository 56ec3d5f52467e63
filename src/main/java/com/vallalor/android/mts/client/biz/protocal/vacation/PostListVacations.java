package com.vallalor.android.mts.client.biz.protocal.vacation;

/** Body of the leave list request. */
public class PostListVacations {
    private int limit;
    private long minTime;
    private long maxTime;

    public void setLimit(int limit) { this.limit = limit; }
    public void setMinTime(long minTime) { this.minTime = minTime; }
    public void setMaxTime(long maxTime) { this.maxTime = maxTime; }
}
