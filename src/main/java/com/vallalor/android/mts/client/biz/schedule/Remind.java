/*
 * Plain mutable record of one reminder. Activity_RemindSetting writes remind_date as year-MM-dd
 * and remind_time as hour:minute:0, and parses them back by splitting on "-" and ":". The
 * no-argument constructor leaves both switches and remind false.
 */
package com.vallalor.android.mts.client.biz.schedule;

import java.util.Date;

public class Remind {
	public boolean shake = false;
	public boolean ring = false;
	public int id;
	public Date date;
	public String title;
	public String content;
	public String remind_time;
	public String remind_date;
	public boolean remind = false;

	public Remind() {
	}

	public Remind(boolean shake, boolean ring, int id, Date date, String title, String content, String remind_time, String remind_date, boolean remind) {
		this.shake = shake;
		this.ring = ring;
		this.id = id;
		this.date = date;
		this.title = title;
		this.content = content;
		this.remind_time = remind_time;
		this.remind_date = remind_date;
		this.remind = remind;
	}
}
