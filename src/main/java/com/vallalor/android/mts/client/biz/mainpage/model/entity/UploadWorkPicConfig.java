/*
 * Plain data holder for work photo upload settings: an int cache type plus the mdns and
 * takePicTime string lists, read and written through getters and setters.
 */
package com.vallalor.android.mts.client.biz.mainpage.model.entity;

import java.util.ArrayList;

public class UploadWorkPicConfig {
	private int 		cacheType;
	private ArrayList<String> mdns;
	private ArrayList<String> takePicTime;
	
	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public ArrayList<String> getMdns() {
		return mdns;
	}
	
	/**
	 * The caller's list is kept by reference, so the caller's later changes to it show through
	 * getMdns, and the same holds for takePicTime.
	 */
	public void setMdns(ArrayList<String> mdns) {
		this.mdns = mdns;
	}
	
	public ArrayList<String> getTakePicTime() {
		return takePicTime;
	}
	
	public void setTakePicTime(ArrayList<String> takePicTime) {
		this.takePicTime = takePicTime;
	}

}
