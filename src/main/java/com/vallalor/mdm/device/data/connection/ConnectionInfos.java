/*
 * Base for connection snapshots. detectTime holds epoch milliseconds, starts at construction time
 * and may be overwritten by subclasses.
 */
package com.vallalor.mdm.device.data.connection;

import java.util.Date;

public class ConnectionInfos {
	
	private long detectTime = new Date().getTime();

	public long getDetectTime() {
		return detectTime;
	}

	public void setDetectTime(long detectTime) {
		this.detectTime = detectTime;
	}
	
	
}
