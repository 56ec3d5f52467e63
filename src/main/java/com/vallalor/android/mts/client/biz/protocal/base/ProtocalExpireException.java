/*
 * Thrown on response code 2; ProtocolErrorAction routes it to onProtocalExpired.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

public class ProtocalExpireException extends BaseResponseException {
}
