package com.vallalor.utils.logs;

import android.os.Environment;

import com.vallalor.logs.BaseLogUtils;

/**
 * Log of task and work-report saving and uploading.
 */
public class TaskWorkLog extends BaseLogUtils {
	private static TaskWorkLog log;

	public static synchronized TaskWorkLog log() {
		if (log == null) {
			log = new TaskWorkLog();
		}
		return log;
	}

	@Override
	protected String getLogPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ctsi/logs/taskwork/";
	}

	@Override
	protected String LoggerName() {
		return "taskwork";
	}
}
