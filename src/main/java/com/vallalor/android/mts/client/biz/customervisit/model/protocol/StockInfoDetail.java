package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import org.parceler.Parcel;

/** Stock count of one product. */
@Parcel
public class StockInfoDetail {
    private ProductInfo product;
    private int stockCount;

    public ProductInfo getProduct() { return product; }
    public void setProduct(ProductInfo product) { this.product = product; }
    public int getStockCount() { return stockCount; }
    public void setStockCount(int stockCount) { this.stockCount = stockCount; }
}
