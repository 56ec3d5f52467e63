/*
 * Settings payload from getDistributionConfig: one list of product settings and one of picture
 * settings. Either list is null when the reply omits it.
 */
package com.vallalor.android.mts.client.biz.product.model.bean;

import java.util.ArrayList;

public class DistributionSetting {
      private ArrayList<ProductSetting>productSettingList;
      private ArrayList<PicSetting>     picSettingList;


    public ArrayList<ProductSetting> getProductSettingList() {
        return productSettingList;
    }

    public void setProductSettingList(
            ArrayList<ProductSetting> productSettingList) {
        this.productSettingList = productSettingList;
    }

    public ArrayList<PicSetting> getPicSettingList() {
        return picSettingList;
    }

    public void setPicSettingList(ArrayList<PicSetting> picSettingList) {
        this.picSettingList = picSettingList;
    }
}
