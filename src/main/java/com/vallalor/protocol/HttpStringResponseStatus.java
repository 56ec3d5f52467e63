package com.vallalor.protocol;

/**
 * Outcome of a string request. Codes: 0 body text in result, 1 encoding failed, 2 non-2xx reply
 * (HTTP code in responseCode), 3 other I/O failure or timeout, 4 build error, 5 no network.
 */
public class HttpStringResponseStatus {
	private int code;
	private String result;
	private int responseCode;

	public HttpStringResponseStatus(int code, String result) {
		this.code = code;
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
