/*
 * Lazily creates one shared logger named "mts" that writes under G.INSTANCE_LOG_PATH; the
 * synchronized accessor stops concurrent first calls from creating two.
 */
package com.vallalor.android.mts.client.util;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.BaseLogUtils;

class CtsiLog extends BaseLogUtils {
	private static CtsiLog log;
	public static synchronized CtsiLog log(){
		if(log==null)
		{
			log=new CtsiLog();
		}
		return log;
	}
	
	@Override
	protected String getLogPath() {
		return G.INSTANCE_LOG_PATH;
	}

	@Override
	protected String LoggerName() {
		return "mts";
	}
	
	
}
