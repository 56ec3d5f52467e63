package com.vallalor.logs;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the module loggers: each line goes to logcat (when isDebug) and is appended to a daily
 * file "<LoggerName>_<yyyy-MM-dd>.log" in getLogPath().
 */
public abstract class BaseLogUtils {

	protected abstract String getLogPath();

	protected abstract String LoggerName();

	public boolean isDebug() {
		return true;
	}

	public void write(String msg) {
		write(LoggerName(), msg);
	}

	public void write(String tag, String msg) {
		if (isDebug()) {
			Log.d(tag == null ? LoggerName() : tag, String.valueOf(msg));
		}
		append(tag + ": " + msg);
	}

	public void write(Throwable e) {
		if (e == null) {
			write("null exception");
			return;
		}
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		write(LoggerName(), sw.toString());
	}

	private synchronized void append(String line) {
		String path = getLogPath();
		if (path == null) {
			return;
		}
		Date now = new Date();
		File dir = new File(path);
		File file = new File(dir, LoggerName() + "_"
				+ new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
		FileWriter writer = null;
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + line + "\n");
		} catch (Exception e) {
			Log.w(LoggerName(), "log file not written: " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
