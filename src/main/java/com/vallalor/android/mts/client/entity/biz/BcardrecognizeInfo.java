package com.vallalor.android.mts.client.entity.biz;

/** Fields read from a business card; each may hold several values. */
public class BcardrecognizeInfo {
    private String code;
    private String[] name;
    private String[] comp;
    private String[] mobile;
    private String[] email;
    private String[] addr;

    public String getCode() { return code; }
    public String[] getName() { return name; }
    public String[] getComp() { return comp; }
    public String[] getMobile() { return mobile; }
    public String[] getEmail() { return email; }
    public String[] getAddr() { return addr; }
}
