/*
 * Writes two kinds of diagnostic text blocks: a startup summary of the device and app, and an
 * audit record when the user manually deletes a draft work report. The startup block goes through
 * MTSUtils.write and is also returned; the deletion record goes to the TaskWorkLog log instead.
 */
package com.vallalor.android.mts.client.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;
import com.vallalor.utils.logs.TaskWorkLog;

import java.util.Date;

public class AppLog {
	/**
	 * Collects model, Android version, manufacturer, IMSI and app version into one block; the same
	 * text is written to the log and returned so the caller can reuse it.
	 */
	public static String log(Context context) {
		StringBuffer buf_start = new StringBuffer();
		buf_start.append("********************初始化日志***********************\n");
		buf_start.append("手机型号：" + Build.MODEL);
		buf_start.append("\n");
		buf_start.append("手机固件：" + Utils.GetTelephoneAndroidVersion());
		buf_start.append("\n");
		buf_start.append("手机厂商：" + Build.MANUFACTURER);
		buf_start.append("\n");
		buf_start.append("imsi：" + MTSUtils.GetPhoneIMSI(context));
		buf_start.append("\n");
		// The version number here is a literal, kept apart from VersionFinal.VERSION_NAME.
		buf_start.append("版本号：3.5.1  " + G.VERSION_BUILD);
		buf_start.append("\n");
		MTSUtils.write(buf_start.toString());
		return buf_start.toString();
	}

	/**
	 * 记录用户手动删除工作上报暂存箱记录的日志
	 * 
	 * @param workResult
	 */
	public static void logWorkReport(WorkResult workResult) {
		// A null work result writes nothing.
		if (workResult != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("********************用户开始手动删除工作上报暂存箱记录***********************\n");
			sb.append("删除时间：" + DateUtil.GetFullFormatDateString(new Date()));
			sb.append("\n");
			sb.append("工作上报的名称：" + workResult.getName());
			sb.append("\n");
			sb.append("工作上报ID：" + workResult.getId());
			sb.append("\n");
			sb.append("工作上报模板ID：" + workResult.getTemplateId());
			sb.append("\n");
			// A null or empty location text is replaced by a note that no location was taken.
			sb.append("工作上报定位地址：" + (TextUtils.isEmpty(workResult.getActualLocdesc()) ? "没有进行定位" : workResult.getActualLocdesc()));
			sb.append("\n");
			sb.append("********************结束***********************\n");
			TaskWorkLog.log().write(sb.toString());
		}

	}
}
