package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;

/** Sales of one product. */
public class SaleInfoDetail {
    private ProductInfo productInfo;
    private Float productPrice;
    private int saleVolume;

    public ProductInfo getProductInfo() { return productInfo; }
    public Float getProductPrice() { return productPrice; }
    public void setProductPrice(Float productPrice) { this.productPrice = productPrice; }
    public int getSaleVolume() { return saleVolume; }
    public void setSaleVolume(int saleVolume) { this.saleVolume = saleVolume; }
}
