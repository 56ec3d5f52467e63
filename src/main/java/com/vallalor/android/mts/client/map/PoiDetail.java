package com.vallalor.android.mts.client.map;

/**
 * One place of a POI search reply.
 */
public class PoiDetail {

	private String name;
	private double lat;
	private double lng;
	private String province;

	public String getName() {
		return name;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getProvince() {
		return province;
	}
}
