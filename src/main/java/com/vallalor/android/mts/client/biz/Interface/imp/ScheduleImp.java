/*
 * Stores calendar reminders in the schedule table and answers which days of a month have entries.
 * Dates are text of the form year-MM-dd with zero-padded month and day. Ring, shake and remind are
 * stored as the strings "true" or "false", which GetRemindFromCursor turns back into booleans. Day
 * lists come from raw SQL built by string concatenation, while single-reminder reads and writes go
 * through the helper with a Schedule URI. getCurrentRemind finds a reminder due at the current
 * date and minute, then sets its remind flag to "false" so that a later call does not return it
 * again.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.ScheduleInterface;
import com.vallalor.android.mts.client.biz.schedule.Remind;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleImp implements ScheduleInterface {
	IndsDBHelper mDbHelper;
	/**
	 * Projection shared by every query that feeds GetRemindFromCursor; it must keep all eight
	 * columns because that method looks each one up by name.
	 */
	String[] columns = new String[] { "id", "title", "content",
			"record_date", "remind_time", "remind", "shake", "ring" };
	String orderby = "pinyin";
	Context mContext;

	public ScheduleImp(Context context) {
		mContext = context;
		mDbHelper = new IndsDBHelper(mContext);

	}
	
	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String quoteSql(String value) {
		// A null value becomes the bare word null, which inside the surrounding quotes matches the
		// text 'null', not SQL NULL.
		return value == null ? "null" : value.replace("'", "''");
	}

	@Override
	public List<Integer> getScheduledDayBy(int begin,int end, int year, int month) throws SqliteException {
		// SQLite substr is 1-based. Example: year 2014 and month 11 compare the first end = 8
		// characters with '2014-11-'. With begin = 9 the rest of the string is read as the day.
		// The month is zero-padded here. Grouping on the whole record_date returns each date
		// once.
		String sql = "select substr(record_date," + begin + ") from schedule where substr(record_date, 1, " + end
				+ ")='" + year + "-" + (month < 10 ? ("0" + month) : month) + "-' group by substr(record_date, 1)";
	
		List<Integer> result = new ArrayList<Integer>();
		Cursor c = null;
		try {
			c = mDbHelper.querySql(sql);
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// getInt turns the text suffix into a number, so '2014-11-05' read from
					// position 9 yields 5.
					int day= c.getInt(0);
					result.add(day);
					c.moveToNext();
				}
			}
			c.close();
			return result;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	
	
	@Override
	public List<Integer> getScheduledDayAfterDay(int begin,int end, int year, int month,int minday) throws SqliteException {
		// Same query as getScheduledDayBy plus a numeric lower bound on the day: with minday = 15
		// the cast turns '05' into 5 and drops it, while '15' to '31' stay.
		String sql = "select substr(record_date," + begin + ") from schedule where substr(record_date, 1, " + end
				+ ")='" + year + "-" + (month < 10 ? ("0" + month) : month) + "-' and cast(substr(record_date," + begin + ") as int) >= " + minday
				+ " group by substr(record_date, 1)";
		List<Integer> result = new ArrayList<Integer>();
		Cursor c = null;
		try {
			c = mDbHelper.querySql(sql);
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int day= c.getInt(0);
					result.add(day);
					c.moveToNext();
				}
			}
			c.close();
			return result;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	
	@Override
	public List<Integer> getScheduledDayBeforeDay(int begin,int end, int year, int month,int maxday) throws SqliteException {
		// Mirror of getScheduledDayAfterDay with an upper bound: maxday = 10 keeps days '01' to
		// '10'.
		String sql = "select substr(record_date," + begin + ") from schedule where substr(record_date, 1, " + end
				+ ")='" + year + "-" + (month < 10 ? ("0" + month) : month) + "-' and cast(substr(record_date," + begin + ") as int) <= " + maxday
				+ " group by substr(record_date, 1)";
		List<Integer> result = new ArrayList<Integer>();
		Cursor c = null;
		try {
			c = mDbHelper.querySql(sql);
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int day= c.getInt(0);
					result.add(day);
					c.moveToNext();
				}
			}
			c.close();
			return result;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	
	@Override
	public Remind getRemindById(String id) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("Schedule", id);
		Cursor c = null;
		try {
			c = mDbHelper.query(uri, columns, null, null, null);
			// An empty result raises code 2; the catch below closes the cursor and rethrows the
			// exception.
			if (c == null || !c.moveToFirst()) {
				throw new SqliteException(2,
						"not find remind of id" + id);
			}
			// Only the first row is read; the row is addressed through the id in the URI.
			Remind model = GetRemindFromCursor(c);
			if (c != null)
				c.close();
			return model;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}

	}
	
	
	/**
	 * Builds a Remind from the current row by column name. Boolean.valueOf yields true only for
	 * the text "true" in any letter case, so null or any other stored value reads as false.
	 */
	private Remind GetRemindFromCursor(Cursor c) {
		Remind remind = new Remind();
		remind.id = c.getInt(c.getColumnIndex("id"));
		remind.content = c.getString(c.getColumnIndex("content"));
		remind.title = c.getString(c.getColumnIndex("title"));
		remind.ring = Boolean.valueOf(c.getString(c.getColumnIndex("ring")));
		remind.shake = Boolean
				.valueOf(c.getString(c.getColumnIndex("shake")));
		remind.remind = Boolean.valueOf(c.getString(c
				.getColumnIndex("remind")));

		remind.remind_time = c.getString(c.getColumnIndex("remind_time"));
		remind.remind_date = c.getString(c.getColumnIndex("record_date"));
		return remind;
	}
	
	@Override
	public void deleteRemindById(String id) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("Schedule", id);
		// Selection and args are null, so the row deleted is chosen by the id in the URI alone.
		mDbHelper.DeleteOnly(uri, null, null);
	}
	
	@Override
	public List<Remind> getRemindsByDate(int year, int month, int day)
			throws SqliteException {
		List<Remind> results = new ArrayList<Remind>();
		Uri uri = IndsDBProvider.GenerateUri("Schedule");
		Cursor c = null;
		String selection = "record_date=?";
		// Example: 2014, 3, 7 gives '2014-03-07', the same padded form that the day queries and
		// getScheduledDay rely on.
		String[] selectionArgs = { year + "-"
				+ (month < 10 ? ("0" + month) : month) + "-"
				+ (day < 10 ? ("0" + day) : day) };

		// This local ordering hides the orderby field and lists the highest id first.
		String orderby = "id desc";
		try {
			c = mDbHelper.query(uri, columns, selection, selectionArgs, orderby);
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					results.add(GetRemindFromCursor(c));
					c.moveToNext();
				}
			}
			c.close();
			return results;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	
	
	@Override
	public void UpdateRemind(int id, String title, String content,
			String remindTime, boolean shake, boolean ring) throws SqliteException{
		
		Uri uri = IndsDBProvider.GenerateUri("Schedule",
				String.valueOf(id));
		// A null remindTime means no alarm: remind is stored as "false" and the time as "0:0:0";
		// any other time sets remind to "true".
		String remind = "false";
		if (remindTime != null) {
			remind = "true";
		} else {
			remindTime = "0:0:0";
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("remind_time", remindTime);
		values.put("remind", remind);
		// Booleans are written as "true" or "false" text so that GetRemindFromCursor can read them
		// back with Boolean.valueOf.
		values.put("shake", String.valueOf(shake));
		values.put("ring", String.valueOf(ring));
		mDbHelper.UpdateOnly(uri, values, null, null);
	}
	/**
	 * Same as the overload above, but also moves the reminder to remindDate by writing
	 * record_date.
	 */
	@Override
	public void UpdateRemind(  int id,String title, String content,
			String remindDate,String remindTime, boolean shake, boolean ring) throws SqliteException{
		
		Uri uri = IndsDBProvider.GenerateUri("Schedule",
				String.valueOf(id));
		String remind = "false";
		if (remindTime != null) {
			remind = "true";
		} else {
			remindTime = "0:0:0";
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("record_date", remindDate);
		values.put("remind_time", remindTime);
		values.put("remind", remind);
		values.put("shake", String.valueOf(shake));
		values.put("ring", String.valueOf(ring));
		mDbHelper.UpdateOnly(uri, values, null, null);
	}
	
	@Override
	public  void addRemind( String title, String content, String recordDate, String remindTime, boolean shake, boolean ring)throws SqliteException{
		Uri uri = IndsDBProvider.GenerateUri("Schedule");
		String remind = "false";
		if (remindTime != null) {
			remind = "true";
		} else {
			remindTime = "0:0:0";
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("record_date", recordDate);
		values.put("remind_time", remindTime);
		values.put("remind", remind);
		values.put("shake", String.valueOf(shake));
		values.put("ring", String.valueOf(ring));


		// Adds a new row with the same text encoding as UpdateRemind; no id is put into values.
		mDbHelper.InsertOnly(uri, values);

	}
	@Override
	public int getMaxId(String date)throws SqliteException {
		String sql = "select max(id) from schedule where record_date='" + quoteSql(date) + "'";

		// MIN_VALUE is returned only when the cursor has no row; an aggregate such as max still
		// yields one row when no record has that date.
		int result = Integer.MIN_VALUE;

		Cursor c = null;
		try {
			c = mDbHelper.querySql(sql);
			if (c != null && c.moveToFirst()) {
				result = c.getInt(0);
			}
			c.close();
			return result;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	
	
	@Override
	public Remind getCurrentRemind() throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("Schedule");
				
		Calendar calendar=Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR);
		int month= calendar.get(Calendar.MONTH);
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		// Hour and minute are not zero-padded, so 9:05 gives "9:5:0". Seconds are fixed at 0, so
		// only times stored in that same unpadded whole-minute form match.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second=0;
		
		String selection = "record_date=? and remind_time=? and remind=?";
		String[] selectionArgs = { year + "-"
				+ (month < 10 ? ("0" + month) : month) + "-"
				+ (day < 10 ? ("0" + day) : day) , hour+":"+minute+":"+second,"true"};
		Cursor c=null;
		Remind remind=null;
		try {
			    c = mDbHelper.query(uri, columns, selection, selectionArgs, null);
			    // Only the first matching reminder is returned, and its date is set to the moment
			    // of this call.
			    if (c != null && c.moveToFirst()) {
				    remind = GetRemindFromCursor(c);
				    remind.date=calendar.getTime();
			    }
			    
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
		// The cursor is closed before the update, so it is not held open across the write.
		if (c != null)
			c.close();

		if (remind != null) {
				ContentValues values = new ContentValues();
				values.put("remind", "false");// 提醒后，不再提醒//
				// The update is keyed by the reminder's id, so only the reminder just returned
				// loses its flag.
				String updateSelection = "id=?";
				String[] updateSelectionArgs = new String[] { String
						.valueOf(remind.id) };
				mDbHelper.UpdateOnly(uri, values, updateSelection,
						updateSelectionArgs);

		}

		// Null when nothing is due at this minute.
		return remind;
	}
	
	@Override
	public List<String> getScheduledDay(String min, String max) throws SqliteException{
		// This is a range test on text; with padded dates, string order equals date order, so
		// '2014-03-01' to '2014-03-31' covers March, and group by returns each date once.
		String sql = "select record_date from Schedule where record_date>='" + quoteSql(min) + "'  and record_date<='"
				+ quoteSql(max) + "' group by record_date";

		List<String> result = new ArrayList<String>();
	
		Cursor c = null;
		try {
			c = mDbHelper.querySql(sql);
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String day= c.getString(0);
					result.add(day);
					c.moveToNext();
				}
			}
			if (c != null)
				c.close();
			return result;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	
	}
	
}
