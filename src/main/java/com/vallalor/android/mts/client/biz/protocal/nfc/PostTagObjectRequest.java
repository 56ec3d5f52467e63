package com.vallalor.android.mts.client.biz.protocal.nfc;

/** Body of the NFC tag location request. */
public class PostTagObjectRequest {
    private String tagId;
    private String mdn;

    public PostTagObjectRequest(String tagId, String mdn) {
        this.tagId = tagId;
        this.mdn = mdn;
    }
}
