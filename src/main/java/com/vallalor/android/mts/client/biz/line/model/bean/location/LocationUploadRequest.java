package com.vallalor.android.mts.client.biz.line.model.bean.location;

import java.util.List;

/** Body of the inspection location upload. */
public class LocationUploadRequest {
    private String imsi;
    private String mdn;
    private List<LocationItem> locations;

    public void setImsi(String imsi) { this.imsi = imsi; }
    public void setMdn(String mdn) { this.mdn = mdn; }
    public List<LocationItem> getLocations() { return locations; }
    public void setLocations(List<LocationItem> locations) { this.locations = locations; }
}
