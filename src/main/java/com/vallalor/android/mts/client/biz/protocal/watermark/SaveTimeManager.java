/*
 * Holds the app-wide clock values used by the watermark. realServerTime is the last raw server
 * value passed in. serverTime is a corrected time: it stays on the local clock unless the server
 * value differs from it by more than TimeConstant.TIME_CORRECT. The corrected value starts as the
 * local time when the instance is first created.
 */
package com.vallalor.android.mts.client.biz.protocal.watermark;

/**
 * 描述：时间自动矫正管理类<br>
 */

public class SaveTimeManager {
    private long serverTime = 0;

    private long realServerTime = 0;

    private static volatile SaveTimeManager mInstance = null;

    private SaveTimeManager() {
        serverTime = System.currentTimeMillis();
    }

    public static SaveTimeManager getInstance() {
        if (mInstance == null) {
            synchronized (SaveTimeManager.class) {
                mInstance = new SaveTimeManager();
            }
        }
        return mInstance;
    }

    /**
     * 获取当前矫正的时间<br>
     */
    public long getServerTime() {
        return serverTime;
    }

    /**
     * 获取当前真实的时间<br>
     */
    public long getRealServerTime() {
        return realServerTime;
    }

    /**
     * 设置实时时间<br>
     */
    public void setServerTime(long serverTime) {
        this.realServerTime = serverTime;
        // A zero input, as sent for an empty response, leaves an existing non-zero corrected time
        // unchanged. realServerTime above still becomes zero.
        if (serverTime == 0 && this.serverTime != 0) {
            return;
        }
        if (serverTime == 0 && this.serverTime == 0) {
            this.serverTime = System.currentTimeMillis();
        } else if (Math.abs(System.currentTimeMillis() - serverTime) > TimeConstant.TIME_CORRECT) {
            this.serverTime = serverTime;
        } else {
            this.serverTime = System.currentTimeMillis();
        }
    }

}
