package com.vallalor.android.mts.client.biz.protocal.template;

/** Body of the product search request. */
public class PostProductInfoRequest {
    private String productName;
    private int limit;
    private int offset;

    public void setProductName(String productName) { this.productName = productName; }
    public void setLimit(int limit) { this.limit = limit; }
    public void setOffset(int offset) { this.offset = offset; }
}
