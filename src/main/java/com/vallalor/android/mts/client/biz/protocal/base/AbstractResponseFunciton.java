/*
 * Func1 that checks a BaseResponse code before converting its payload: code 0 throws
 * ServerErrorException with the message, code 2 throws ProtocalExpireException, and any other
 * code, for example 1, goes to convert.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

import rx.functions.Func1;

public abstract class AbstractResponseFunciton<T, R> implements Func1<BaseResponse<T>, R>{

	public R call(BaseResponse<T> resp) {
		if (resp.getCode() == 0) {
			throw new ServerErrorException(resp.getMessage());
		}
		if (resp.getCode() == 2) {
			throw new ProtocalExpireException();
		}
		
		return convert(resp.getResponse());
	}
	
	public abstract R convert(T t);

}
