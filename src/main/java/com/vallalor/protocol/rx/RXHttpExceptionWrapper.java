/*
 * Maps any error from an Rx request into an RXHttpException, so subscribers see one error type
 * with a code.
 */
package com.vallalor.protocol.rx;

import com.vallalor.protocol.UnAvaliableNetworkException;
import com.vallalor.protocol.exception.UnExceptedCodeException;

import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

public class RXHttpExceptionWrapper<T> implements Func1<Throwable,Observable<? extends T>>{
    @Override
    public Observable<? extends T> call(Throwable ex) {
        // Order matters: UnExceptedCodeException extends IOException, so it has to be tested
        // before the IOException branch, or a bad status would come out as 101 instead of 103.
        if(ex instanceof UnAvaliableNetworkException)
            return Observable.error(new RXHttpException(RXHttpException.CODE_ERROR_UNAVALIABLE_NETWORK,ex));
        else if(ex instanceof UnExceptedCodeException)
            return Observable.error(new RXHttpException(RXHttpException.CODE_ERROR_RESPONSECODE,ex));
        else if(ex instanceof IOException)
            return Observable.error(new RXHttpException(RXHttpException.CODE_ERROR_TIMEOUT,ex));
        else
            return Observable.error(new RXHttpException(RXHttpException.CODE_ERROR,ex));
    }
}
