package com.vallalor.android.mts.client.biz.application;

/** Evaluation given to a finished application. */
public class ApplicationEvaluation {
    private String content;
    private int point;
    private long time;

    public String getContent() { return content; }
    public int getPoint() { return point; }
    public long getTime() { return time; }
}
