/*
 * Base handler that matches every message, so subclasses only implement execute.
 */
package com.vallalor.push.core.queue.message;

import com.vallalor.push.message.PushMessage;

/**
 * 默认消息处理器
 */
public abstract class DefaultMessageHandler implements IMessageHandler
{

    @Override
    public boolean isMessageMatched(PushMessage msg)
    {
        return true;
    }
}
