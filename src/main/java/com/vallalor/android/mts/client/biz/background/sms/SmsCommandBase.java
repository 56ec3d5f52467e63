package com.vallalor.android.mts.client.biz.background.sms;

import android.content.Context;

import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.Date;

public class SmsCommandBase {
	private static final String DATE_REFERENCE = "2000-01-01 00:00:00";
	SmsCommandContent content;

	Long timeout;
	Context mContext;

	// 短信头, 流水id, imsi
	String header, classid, imsi;

	public SmsCommandBase(Context context, String smsbody) throws Exception {
		String[] bodies = smsbody.split(":");
		if (bodies.length < 5) {
			throw new Exception("sms format exception");
		}
		mContext = context;
		header = bodies[0];
		classid = bodies[1];
		imsi = bodies[2];
		timeout = Long.valueOf(bodies[3]);

		// 取具体命令对象
		content = SmsCommandContent.CommondFactory(mContext, timeout,
				bodies[4]);
		MTSUtils.write("timeout:" + timeout);

	}

	public void execute() {
		// Commond Exection start
		if (!hasTimeout(timeout) && content != null) {
			content.Do();
		}
	}
	
	public static boolean hasTimeout(long timeout) {
		boolean flag = false;
		if (timeout != -1) {
			long thistime = new Date().getTime()
					- DateUtil.String2Date(DATE_REFERENCE).getTime();

			if (thistime < timeout) {
				flag = true;
			}
		}

		return flag;
	}

}
