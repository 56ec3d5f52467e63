/*
 * Unchecked error type emitted by the Rx request builders, carrying one of the CODE_ constants and
 * the original throwable.
 */
package com.vallalor.protocol.rx;

public class RXHttpException extends RuntimeException{
    //错误码
    private int code;
    /**
     * The cause is kept here rather than passed to RuntimeException, so getCause() does not return
     * it; read it with getEx().
     */
    private Throwable ex;
    public static final int CODE_ERROR=0;
    /**
     * RXHttpExceptionWrapper uses 101 for any IOException other than a bad status code, not only
     * for timeouts.
     */
    public static final int CODE_ERROR_TIMEOUT=101;
    public static final int CODE_ERROR_UNAVALIABLE_NETWORK=102;
    public static final int CODE_ERROR_RESPONSECODE=103;//状态码异常
    public static final int CODE_ERROR_RESPONSE_FORMAT=104;//响应格式异常
    public RXHttpException(int code,Throwable ex){
        this.code=code;
        this.ex=ex;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public Throwable getEx() {
        return ex;
    }
    public void setEx(Throwable ex) {
        this.ex = ex;
    }


}
