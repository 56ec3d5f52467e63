/*
 * Login request body holding a password, a device type and a Long configStamp, the same type as
 * ClientConfigResponse's stamp.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.app;

public class LoginRequest {

	/**
	 * Values for devType; they are int while devType is Integer, so setDevType boxes them.
	 */
	public static final int DEV_TYPE_IOS = 1;
	public static final int DEV_TYPE_ANDROID = 2;
	
	

	private String password;
	private Integer devType;
	
	private Long configStamp;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Integer getDevType() {
		return devType;
	}
	public void setDevType(Integer devType) {
		this.devType = devType;
	}
	public Long getConfigStamp() {
		return configStamp;
	}
	public void setConfigStamp(Long configStamp) {
		this.configStamp = configStamp;
	}
	
	
}
