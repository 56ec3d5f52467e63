/*
 * Holds a clerk's morning and afternoon sign-in and sign-out times as hour:minute strings and
 * tells whether the device's current local time falls in either window. The current time and each
 * boundary are turned into minutes since midnight before comparing.
 */
package com.vallalor.android.mts.client.biz.protocal;

import java.util.Calendar;

/**
 * 营业员工作时间
 * 
 */
public class CustomerWorkTime {
	private boolean hasSignConfig;
	private String signinAm;
	private String signoutAm;
	private String signinPm;
	private String signoutPm;

	public boolean isHasSignConfig() {
		return hasSignConfig;
	}

	public void setHasSignConfig(boolean hasSignConfig) {
		this.hasSignConfig = hasSignConfig;
	}

	public String getSigninAm() {
		return signinAm;
	}

	public void setSigninAm(String signinAm) {
		this.signinAm = signinAm;
	}

	public String getSignoutAm() {
		return signoutAm;
	}

	public void setSignoutAm(String signoutAm) {
		this.signoutAm = signoutAm;
	}

	public String getSigninPm() {
		return signinPm;
	}

	public void setSigninPm(String signinPm) {
		this.signinPm = signinPm;
	}

	public String getSignoutPm() {
		return signoutPm;
	}

	public void setSignoutPm(String signoutPm) {
		this.signoutPm = signoutPm;
	}

	public boolean isInWorkTime() {
		boolean result = false;
		Calendar date = Calendar.getInstance();
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int time = hour * 60 + minute;
		// Both bounds are exclusive, so 08:30 itself is outside a window that starts at "08:30". A
		// missing sign-out gives -1, which no time is below, so that window never matches.
		if ((time > getTime(getSigninAm()) && time < getTime(getSignoutAm())) || (time > getTime(getSigninPm()) && time < getTime(getSignoutPm()))) {
			result = true;
		}
		return result;
	}

	/**
	 * For example "13:05" gives 13*60+5 = 785. Null, or text without exactly one colon, gives -1,
	 * and non-numeric parts make Integer.valueOf throw.
	 */
	int getTime(String time) {
		int result = -1;
		if (time != null) {
			String[] temp = time.split(":");
			if (temp.length == 2) {
				int hourTemp = Integer.valueOf(temp[0]);
				int minuteTemp = Integer.valueOf(temp[1]);
				result = hourTemp * 60 + minuteTemp;
			}
		}
		return result;
	}

}
