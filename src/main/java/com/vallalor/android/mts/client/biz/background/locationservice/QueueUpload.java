/*
 * An upload task that carries only its due time and reports the upload queue type.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

/**
 * 上传任务
 * 
 * @ClassName: QueueUpload
 */
public class QueueUpload extends QueueItem {

	public QueueUpload(long timeticks) {
		super(timeticks);
	}

	@Override
	public int getQueueType() {
		return QUEUETYEP_UPLOAD;
	}

}
