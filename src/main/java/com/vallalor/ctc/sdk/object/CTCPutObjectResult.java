package com.vallalor.ctc.sdk.object;

/**
 * Outcome of an upload: code 0 failed, 1 success, 2 timeout, 3 no network; on success the
 * object's link is in url.
 */
public class CTCPutObjectResult extends Response {
	String result;
	String url;

	public CTCPutObjectResult(int code, String result, String message) {
		this.code = code;
		this.result = result;
		this.message = message;
	}
}
