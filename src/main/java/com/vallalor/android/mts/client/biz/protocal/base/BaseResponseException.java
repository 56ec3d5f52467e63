/*
 * Package-private unchecked base for the response errors, so they can be thrown from Rx functions
 * such as AbstractResponseFunciton.call.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

class BaseResponseException extends RuntimeException{
	public BaseResponseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseResponseException() {
	}
}
