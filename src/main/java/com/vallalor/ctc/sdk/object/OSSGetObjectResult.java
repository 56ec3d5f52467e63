/*
 * Carries a task outcome: code and message come from Response, plus whether the object exists and
 * the file involved.
 */
package com.vallalor.ctc.sdk.object;

import java.io.File;

public class OSSGetObjectResult extends Response {
	boolean exsit;
	File file;

	public OSSGetObjectResult(int code, boolean exsit, File file, String message) {
		this.code = code;
		this.exsit = exsit;
		this.file = file;
		this.message = message;
	}

	public OSSGetObjectResult(int code, boolean exsit, File file) {
		this.code = code;
		this.exsit = exsit;
		this.file = file;
	}

	/**
	 * A null second argument selects this form, as in (0, null, "msg"), which leaves exsit false.
	 */
	public OSSGetObjectResult(int code, File file, String message) {

		this(code, false, file, message);
	}

}
