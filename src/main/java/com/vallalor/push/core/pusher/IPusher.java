package com.vallalor.push.core.pusher;

import java.util.Set;

/**
 * 推送功能接口类
 * service 推送消息服务
 * client 客户端连接实现
 * <p/>
 * client 只负责长连接实现
 * service 功能：
 * 1.实例化client 实现真正的长连接
 * 2.调用 client 实现的方法
 * 3.client 状态监听 并向service回传信息
 * 4.SocketConnectionService启动方式、android平台约束在SocketConnectionCore
 */
public interface IPusher
{
    /**
     * 启动长连接 Connect to push server with below parameters
     *
     * @param alias    device alias, such as user account
     * @param tags     device tags, such as device type/ep etc
     */
    public void start(String alias, Set<String> tags);

    /**
     * 停止长连接
     */
    public void stop();

    /**
     * 设置回调
     *
     * @param registerCallback
     * @param filter
     * @param callback
     */
    public void setCallbacks(RegisterCallback registerCallback, MessageFilter filter, ConnectionCallback callback);

    /**
     * 获取设备uuid
     *
     * @return the unique device ID or null if not connected
     */
    public String getDeviceId();

    /**
     * 获取设备alias, such as user account
     *
     * @return alias of this device
     */
    public String getAlias();

    /**
     * Get device tags.
     *
     * @return string set of tags or null if not exist
     */
    public Set<String> getTags();

    //状态 判断当前连接的状态
    public boolean isStarted();
}
