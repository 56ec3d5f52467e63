// Stand-in for the iFlytek speech SDK (not served): an engine error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    SpeechError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
