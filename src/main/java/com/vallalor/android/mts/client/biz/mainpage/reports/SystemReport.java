package com.vallalor.android.mts.client.biz.mainpage.reports;

/** A system report shown to the user; stored in the system_report table. */
public class SystemReport {
    private String id;
    private String title;
    private String showUrl;
    private int cycRemind;
    private long startTime;
    private long endTime;
    private long readTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public String getShowUrl() { return showUrl; }
    public int getCycRemind() { return cycRemind; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public long getReadTime() { return readTime; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
}
