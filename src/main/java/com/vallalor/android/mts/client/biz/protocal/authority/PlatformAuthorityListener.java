/*
 * Declares the callbacks PlatformAuthorityTask drives and the response codes it compares against.
 * CODE_EXCEPTION_UDB and CODE_EXCEPTION_NOIMSI both lead to OnNoIMSI, and CODE_EXCEPTION_DEACTIVED
 * leads to OnFindNoActivity. FLOW and SYNC have no branch, so they reach OnCatchException like any
 * unknown code.
 */
package com.vallalor.android.mts.client.biz.protocal.authority;

/**
 * 平台鉴权处理监听
 */
public interface PlatformAuthorityListener {
	
	public static String CODE_SUCCESS = "00000";
	public static String CODE_EXCEPTION_FLOW = "00001";
	public static String CODE_EXCEPTION_UDB = "00003";
	public static String CODE_EXCEPTION_NOIMSI = "00002";
	public static String CODE_EXCEPTION_DEACTIVED = "00005";
	public static String CODE_EXCEPTION_SYNC = "00004";
	
	/**
	 * 鉴权成功时触发
	 */
	public void OnSuccess(String number);
	

	/**
	 * 未找到激活记录时触发
	 */
	public void OnFindNoActivity(String number);
	

	/**
	 * 未知异常时触发
	 */
	public void OnCatchException(String msg);
	

	/**
	 * 超时时触发
	 */
	public void OnResponseTimeOut();
	

	/**
	 * 在发送请求前触发
	 */
	public void PrevRequest();
	
	/**
	 * 发现没有获取Imsi
	 */
	public void OnNoIMSI();
	

	/**
	 * 网络不可用时触发
	 */
	public void onUnavaiableNetwork();
}
