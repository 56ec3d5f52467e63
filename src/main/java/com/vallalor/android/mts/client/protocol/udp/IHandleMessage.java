package com.vallalor.android.mts.client.protocol.udp;

/**
 * UDP消息处理接口
 */
public interface IHandleMessage {

    /**
     * UDP 获取到信息后，交给IHandleMessage的 HandleRecivedMessage 方法处理
     * @param message 收到的信息
     * @return 是否信息有效
     */
    Boolean HandleRecivedMessage(byte[] message);

}
