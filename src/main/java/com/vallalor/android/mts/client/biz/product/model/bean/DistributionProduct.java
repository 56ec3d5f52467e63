package com.vallalor.android.mts.client.biz.product.model.bean;

/** Count of one product in a distribution report. */
public class DistributionProduct {
    private String productId;
    private String productName;
    private String productNum;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductNum() { return productNum; }
    public void setProductNum(String productNum) { this.productNum = productNum; }
}
