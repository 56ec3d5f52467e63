/*
 * Rx error handler that sorts a throwable by type into four abstract callbacks. RXHttpException is
 * routed by its code, and the three response exceptions map to a server exception or to protocol
 * expiry. Anything else goes to the overridable cacheOtherExceptions, and its stack trace is
 * printed.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

import com.vallalor.protocol.rx.RXHttpException;

import rx.functions.Action1;

/**  通讯错误*/
public abstract class ProtocolErrorAction implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {
        // The three response exceptions are siblings, so their relative order in these checks does
        // not change the result.
        if (throwable instanceof RXHttpException) {
            cacheRXHttpException((RXHttpException) throwable);
        } else if (throwable instanceof ResponseFormatException) {
            cacheResponseFormatException((ResponseFormatException) throwable);
        } else if (throwable instanceof ServerErrorException) {
            cacheServerErrorException((ServerErrorException) throwable);
        } else if(throwable instanceof ProtocalExpireException){
        	cacheProtocalExpireException((ProtocalExpireException)throwable);
        }else {
            cacheOtherExceptions(throwable);
            throwable.printStackTrace();
        }
    }

    private void cacheRXHttpException(RXHttpException ex) {
        switch (ex.getCode()) {
            // Code 101 goes to onTimeout and 102 to onUnavaliableNetwork; any other code gets the
            // busy message.
            case 101:
                onTimeout();
                break;
            case 102:
                onUnavaliableNetwork();
                break;
            default:
                onServerException("服务器繁忙,请稍后再试");
        }
    }

    private void cacheResponseFormatException(ResponseFormatException ex) {
        // The raw body carried by the exception is not passed on.
        onServerException("服务器繁忙,请稍后再试");
    }

    private void cacheServerErrorException(ServerErrorException ex) {
        // For example, a server message "x" yields the busy text followed by ":x".
        onServerException("服务器繁忙,请稍后再试:" + ex.getMessage());
    }

    private void cacheProtocalExpireException(ProtocalExpireException ex) {
    	onProtocalExpired();
    }
    
    protected void cacheOtherExceptions(Throwable ex) {
    	onServerException("其他错误："+ex.getLocalizedMessage());
    }

    protected abstract void onServerException(String message);

    protected abstract void onTimeout();

    protected abstract void onUnavaliableNetwork();
    
    protected abstract void onProtocalExpired();

}
