package com.vallalor.android.mts.client.biz.product.model.bean;

/** A photo asked for by the distribution setting. */
public class PicSetting {
    private String picName;

    public String getPicName() { return picName; }
    public void setPicName(String picName) { this.picName = picName; }
}
