package com.vallalor.push.core.pusher;

/**
 * 注册监听
 */
public interface RegisterCallback
{
    /**
     * 注册成功回调
     *
     * @param deviceId
     */
    public void onRegisterSuccess(String deviceId);

    /**
     * 注册失败
     *
     * @param desc 描述
     */
    public void onRegisterFailed(String desc);
}
