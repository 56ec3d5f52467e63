/*
 * A version record that inherits a String id from SimpleBo, so its equality and hash depend only
 * on that id. Add time, edit time, enable flag, version code and URL are all kept as strings and
 * are not parsed here.
 */
package com.vallalor.android.mts.client.entity.biz;

public class Version extends SimpleBo<String> {
    /**
     * Version has its own serial id, separate from the one in SimpleBo, and both take part in Java
     * serialization.
     */
    private static final long serialVersionUID = -2658694533914072405L;

    private String addTime;
    private String editTime;
    private String enable;
    private String vesionCode;

    private String url;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }


    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getVesionCode() {
        return vesionCode;
    }

    public void setVesionCode(String vesionCode) {
        this.vesionCode = vesionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
