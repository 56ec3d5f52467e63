/*
 * Request body for productCommit: the products, the terminal's default report and the picture
 * upload data. It is written out whole by G.toJson.
 */
package com.vallalor.android.mts.client.biz.product.model.bean;

import java.util.ArrayList;

public class DistributionReport  {

    /**
     * The fields have package access but are still serialized, because Gson reads non-transient
     * fields by reflection whatever their visibility.
     */
    ArrayList<DistributionProduct> distributionProducts;//经营品信息
    DefaultReport  defaultReport;//终端基本信息
    ArrayList<DistributionPic> distributionPics;//图片上传数据

    public DefaultReport getDefaultReport() {
        return defaultReport;
    }

    public void setDefaultReport(DefaultReport defaultReport) {
        this.defaultReport = defaultReport;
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
