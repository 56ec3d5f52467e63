package com.vallalor.push.core.pusher;

import com.vallalor.push.message.PushMessage;

/**
 * 消息过滤
 */
public interface MessageFilter
{
    /**
     * 收到消息
     *
     * @return 是否继续回调处理，true是，false否
     */
    public boolean onReceivedMessage(PushMessage message);

}
