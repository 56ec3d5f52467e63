package com.vallalor.protocol.test;

/**
 * Outcome of a traceroute: code 0 failed, 1 success (message holds the output), 2 program missing.
 */
public class TracerouteTaskResult {
    private int code;
    private String message;

    public TracerouteTaskResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
