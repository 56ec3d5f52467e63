package com.vallalor.android.location;

/**
 * Process-wide holder of the last reported cell signal strength in dBm.
 */
public class BaseInfo_Dbm {
    private static BaseInfo_Dbm dbm;
    private int value;

    public static synchronized BaseInfo_Dbm getDBM() {
        if (dbm == null) {
            dbm = new BaseInfo_Dbm();
        }
        return dbm;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
