package com.vallalor.push.core.queue.message;

import com.vallalor.push.message.PushMessage;

/**
 * 消息处理器接口
 */
public interface IMessageHandler
{

    /**
     * 是否符合处理的消息
     */
    public boolean isMessageMatched(PushMessage msg);

    /**
     * 执行消息处理
     */
    public void execute(PushMessage msg);
}
