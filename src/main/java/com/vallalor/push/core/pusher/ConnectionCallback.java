/*
 * Notifies a listener of connection state changes: true when connected, false otherwise.
 */
package com.vallalor.push.core.pusher;

/**
 * 连接状态变化回调
 */
public interface ConnectionCallback
{
    public void onConnectionChanged(boolean connected);
}
