/*
 * Process-wide SDK logger: writes under "ctsi/logs/ctc/" on external storage as "ctc", reports
 * debug off, and serialises writes on one shared instance.
 */
package com.vallalor.ctc.sdk.object;

import android.os.Environment;

import com.vallalor.logs.BaseLogUtils;

public class CtsiLog extends BaseLogUtils {
    private static CtsiLog log;
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CtsiLog log(){
    	if (log==null)
    		log = new CtsiLog();
    	return log;
    }
	@Override
	public boolean isDebug() {
		return false;
	}

	@Override
	protected String getLogPath() {
		return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ctsi/logs/ctc/";
	}
	@Override
	public synchronized void write(String content) {
		super.write(content);
	}
	@Override
	public synchronized void write(String tag, String content) {
		super.write(tag, content);
	}

	@Override
	protected String LoggerName() {
		return "ctc";
	}
}
