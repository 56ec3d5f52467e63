/*
 * IOException that carries the HTTP status code of a non-2xx response for later reporting.
 */
package com.vallalor.protocol.exception;

import java.io.IOException;

/**
 * 非预期的响应码异常
 */
public class UnExceptedCodeException extends IOException {
	int code;

	public UnExceptedCodeException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
