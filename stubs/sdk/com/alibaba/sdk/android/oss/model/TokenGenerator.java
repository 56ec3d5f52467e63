// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.model;

/** Gives the Authorization value for a request. */
public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
