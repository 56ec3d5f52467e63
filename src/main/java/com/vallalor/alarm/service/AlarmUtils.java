/*
 * Static helpers that build plan identifiers and compute alarm trigger times in milliseconds.
 */
package com.vallalor.alarm.service;

import com.vallalor.utils.EncodeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

public class AlarmUtils {

	/**
	 * 获取统一规则的计划ID
	 * 
	 * @param action
	 * @param extra
	 * @throws UnsupportedEncodingException
	 */
	public static String getId(String action, String extra)
			throws UnsupportedEncodingException {
		// The same action and extra always give the same id, so adding such a plan again replaces
		// the earlier one in CtsiAlarmManager.
		return EncodeUtils.Base64_Encode(action + "@@" + extra);
	}

	/**
	 * 获取当前计算后的提醒时间
	 * 
	 * @param h
	 *            提醒时间的小时
	 * @param m
	 *            提醒时间的分钟
	 */
	public static long getWakeTime(int h, int m) {
		// 默认时区、中国区域设置的日历
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// 当前的小时,分钟
		int h_now = c.get(Calendar.HOUR_OF_DAY);
		int m_now = c.get(Calendar.MINUTE);
		// 换算为当天的分钟数
		int m_total_now = h_now * 60 + m_now;
		int m_total_setting = h * 60 + m;
		// 今天的提醒时间已过，则顺延到明天
		if (m_total_now >= m_total_setting) {
			c.add(Calendar.DATE, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 获取提醒时间（第一次）
	 */
	public static long getEndAlertWakeTime(int hour, int minute) {
		// Example: (1, 30) returns the current time plus 5,400,000 ms.
		return System.currentTimeMillis() + minute * 60 * 1000 + hour * 60
				* 60 * 1000;
	}
}
