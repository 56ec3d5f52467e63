package com.vallalor.android.mts.client.biz.application;

/** One application in the application lists. */
public class Application {
    private String id;
    private String title;
    private long createdTime;
    private long updateTime;
    private int ratingStatus;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public long getCreatedTime() { return createdTime; }
    public long getUpdateTime() { return updateTime; }
    public int getRatingStatus() { return ratingStatus; }
}
