package com.vallalor.ctc.sdk.object;

/**
 * Outcome of an object-storage task: a result code and a message for the listener.
 */
public class Response {
	int code;
	String message;

	public int getCode() {
		return code;
	}
}
