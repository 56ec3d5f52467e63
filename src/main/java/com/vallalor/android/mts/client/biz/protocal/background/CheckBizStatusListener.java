/*
 * Callbacks that CheckBizStatusThread fires for the business status query; they are separate from
 * BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.background;

public interface CheckBizStatusListener {

	/**
	 * 成功回调
	 */
	public void OnSuccess(CheckBizStatusResponse resp);
	
	/**
	 * 超时
	 */
	public void OnTimeout();
	
	/**
	 * 非法用户
	 */
	public void OnIllgalUser();
	
	/**
	 * 捕获到服务器端异常
	 * 
	 * @param message
	 *            异常信息
	 */
	public void OnCatchException(String message);

	/**
	 * Fired from run before the request starts, on the thread running it.
	 */
	void OnPrev();
}
