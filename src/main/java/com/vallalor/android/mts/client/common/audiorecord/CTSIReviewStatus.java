package com.vallalor.android.mts.client.common.audiorecord;

/**
 * review playback status
 */
public enum CTSIReviewStatus {
	/**
	 * Starts as PREPARE. review() accepts only PREPARE or STOP.
	 */
	PAUSE, STOP, RUNING,PREPARE;
}
