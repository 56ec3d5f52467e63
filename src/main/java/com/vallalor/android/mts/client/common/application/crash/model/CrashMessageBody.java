package com.vallalor.android.mts.client.common.application.crash.model;

/**
 * 一条崩溃记录：异常信息与发生时间
 */
public class CrashMessageBody {
    String log;
    long time;

    public CrashMessageBody(String log) {
        this.log = log;
        this.time = System.currentTimeMillis();
    }
}
