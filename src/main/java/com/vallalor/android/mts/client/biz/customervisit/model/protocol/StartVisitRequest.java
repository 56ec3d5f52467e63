package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.biz.protocal.entity.Location;

/** Body of the start-visit request. */
public class StartVisitRequest {
    private String customerId;
    private String planId;
    private int locType;
    private Location location;

    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setPlanId(String planId) { this.planId = planId; }
    public void setLocType(int locType) { this.locType = locType; }
    public void setLocation(Location location) { this.location = location; }
}
