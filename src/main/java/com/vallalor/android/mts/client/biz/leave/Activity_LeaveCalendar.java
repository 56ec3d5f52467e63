/*
 * Shows a calendar of leave records, with a list of the records that fall on the tapped day. When
 * the calendar asks to refresh a time range, a PostListVacationsThread is started for that range.
 * On success its listener writes the server records to the local database and reloads everything
 * from there. On a network, timeout or server failure it reloads from the database alone. Three
 * lists are shared: leaveLogs holds every loaded record, leaveDateList the day keys marked on the
 * calendar, and selectedDayLeaveLogs the rows the adapter shows.
 */
package com.vallalor.android.mts.client.biz.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.LeaveInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.LeaveImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.vacation.PostListVacationsListener;
import com.vallalor.android.mts.client.biz.protocal.vacation.PostListVacationsResponse;
import com.vallalor.android.mts.client.biz.protocal.vacation.PostListVacationsThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.view.calendar.CalendarListener;
import com.vallalor.android.mts.client.common.view.calendar.CalendarViewFlipper;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 请假日历视图
 */
public class Activity_LeaveCalendar extends SimpleActivity {
	/**
	 * 请假日历列表显示视图
	 */
	private CalendarViewFlipper viewFlipper;
	/**
	 * 请假记录视图
	 */
	private ListView lsv_leaveLogs;
	/**
	 * 从数据库中查找请假表
	 */
	private LeaveInterface db_leave;
	/**
	 * 请假记录列表适配器
	 */
	private LeaveLogAdapter adapter;
	/**
	 * 从服务器获取请假记录线程
	 */
	PostListVacationsThread leaveLogsRequireThread;
	/**
	 * 本地数据库请假数据
	 */
	private List<LeaveLog> leaveLogs = new ArrayList<LeaveLog>();
	/**
	 * 带有请假记录的日期列表
	 */
	private List<String> leaveDateList = new ArrayList<String>();
	/**
	 * 在所选日期下有请假记录的列表
	 */
	private List<LeaveLog> selectedDayLeaveLogs = new ArrayList<LeaveLog>();
	/**
	 * 获得选择的日期的请假记录及请假日期列表。
	 */
	CalClick changeDateListener = new CalClick();

	/**
	 * Range keys of the form millisMin-millisMax already passed to refresh, each kept once.
	 */
	private List<String> updatedMonths = new ArrayList<String>();
	/**
	 * 标题右按钮（新建请假按钮）点击事件处理.
	 */
	private View.OnClickListener OnRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // Opens the report screen in create mode with request code 1, so onActivityResult can
            // merge the record it returns.
            Intent i = new Intent();
            i.setClass(Activity_LeaveCalendar.this, Activity_Leave_Report.class);
            i.putExtra("leave_detail",false);
            i.putExtra("leave_type",0);
            startActivityForResult(i,1);
		}
	};
	/**
	 * 请假条目点击事件处理
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes selectedDayLeaveLogs, the same list the adapter draws from, so the
			// record matches the tapped row.
			LeaveLog log = selectedDayLeaveLogs.get(position);
			Intent intent = new Intent();
			intent.setClass(Activity_LeaveCalendar.this,Activity_Leave_Overview.class);
			intent.putExtra("leave_detail", true);
			intent.putExtra("leave_id", log.getId());
			intent.putExtra("leave_status", log.getStatus());
			startActivityForResult(intent,1);
		}
	};
	/**
	 * 获取请假记录回调Listener
	 */
	private PostListVacationsListener leaveLogsRequireListener = new PostListVacationsListener() {

		@Override
		public void onUnavaiableNetwork() {
			getLeaveLogFromDB();
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			getLeaveLogFromDB();
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void onServerException(String msg) {
			getLeaveLogFromDB();
			dismissSpinnerDialog();
			showToast(msg);
		}

		@Override
		public void onPrev() {
			// The spinner shown here is dismissed by each of the other callbacks.
			showSpinnerDialog("请假记录更新中");
		}

		@Override
		public void updatable() {
			// A newer app version is required, so no data is loaded; the version dialog is opened
			// instead.
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_LeaveCalendar.this,Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostListVacationsResponse response,long minTime,long maxTime) {
			dismissSpinnerDialog();
			// Database failures are logged and only reported, so the reload below still runs and
			// shows whatever the database now holds.
			try {
				db_leave.deleteDependTimes(minTime,maxTime);
                db_leave.listInert(response.getResponse().getLeaveLogs());
			} catch (SqliteException e) {
				MTSUtils.write(e);
				Activity_LeaveCalendar.this.showToast("写入数据时发生错误！", 0);
			}catch (Exception e){
				MTSUtils.write(e);
			}

			getLeaveLogFromDB();

			leaveDateList = getLeaveDates(leaveLogs);

			viewFlipper.setSelectedDateList(leaveDateList);
			showToast("更新请假记录成功");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		setTitle(getDefaultApplication().getSkinManager().title_main_leave(title));
		setContentView(R.layout.activity_leave_calendar);
		hideBottomLine();

		viewFlipper = (CalendarViewFlipper) findViewById(R.id.vf_calendar);
		lsv_leaveLogs = (ListView) findViewById(R.id.lsv_leaveLogs);
		setRightButton("新建", OnRightButtonClickListener);
		db_leave = new LeaveImp(this);
		lsv_leaveLogs.setOnItemClickListener(itemClickListener);
		adapter = new LeaveLogAdapter(this);
		lsv_leaveLogs.setAdapter(adapter);

		// The calendar starts on the current date, and changeDateListener receives both day taps
		// and refresh requests.
		viewFlipper.init(Calendar.getInstance(),leaveDateList,changeDateListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both screens are launched with request code 1, and result code 1 means a record came
		// back under the extra "log".
		if(requestCode==1&&resultCode==1) {
			boolean flag = false;
			LeaveLog log = data.getExtras().getParcelable("log");
			for (int i = 0; i < leaveLogs.size(); i++) {
				LeaveLog log1 = leaveLogs.get(i);
				// A record with a matching id is updated in place, and the rows show it after
				// notifyDataSetChanged. Otherwise the loop ends without a match and the record is
				// appended to leaveLogs.
				if (log1.getId().equals(log.getId())) {
					if (log1.getStartTime() != log.getStartTime())
						log1.setStartTime(log.getStartTime());
					if (log1.getEndTime() != log.getEndTime())
						log1.setEndTime(log.getEndTime());
					if (log1.getStatus() != log.getStatus())
						log1.setStatus(log.getStatus());
					if (log1.getType() != log.getType())
						log1.setType(log.getType());
					flag = true;
					break;
				}
			}
			if (!flag)
				leaveLogs.add(log);
			leaveDateList = getLeaveDates(leaveLogs);
			viewFlipper.setSelectedDateList(leaveDateList);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Only the today item returns true; the refresh item leaves result false.
		case R.id.menu_today:
			viewFlipper.skipTo(Calendar.getInstance());
			result = true;
			break;
		case R.id.menu_reflesh:
			viewFlipper.refreshActivedMonth();
		}
		return result;
	}

	/**
	 * 数据适配器
	 */
	private class LeaveLogAdapter extends BaseAdapter {
		Context context;

		public LeaveLogAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return selectedDayLeaveLogs.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedDayLeaveLogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used.
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.adapter_leave_log, null);
			holder.title = (TextView) view.findViewById(R.id.txv_title);
			holder.time = (TextView) view.findViewById(R.id.txv_time);
			holder.img = (ImageView) view.findViewById(R.id.img_type);

			LeaveLog log = selectedDayLeaveLogs.get(position);
			// Status 1, 2 and 3 pick an icon; any other status keeps the layout's default image.
			switch (log.getStatus()) {
				case 1:
					holder.img.setImageResource(R.drawable.img_tip_ok);
					break;
				case 2:
					holder.img.setImageResource(R.drawable.img_tip_refuse);
					break;
				case 3:
					holder.img.setImageResource(R.drawable.img_tip_cancel);
					break;
			}
			String type = "";
			Calendar cal = Calendar.getInstance();

			// Type codes 1 to 9 map to leave names; any other code leaves the title empty.
			switch (log.getType()) {
				case 1:type = "年假";break;
				case 2:type = "轮休";break;
				case 3:type = "事假";break;
				case 4:type = "病假";break;
				case 5:type = "婚假";break;
				case 6:type = "产假";break;
				case 7:type = "丧假";break;
				case 8:type = "工伤";break;
				case 9:type = "其他";break;
			}
			holder.title.setText(type);
			long st = log.getStartTime();
			long et = log.getEndTime();
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTimeInMillis(st);
			cal2.setTimeInMillis(et);
			// Both ends are set to midnight, so day counts calendar days crossed rather than
			// elapsed time. For example, 23:00 on 1 March to 01:00 on 2 March gives 1, and the row
			// reads "3月1日23:00 - 3月2日1:00". Two times on the same day give 0 and a short form such
			// as "9:05--17:30".
			CalendarViewFlipper.setMidnight(cal1);
			CalendarViewFlipper.setMidnight(cal2);
			int day = millisecondsToDays(cal2.getTimeInMillis() - cal1.getTimeInMillis());
			StringBuffer sb = new StringBuffer();
			if (day > 0) {
				cal.setTimeInMillis(st);
				// Calendar.MONTH is zero-based, hence the +1. Minutes are zero-padded but hours
				// are not.
				sb.append(cal.get(Calendar.MONTH) + 1);
				sb.append("月");
				sb.append(cal.get(Calendar.DATE));
				sb.append("日");
				int min = cal.get(Calendar.MINUTE);
				sb.append(cal.get(Calendar.HOUR_OF_DAY) + ":" + (min<10 ? "0"+min : min));
				sb.append(" - ");
				cal.setTimeInMillis(et);
				sb.append(cal.get(Calendar.MONTH) + 1);
				sb.append("月");
				sb.append(cal.get(Calendar.DATE));
				sb.append("日");
				min = cal.get(Calendar.MINUTE);
				sb.append(cal.get(Calendar.HOUR_OF_DAY)+":"+(min<10 ? "0"+min : min));
			} else {
				cal.setTimeInMillis(log.getStartTime());
				int min = cal.get(Calendar.MINUTE);
				sb.append(cal.get(Calendar.HOUR_OF_DAY)+":"+(min<10 ? "0"+min : min));
				sb.append("--");
				cal.setTimeInMillis(log.getEndTime());
				min = cal.get(Calendar.MINUTE);
				sb.append(cal.get(Calendar.HOUR_OF_DAY)+":"+(min<10 ? "0"+min : min));
			}
			holder.time.setText(sb.toString());
			return view;
		}
	}

	static class ViewHolder {
		public TextView title;
		public TextView time;
		public ImageView img;
	}

	/**
	 * 从已批准的请假记录中获得请假的所有日期，考虑跨天的情况
	 * @param leaveLogs 请假记录
	 * @return 日期列表
	 */
	private List<String> getLeaveDates(List<LeaveLog> leaveLogs) {
		List<String> result = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for (LeaveLog leaveLog : leaveLogs) {
			if (leaveLog.getStatus() == 1) {
				long startTime = leaveLog.getStartTime();
				Calendar cal1 = Calendar.getInstance();
				cal1.setTimeInMillis(startTime);
				// Only the hour and minute are cleared, so the walk starts at the beginning of the
				// start day. It adds one key per day while that day's start is still before the
				// end time. For example, 09:00 on 1 March to 18:00 on 2 March yields keys for both
				// days.
				cal1.set(Calendar.HOUR_OF_DAY, 0);
				cal1.set(Calendar.MINUTE, 0);
				long endTime = leaveLog.getEndTime();
				Calendar cal2 = Calendar.getInstance();
				cal2.setTimeInMillis(endTime);
				while (cal1.before(cal2)) {
					sb.delete(0, sb.length());
					sb.append(cal1.get(Calendar.YEAR));
					sb.append("-");
					// The key uses the zero-based month without padding, so 5 March of year Y
					// becomes "Y-2-5".
					sb.append(cal1.get(Calendar.MONTH));
					sb.append("-");
					sb.append(cal1.get(Calendar.DATE));
					// The contains check keeps each day once when records overlap; it is a linear
					// scan of the result list.
					if (!result.contains(sb.toString()))
						result.add(sb.toString());
					cal1.add(Calendar.DATE, 1);
				}
			}
		}
		return result;
	}

	/**
	 * 将毫秒转换成天数
	 * @param l 时间差
	 * @return 天
	 */
	private int millisecondsToDays(long l) {
		// The divisor is 86,400,000 ms, which fits in an int. Division truncates, so 1.5 days
		// gives 1.
		return (int) (l / (3600 * 24 * 1000));
	}

	/**
	 * 判断第一个时间是否早于第二个时间
	 */
	private boolean isBefore(Calendar startDate, Calendar endDate) {
		// The comparison is strict, so equal times return false.
		if (startDate.getTimeInMillis() < endDate.getTimeInMillis())
			return true;
		else
			return false;
	}

	/**
	 * 从本地数据库中检索请假记录
	 */
	public void getLeaveLogFromDB(){
		try {
			// If the query fails, leaveLogs keeps its previous contents and finish() is requested.
			// The date list below is still rebuilt from those old contents.
			leaveLogs = db_leave.getAllLeaveLogs();
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("数据库请求出错", Toast.LENGTH_SHORT);
			finish();
		}
		leaveDateList = getLeaveDates(leaveLogs);
		viewFlipper.setSelectedDateList(leaveDateList);
	}
	/**
	 * 根据选择的日期，查找该日期下是否有请假记录，如果有，则显示
	 */
	private class CalClick implements CalendarListener {
		@Override
		public void handleClick(Calendar cal) {
			// Records are chosen again from all of leaveLogs on every tap, so the list only shows
			// records for the tapped day.
			selectedDayLeaveLogs.clear();
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			for (LeaveLog leaveLog : leaveLogs) {
				boolean flag = false;
				long startTime = leaveLog.getStartTime();
				c1.setTimeInMillis(startTime);
				long endTime = leaveLog.getEndTime();
				c2.setTimeInMillis(endTime);
				// A record matches if its start day or end day equals the tapped day. It also
				// matches if the tapped day is on or after the start midnight and before the end
				// midnight. For example, leave from 1 to 3 March matches a tap on 2 March through
				// the range check.
				CalendarViewFlipper.setMidnight(c1);
				CalendarViewFlipper.setMidnight(c2);
				if (CalendarViewFlipper.sameDate(c1, cal))
					flag = true;
				if (CalendarViewFlipper.sameDate(c2, cal))
					flag = true;
				if (isBefore(cal, c2)) {
					if (!isBefore(cal, c1))
						flag = true;
				}
				if (flag) {
					selectedDayLeaveLogs.add(leaveLog);
				}
			}
			adapter.notifyDataSetChanged();
		}

		/**
		 * 此方法提供系统流转从服务器获取请假记录并更新
		 */
		@Override
		public void refresh(CalendarViewFlipper cv, long millisMin, long millisMax) {
			// The thread fetches records for the requested range and reports to
			// leaveLogsRequireListener. Its onSuccess then writes them to the database and marks
			// the calendar again.
			leaveLogsRequireThread = new PostListVacationsThread(
					Activity_LeaveCalendar.this,
					millisMin, millisMax,0,leaveLogsRequireListener);
			leaveLogsRequireThread.start();
			String updatedMonth = millisMin+"-"+millisMax;
			if (!updatedMonths.contains(updatedMonth)) {
				updatedMonths.add(updatedMonth);
			}
		}
	}
}
