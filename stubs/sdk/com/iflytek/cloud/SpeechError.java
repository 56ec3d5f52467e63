// Stand-in for the iFlytek speech SDK (not served): an engine error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    SpeechError(String message) {
        super(message);
    }

    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
