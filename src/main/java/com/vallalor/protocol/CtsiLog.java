/*
 * Protocol logger that writes below the external storage directory in ctsi/logs/protocol. Before a
 * message reaches the base logger, runs of a 1 followed by 10 to 12 digits are masked, but only in
 * messages starting with "url:".
 */
package com.vallalor.protocol;

import android.os.Environment;
import android.text.TextUtils;

import com.vallalor.logs.BaseLogUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtsiLog extends BaseLogUtils {

	@Override
	protected String getLogPath() {
		File directory = Environment.getExternalStorageDirectory();
		return directory.getAbsolutePath() + "/ctsi/logs/protocol/";
	}

	@Override
	public synchronized void write(String msg) {
		super.write(replaceMdn(msg));
	}

	@Override
	public synchronized void write(String tag, String msg) {
		super.write(tag, replaceMdn(msg));
	}

	/**
	 * Messages longer than 1000 characters are logged as only their first 20 characters; null,
	 * empty or shorter ones are logged whole.
	 */
	public synchronized void limitWrite(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && msg.length() > 1000) {
			super.write(tag, replaceMdn(msg.substring(0, 20)));
		} else {
			super.write(tag, replaceMdn(msg));
		}
	}

	@Override
	protected String LoggerName() {
		return "ctsiProtocol";
	}

	// 隐藏以 url: 开头的日志中以1开头的11到13位数字
	private String replaceMdn(String msg) {
		if (TextUtils.isEmpty(msg) || !msg.startsWith("url:")) {
			return msg;
		}
		String msgrev = msg;
		String pstr = "1\\d{10,12}";
		String msrep = "***********";
		Pattern pat = Pattern.compile(pstr);
		Matcher mat = pat.matcher(msg);
		// Each match is replaced everywhere it occurs in the message, e.g. "url:/q?m=13912345678"
		// becomes "url:/q?m=***********". A match can also sit inside a longer number.
		while (mat.find()) {
			String istr = mat.group();
			msgrev = msgrev.replace(istr, msrep);
		}
		return msgrev;
	}

}
