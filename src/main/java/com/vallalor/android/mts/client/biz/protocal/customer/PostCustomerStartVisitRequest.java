/*
 * Start-visit request body holding the customer id, an integer location type and a Location;
 * PostCustomerStartVisitThread converts it with G.toJson.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.entity.Location;

public class PostCustomerStartVisitRequest {
	private String customerId;
	/**
	 * Stored as given, with no range check here.
	 */
	private int locType;
	private Location location;
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public int getLocType() {
		return locType;
	}
	public void setLocType(int locType) {
		this.locType = locType;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	
	
}
