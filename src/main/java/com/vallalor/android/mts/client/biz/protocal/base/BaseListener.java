package com.vallalor.android.mts.client.biz.protocal.base;

/**
 * Common callbacks for network, server and protocol-update outcomes of a request.
 */
public interface BaseListener {
	/**
	 * 超时,网络原进错误
	 */
	public void onTimeout();

	/**
	 * 无法连接至网络
	 */
	public void onUnavaiableNetwork();

	/**
	 * 捕获到服务器端异常
	 * @param message 异常信息
	 */
	public void onServerException(String message);

	public void onPrev();
	
	/**
	 * 客户端协议需要更新
	 */
	public void updatable();
}
