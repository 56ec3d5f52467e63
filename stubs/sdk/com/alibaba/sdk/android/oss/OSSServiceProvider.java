// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}
