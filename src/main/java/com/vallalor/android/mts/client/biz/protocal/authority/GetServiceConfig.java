/*
 * Plain data holder for the service configuration: each field is private, has a matching getter
 * and setter, and carries no logic. GetServiceConfigThread receives one as the payload of a
 * GetServiceConfigResponse. It copies several fields into SYSTEM and then hands the object to
 * GetServiceConfigListener.onSuccess. Numeric fields are Integer rather than int, so an absent
 * value stays null until a caller unboxes it.
 */
package com.vallalor.android.mts.client.biz.protocal.authority;

public class GetServiceConfig {
	// 结构体定义，打包方式需要跟服务器一致
	private String oosHost;
	private String oosAkey;
	private String oosSkey;
	private String oosBucket;
	/**
	 * GetServiceConfigThread turns this into a boolean: 0 gives false, any other value gives true,
	 * and null throws on unboxing there.
	 */
	private Integer replyState;
	private Integer speechTrigger;
	private Integer areaFocusTrigger;
	/**
	 * GetServiceConfigThread resets this to 0 when takePhotoList contains the device model,
	 * whatever the server sent.
	 */
	private Integer takePhotoTrigger;
	/**
	 * Read as one string and searched with contains, not split into entries.
	 */
	private String takePhotoList;
	/**
	 * Forwarded to SYSTEM only when non-null; when it is null, no setter is called.
	 */
	private Integer showCollectionModule;
	private Integer imTrigger;
	private String mobile;
	private String unicom;
	private String telecom;

	public String getUnicom() {
		return unicom;
	}

	public void setUnicom(String unicom) {
		this.unicom = unicom;
	}

	public String getTelecom() {
		return telecom;
	}

	public void setTelecom(String telecom) {
		this.telecom = telecom;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOosHost() {
		return oosHost;
	}

	public void setOosHost(String oosHost) {
		this.oosHost = oosHost;
	}

	public String getOosAkey() {
		return oosAkey;
	}

	public void setOosAkey(String oosAkey) {
		this.oosAkey = oosAkey;
	}

	public String getOosSkey() {
		return oosSkey;
	}

	public void setOosSkey(String oosSkey) {
		this.oosSkey = oosSkey;
	}

	public String getOosBucket() {
		return oosBucket;
	}

	public void setOosBucket(String oosBucket) {
		this.oosBucket = oosBucket;
	}

	public Integer getReplyState() {
		return replyState;
	}

	public void setReplyState(Integer replyState) {
		this.replyState = replyState;
	}
	
	public Integer getSpeechTrigger() {
		return speechTrigger;
	}

	public void setSpeechTrigger(Integer speechTrigger) {
		this.speechTrigger = speechTrigger;
	}
	
	public Integer getAreaFocusTrigger() {
		return areaFocusTrigger;
	}

	public void setAreaFocusTrigger(Integer areaFocusTrigger) {
		this.areaFocusTrigger = areaFocusTrigger;
	}
	
	public Integer getTakePhotoTrigger() {
		return takePhotoTrigger;
	}

	public void setTakePhotoTrigger(Integer takePhotoTrigger) {
		this.takePhotoTrigger = takePhotoTrigger;
	}
	
	public String getTakePhotoList() {
		return takePhotoList;
	}

	public void setTakePhotoList(String takePhotoList) {
		this.takePhotoList = takePhotoList;
	}
	
	public Integer getShowCollectionModule() {
		return showCollectionModule;
	}

	public void setShowCollectionModule(Integer showCollectionModule) {
		this.showCollectionModule = showCollectionModule;
	}
	
	public Integer getImTrigger() {
		return imTrigger;
	}

	public void setImTrigger(Integer imTrigger) {
		this.imTrigger = imTrigger;
	} 
}
