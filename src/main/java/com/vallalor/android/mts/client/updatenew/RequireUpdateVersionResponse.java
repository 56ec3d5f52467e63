package com.vallalor.android.mts.client.updatenew;

/**
 * Reply of the version check: an empty version means no update.
 */
public class RequireUpdateVersionResponse {

	private String version;
	private String desc;
	private Long size;
	private String url;
	private String time;

	public String getVersion() {
		return version;
	}

	public String getDesc() {
		return desc;
	}

	public Long getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}
}
