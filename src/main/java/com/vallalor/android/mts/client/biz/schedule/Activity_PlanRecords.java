/*
 * Shows the reminders saved for one calendar day, given as year, month and day extras, as a list
 * with each reminder's title, time and alert kinds. onStart reloads the day from ScheduleImp each
 * time the screen becomes visible, so records added or changed in the other schedule screens
 * appear on return. recordArray, idList and the adapter's list must stay in step by position. A
 * tap opens one of two screens depending on the reminder's remind flag, and the context menu
 * deletes by position from the database and from both lists.
 */
package com.vallalor.android.mts.client.biz.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ScheduleInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

//历史每天计划记录
public class Activity_PlanRecords extends SimpleActivity {
	private MenuItem miNewRecord;	
	private ScheduleInterface scheduleImp;
	public int year;
	public int month;
	public int day;
	ListView remindListView;
	RelativeLayout addNewPlan;
	public RemindListAdapter arrayAdapter;
	/**
	 * Reminders of the shown day, in the order ScheduleImp returned them; the adapter holds this
	 * same list object.
	 */
	public List<Remind> recordArray;
	public Activity myListActivity;
	/**
	 * Database ids of recordArray's reminders in the same order; opening and deleting look up the
	 * id by list position.
	 */
	public List<Integer> idList = new ArrayList<Integer>();
	View.OnClickListener OnRightButtonClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the setting screen to add a reminder on the shown day; the new record appears
			// when onStart reloads on return.
			Activity_RemindSetting.AddTodayRemindSettingActivity(Activity_PlanRecords.this,year,month,day);
		}
	};		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_plans);
		setTitle(" 日程清单");
		setRightButton("新建", OnRightButtonClickListener);
		scheduleImp= new ScheduleImp(this);
		remindListView = (ListView) findViewById(R.id.remindlist);
		remindListView.setCacheColorHint(0);
		remindListView.setOnItemClickListener(ItemClickListner);
		addNewPlan = (RelativeLayout) findViewById(R.id.iv_calendar_plans_new);
		// Read without defaults, so a missing key yields 0 from Bundle.getInt.
		year = this.getIntent().getExtras().getInt("year");
		month = this.getIntent().getExtras().getInt("month");
		day = this.getIntent().getExtras().getInt("day");
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			recordArray = scheduleImp.getRemindsByDate(year, month, day);
			// Cleared before refilling so each id again sits at the same index as its reminder
			// after every reload.
			idList.clear();
			for (Remind r : recordArray) {
				idList.add(r.id);
			}
			// The adapter is created once and reused; setList stores the list reference, so later
			// removals from recordArray are what the adapter shows.
			if (arrayAdapter == null)
				arrayAdapter = new RemindListAdapter(this);
			arrayAdapter.setList(recordArray);
			if (recordArray.size() < 1)
				showToast("当日还没有制定计划");
			arrayAdapter.notifyDataSetChanged();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
			Calendar calendar = Calendar.getInstance();
			// Calendar months are zero-based, so the month extra is taken in that form: month 0
			// prints as 01.
			calendar.set(year, month, day);
			((TextView) findViewById(R.id.iv_calendar_plans_date)).setText(sdf.format(calendar.getTime()));
			remindListView.setAdapter(arrayAdapter);
			remindListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
			myListActivity = null;
			myListActivity = this;
		} catch (SqliteException e) {
			this.showToast(getResources().getString(R.string.msg_database_error));
			MTSUtils.write(e);
		}
	}

	@Override
	protected void onResume() {
		if (recordArray != null && recordArray.size() < 1)
			showToast("您今日还未创建计划！");
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Item id 1 is the only entry, matched in onContextItemSelected.
			menu.add(0, 1, 0, "删除");
			menu.setHeaderTitle("菜单");
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getItemId() == 1) {
			AdapterView.AdapterContextMenuInfo i = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// i.id comes from the adapter's getItemId, which returns the position, so this is the
			// row's index into idList and recordArray.
			int position = (int) i.id;
			getDialogManager().showYesNoDialog("提示", "确定删除此提醒记录",
					new DeleteClickListener(position), null);
		}

		return false;
	}

	class DeleteClickListener implements DialogInterface.OnClickListener {
		int index;

		public DeleteClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The database row is deleted first; both lists change only if that succeeds, so on
			// failure the row stays visible.
			int id = idList.get(index);
			try {
				scheduleImp.deleteRemindById(String.valueOf(id));
				idList.remove(index);
				// recordArray is the adapter's list, so removing here and notifying drops the row
				// from the screen.
				recordArray.remove(index);
				arrayAdapter.notifyDataSetChanged();
			} catch (SqliteException e) {
				MTSUtils.write(e);
				showToast(getResources().getString(
						R.string.msg_database_error));
				MTSUtils.write(e.getMessage());
			}
		}
	}

	private AdapterView.OnItemClickListener ItemClickListner = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {

			startEditRecordActivity(position);
		}
	};

	public void startEditRecordActivity(int index) {
		// Reminders whose remind flag is false, which the list marks as expired, open the history
		// screen; the rest open the setting screen.
		boolean isNew = !recordArray.get(index).remind;
		if (isNew) {
			Activity_RemindHistory.ShowHistorySettingActivity(this, idList.get(index), true);
		} else {
			Activity_RemindSetting.ShowRemindSettingActivity(this, idList.get(index), true);
		}
	}

	class RemindListAdapter extends BaseAdapter {
		private Context mcontext;
		private LayoutInflater mInflater;
		private List<Remind> ReList;

		public RemindListAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(mcontext);
		}

		public void setList(List<Remind> ReList) {
			this.ReList = ReList;
		}

		@Override
		public int getCount() {
			return ReList.size();
		}

		@Override
		public Object getItem(int position) {

			return ReList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id; onContextItemSelected relies on this to find the row
			// index.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup viewgroup) {
			View layout = convertView;
			// A recycled row view is reused as is; only a missing one is inflated.
			if (layout == null) {
				layout = mInflater.inflate(R.layout.adapter_calendar_plans,
						null);
			}
			TextView titleView = (TextView) layout.findViewById(R.id.txv_plan);
			TextView timeView = (TextView) layout.findViewById(R.id.txv_time);
			TextView summryView = (TextView) layout.findViewById(R.id.txv_remind);
			titleView.setText(ReList.get(position).title);
			StringBuilder timeData = null;
			try {
				// A stored "9:5:0" shows as 提醒时间:09:05, seconds dropped; any other part count
				// leaves timeData null and the raw string is shown, and a parsing exception is
				// logged and falls back the same way.
				String []times= ReList.get(position).remind_time.split(":");
				
				if(times.length==3){
				timeData=new StringBuilder();
				if(times[0].length()==1)
				timeData.append('0');
				timeData.append(times[0]);
                timeData.append(':');
                if(times[1].length()==1)
                	timeData.append('0');
				timeData.append(times[1]);
				}
			} catch (Exception e) {
				MTSUtils.write(e);
			}
			if(timeData!=null)
			  timeView.setText("提醒时间:"+timeData.toString());
			else 
			  timeView.setText(ReList.get(position).remind_time);
			 
			String Summry="";
			
			// Expired reminders show only 已过期; active ones always list 弹出, then 震动 and 铃声 when
			// those flags are set, joined with 、.
			if(!ReList.get(position).remind){
			  Summry="已过期"; 	
			
			}else
			{  
				Summry+="提醒方式:弹出";
				if(ReList.get(position).shake)
			    Summry+="、震动";
				if(ReList.get(position).ring)
				Summry+="、铃声";
				
			}
			summryView.setText(Summry);
			return layout;
		}
	}

	class MenuItemClickParent {

		protected Activity activity = null;

		public MenuItemClickParent(Activity mytestActivity) {
			activity = mytestActivity;
		}
	}

}
