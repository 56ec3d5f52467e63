package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;

import java.util.ArrayList;

/** Payload of the product search. */
public class PostProductFeedResponse {
    private ArrayList<ProductInfo> products;

    public ArrayList<ProductInfo> getProducts() { return products; }
}
