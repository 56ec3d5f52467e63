/*
 * Payload of the details reply: basic info, the products carried and the attached pictures.
 * getDistributionDetails fills it through Gson and hands it to loadProductDetialsuccess.
 */
package com.vallalor.android.mts.client.biz.product.model.bean;

import java.util.ArrayList;

public class DistributionDetial {
    private BasicInfo basicInfo;
    /**
     * Either list is null, not empty, when the reply omits it, so callers must check before
     * iterating.
     */
    private ArrayList<DistributionProduct> distributionProducts;
    private  ArrayList<DistributionPic> distributionPics;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public ArrayList<DistributionProduct> getDistributionProducts() {
        return distributionProducts;
    }

    public void setDistributionProducts(
            ArrayList<DistributionProduct> distributionProducts) {
        this.distributionProducts = distributionProducts;
    }

    public ArrayList<DistributionPic> getDistributionPics() {
        return distributionPics;
    }

    public void setDistributionPics(ArrayList<DistributionPic> distributionPics) {
        this.distributionPics = distributionPics;
    }
}
