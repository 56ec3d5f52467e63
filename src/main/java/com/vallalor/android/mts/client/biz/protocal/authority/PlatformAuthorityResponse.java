package com.vallalor.android.mts.client.biz.protocal.authority;

/** Reply of the platform authority check: a result code and the phone number. */
public class PlatformAuthorityResponse {
    private String code;

    String number;

    public String getNumber() { return number; }

    public String getCode() { return code; }
}
