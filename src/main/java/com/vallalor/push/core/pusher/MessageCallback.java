package com.vallalor.push.core.pusher;

/**
 * 消息回调接口
 */
public interface MessageCallback extends MessageFilter, MessageHandleCallback
{
}
