package com.vallalor.protocol;

/**
 * Outcome of a parsed-stream request. Codes: 0 parsed object, 1 encoding failed, 2 non-2xx reply
 * (HTTP code in responseCode), 3 other I/O failure or timeout, 4 parse or build error, 5 no
 * network.
 */
public class HttpStreamResponseStatus<T> {
	private int code;
	private T object;
	private int responseCode;

	public HttpStreamResponseStatus(int code, T object) {
		this.code = code;
		this.object = object;
	}

	public int getCode() {
		return code;
	}

	public T getObject() {
		return object;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
