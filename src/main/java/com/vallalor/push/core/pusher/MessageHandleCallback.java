package com.vallalor.push.core.pusher;

import com.vallalor.push.message.PushMessage;

/**
 * 消息分发处理回调接口
 */
public interface MessageHandleCallback
{

    /**
     * 消息处理成功
     */
    public void onMessageBingo(PushMessage message);

    /**
     * 消息处理失败
     */
    public void onMessageFailed(PushMessage message, Throwable cause);
}
