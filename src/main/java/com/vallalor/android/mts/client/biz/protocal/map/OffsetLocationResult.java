/*
 * Data object that OffsetLocationThread fills from the server's JSON reply through G.fromJson and
 * hands to its listener. The response field holds one of the RESPONSE_ constants, which the thread
 * uses to choose a callback. toString joins the region names with text built from locations into
 * one readable line.
 */
package com.vallalor.android.mts.client.biz.protocal.map;

import java.util.List;

public class OffsetLocationResult {
	/**
	 * Values of response; the thread maps both 101 and 102 to OnOffsetFailed and 103 to
	 * OnAddressedFailed.
	 */
	public final static int RESPONSE_SUCCESS=1; 
	public final static int RESPONSE_NETWORKEXCEPTION=101; 
	public final static int RESPONSE_OFFSETEXCEPTION=102; 
	public final static int RESPONSE_ADDRESSEDEXCEPTION=103; 
	int response;
	double longitude;
	double latitude;
	String province;
	String city;
	String county;
	List<OffsetLocation> locations;
	public int getResponse() {
		return response;
	}
	public void setResponse(int response) {
		this.response = response;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}

	/**
	 * Province is dropped when it is null or equals the city ignoring case, so a reply whose
	 * province and city are both X prints X only once.
	 */
	@Override
	public String toString() {
		if (province != null && !province.equalsIgnoreCase(city))
			return province + " "+ city + " " + county + " " + getClear();
		else
			return city + " " + county + " " + getClear();
	}
	/**
	 * Builds the location text: a type 1 entry appends its name with a nearby marker, and a type 2
	 * entry is appended only once the builder already holds text.
	 */
	private String getClear(){
		StringBuilder sb = new StringBuilder();
		if (locations == null)
			return sb.toString();
		for(int i = 0 ; i < locations.size(); i++){
			OffsetLocation loc = locations.get(i);
			if (loc.getType() == 1){
				sb.append(loc.getName() + " 附近");
			}
			else if (loc.getType() == 2 && sb.length()>0){
				sb.append(";");	
				sb.append(loc.getName());
				sb.append("往");
				String sDirection = loc.getDirection();				
				// The direction is inverted by swapping east with west and south with north, so 东南
				// becomes 西南 after the first replacement and 西北 after the second.
				if(sDirection.contains("东")){
					sDirection = sDirection.replace("东", "西");
				}else{
					sDirection = sDirection.replace("西", "东");
				}
				if(sDirection.contains("南")){
					sDirection = sDirection.replace("南", "北");
				}else{
					sDirection = sDirection.replace("北", "南");
				}
				sb.append(sDirection);
				sb.append("约");
				sb.append(loc.getDistance() + "米");	
			}
		}
		return sb.toString();
	}
	
	public List<OffsetLocation> getLocations() {
		return locations;
	}
	public void setLocations(List<OffsetLocation> locations) {
		this.locations = locations;
	}
}
