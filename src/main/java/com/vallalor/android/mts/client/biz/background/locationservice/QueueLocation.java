/*
 * A location task due at a given time that carries a per-fix timeout and reports the location
 * queue type.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

/**
 * 定位任务
 * 
 * @ClassName: QueueLocation
 */
public class QueueLocation extends QueueItem {

	int timeout;

	public QueueLocation(long timeticks, int timeout) {
		super(timeticks);
		this.timeout = timeout;
	}

	@Override
	public int getQueueType() {
		return QUEUETYEP_LOCATION;
	}

	public int getTimeout() {
		return timeout;
	}

}
