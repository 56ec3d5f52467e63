/*
 * Timeout values in milliseconds: default 0, short 5 s, normal 20 s and long 30 s.
 */
package com.vallalor.protocol;

public class HttpConstants {
	public static final int INSTANCE_HTTP_TIMEOUT_DEFAULT = 0;
	public static final int INSTANCE_HTTP_TIMEOUT_NORMAL = 20 * 1000;
	public static final int INSTANCE_HTTP_TIMEOUT_SHORT = 5 * 1000;
	public static final int INSTANCE_HTTP_TIMEOUT_LONG = 30 * 1000;
}
