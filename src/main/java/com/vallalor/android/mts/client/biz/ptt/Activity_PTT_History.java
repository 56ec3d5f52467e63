/*
 * Lists stored talk history records, reloaded from storage on every onStart. Each row shows main
 * and sub text and a time label relative to now. now is captured once in onCreate, so labels stay
 * relative to when the screen was created, not to when it is redrawn. Tapping a record reloads its
 * JSON by id. Type 1 opens contact detail for its single number, type 2 opens Activity_PTT_Group
 * with the record's id, and other types do nothing.
 */
package com.vallalor.android.mts.client.biz.ptt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.TalkHistoryInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TalkHistoryImp;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_ContactDetail;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Base;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Multi;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Single;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_PTT_History extends BaseLogicActivity {
	/**
	 * Row view acting as its own holder, recycled by casting convertView back.
	 */
	class ViewHolder extends FrameLayout {
		TextView txv_main;
		TextView txv_sub;
		TextView txv_time;

		TalkHistory_Base history;

		public ViewHolder() {
			super(Activity_PTT_History.this);
			mInflater.inflate(R.layout.adapter_ptt_history, this);
			txv_main = (TextView) findViewById(R.id.txv_main);
			txv_sub = (TextView) findViewById(R.id.txv_sub);
			txv_time = (TextView) findViewById(R.id.txv_time);
		}

		private void setDetail(TalkHistory_Base history) {
			this.history = history;
			txv_main.setText(history.getMain());
			txv_sub.setText(history.getSub());
			txv_time.setText(parseTime(history.getTime(), now));
		}

		/**
		 * Picks the label by where time falls against local midnight of now. The same day or later
		 * gives HH:mm, and the previous day gives the fixed yesterday label. Earlier in the
		 * current Monday-started week gives the weekday name, and anything older gives a full
		 * date.
		 */
		private String parseTime(long time, long now) {

			String result = null;

			// dayStart is the local midnight, in the default time zone, of the day containing now.
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(now);
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			long dayStart = start.getTimeInMillis();
			if (time >= dayStart) {
				result = DateUtil.Date2String(new Date(time), "HH:mm");
			} else {
				// 如果time在目标时间的前一天
				long yesterDayStart = dayStart - day;
				// yesterDayStart is one fixed 86400000 ms day before dayStart.
				if (time >= yesterDayStart)
					result = "昨天";
				else {
					// 取出目标时间所在的本星期的星期一

					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(dayStart);
					// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Minus one this gives Monday=1,
					// and Sunday's 0 is mapped to 7. The Calendar uses the default time zone,
					// as does dayStart.
					int week = c.get(Calendar.DAY_OF_WEEK) - 1;
					if (week == 0)
						week = 7;

					// For a Wednesday, DAY_OF_WEEK is 4 and week is 3, so mondyStart is dayStart
					// minus 2 days; for a Sunday week is 7, reaching back 6 days.
					long mondyStart = dayStart - (week - 1) * day;

					if (time >= mondyStart) {
						// 本周
						result = DateUtil.getWeekOfDate(new Date(time));
					} else {
						// 日期
						result = DateUtil.GetFullFormatDateString(new Date(time));
					}

				}

			}

			return result;
		}
	}

	private static final long day = 86400000L;
	ListView lsv_talk;
	LayoutInflater mInflater;

	long now;
	TalkHistoryInterface talkHistoryImp;

	ArrayList<TalkHistory_Base> histories = new ArrayList<TalkHistory_Base>();

	private AdapterView.OnItemClickListener onListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// position indexes histories directly; the full record is read back as JSON by id and
			// parsed into the class that matches its type.
			TalkHistory_Base history = histories.get(position);
			String json = null;
			try {
				json = talkHistoryImp.getJsonById(history.getId());

				switch (history.getType()) {
				case 1:
					TalkHistory_Single single = G.fromJson(json, TalkHistory_Single.class);
					Intent detail = new Intent(Activity_PTT_History.this, Activity_ContactDetail.class);
					detail.putExtra("name", single.getNumber().getName());
					detail.putExtra("number", single.getNumber().getTelephone());
					detail.putExtra("depart", single.getNumber().getDepartmentName());
					detail.putExtra("ptt", single.getNumber().getPtt());
					startActivity(detail);
					break;
				case 2:
					TalkHistory_Multi multi = G.fromJson(json, TalkHistory_Multi.class);
					Intent multiList = new Intent(Activity_PTT_History.this, Activity_PTT_Group.class);
					multiList.putExtra("id", multi.getId());
					startActivity(multiList);
					break;
				}
			} catch (SqliteException e) {
				MTSUtils.write(e);
			} catch (Exception e) {
				if (json != null)
					MTSUtils.write(json);
				MTSUtils.write(e);
				showToast("数据结构异常！");
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
			} else {
				viewholder = (ViewHolder) convertView;
			}
			viewholder.setDetail(histories.get(position));
			return viewholder;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptt_history);
		lsv_talk = (ListView) findViewById(R.id.lsv_talk);
		mInflater = getLayoutInflater();
		now = new Date().getTime();
		talkHistoryImp = new TalkHistoryImp(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// histories is replaced by a new list; the adapter reads the field on every call, so
			// notifyDataSetChanged is enough to show it. On a storage error the previous list
			// stays.
			histories = talkHistoryImp.getHistories();
			// The adapter and click listener are attached on the first start only.
			if (lsv_talk.getAdapter() == null) {
				lsv_talk.setAdapter(adapter);
				lsv_talk.setOnItemClickListener(onListClickListener);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
	}
}
