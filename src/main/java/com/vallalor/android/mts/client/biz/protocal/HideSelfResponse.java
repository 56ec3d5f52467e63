/*
 * Bean for the hide-self (invisible) response. It carries the result code, the server time and the
 * clerk's sign-in work hours. STATE_ constants name the online and hidden states.
 */
package com.vallalor.android.mts.client.biz.protocal;

/**
 * 隐身状态的响应
 * 
 */
public class HideSelfResponse {
	/**
	 * 在线
	 */
	public static final int STATE_ONLINE = 1;
	/**
	 * 隐身
	 */
	public static final int STATE_OFFLINE = 2;

	/**
	 * Here success is 1, unlike the city and county tasks, where 0 means success.
	 */
	public static final int RESPONSE_SUCCESS = 1;
	public static final int RESPONSE_CANNOT_HIDE = 106;
	public static final int RESPONSE_ILLGALUSER = 101;//非法操作
	public static final int RESPONSE_DATA_FORMAT = 103;//请求数据方式错误
	public static final int RESPONSE_SERVER_FAULT = 105;//服务错误

	int responseCode;
	long serverTime;
	CustomerWorkTime signtime;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public CustomerWorkTime getSigntime() {
		return signtime;
	}

	public void setSigntime(CustomerWorkTime signtime) {
		this.signtime = signtime;
	}
}
