/*
 * Singleton logger for alarm events; it gives BaseLogUtils, through its two overrides, a directory
 * under external storage and the logger name.
 */
package com.vallalor.alarm;

import android.os.Environment;

import com.vallalor.logs.BaseLogUtils;

public class CtsiAlermLog extends BaseLogUtils {
	private static CtsiAlermLog log = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static CtsiAlermLog log() {
		if (log == null)
			log = new CtsiAlermLog();
		return log;
	}

	@Override
	protected String getLogPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ctsi/logs/alarm/";
	}

	@Override
	protected String LoggerName() {
		return "alarm";
	}
}
