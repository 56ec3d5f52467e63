package com.vallalor.ctc.sdk.object;

import java.io.File;

/**
 * 存储对象操作回调接口
 *
 */
public interface CTCPutObjectListener {

    /**
     * 准备提交对象存储
     * @param task 存储对象操作方法
     * @param file 对象
     */
	public void onPrev(CTCPutObjectTask task ,File file);

	/**
	 * 成功存储
	 * @param task  存储对象操作方法
	 * @param file  对象
	 * @param result 返回信息
	 * @param url    地址对象
	 */
	public void onSuccess(CTCPutObjectTask task ,String result,File file,String url);

	/**
	 * 存储对象请求超时
	 * @param task   存储对象操作方法
	 * @param file   对象
	 */
	public void onTimeout(CTCPutObjectTask task,File file);

	/**
	 * 任务取消接口
	 * @param task  存储对象操作方法
	 * @param file  对象
	 */
	public void onCancelled(CTCPutObjectTask task,File file);
	
	/**
	 * 无网络接入点
	 * @param task  存储对象操作方法
	 * @param file  对象
	 */
	public void onNetworkUnAvaliable(CTCPutObjectTask task,File file);

	/**
	 * 请求失败(返回值)
	 * @param task   存储对象操作方法
	 * @param error  返回值回调
	 * @param file   对象
	 */
	public void onFailed(CTCPutObjectTask task,String error,File file);

}
