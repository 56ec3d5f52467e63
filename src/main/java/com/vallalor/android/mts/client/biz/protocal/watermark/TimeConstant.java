package com.vallalor.android.mts.client.biz.protocal.watermark;

/**
 * 时间常量类<br>
 */

public interface TimeConstant {
    /**
     * 时间矫正判断时间，20分钟
     */
    public final static long TIME_CORRECT = 20 * 60 * 1000;
    /**
     * 时差判断阈值，三个小时
     */
    public final static long TIME_THRESHOLD = 3 * 60 * 60 * 1000;
    /**
     * 日期矫正判断时间，8小时
     */
    public final static long DAY_THRESHOLD = 8 * 60 * 60 * 1000;
}
