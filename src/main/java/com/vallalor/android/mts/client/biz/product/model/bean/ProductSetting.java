package com.vallalor.android.mts.client.biz.product.model.bean;

/** A product asked for by the distribution setting. */
public class ProductSetting {
    private String productId;
    private String productName;
    private String message;
    private String pattern;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getMessage() { return message; }
    public String getPattern() { return pattern; }
}
