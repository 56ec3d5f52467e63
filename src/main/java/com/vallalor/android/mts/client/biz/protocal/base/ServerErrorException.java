/*
 * Thrown by AbstractResponseFunciton on code 0, carrying the server's message for
 * ProtocolErrorAction.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

public class ServerErrorException extends BaseResponseException {
    public ServerErrorException(String detailMessage) {
        super(detailMessage);
    }
}
