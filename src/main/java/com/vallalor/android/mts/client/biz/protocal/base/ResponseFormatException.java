/*
 * Thrown by JsonMapper, with the unconvertible response string as its message.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

public class ResponseFormatException extends BaseResponseException {
    public ResponseFormatException(String detailMessage) {
        super(detailMessage);
    }
}
