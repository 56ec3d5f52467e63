/*
 * Lets the user choose the weekdays and times of day for attendance reminders, then saves them and
 * reschedules the reminders through a bound alarm service. The weekdays are kept twice: as a
 * seven-bit value in value_policy and as flags in isReminddays. Those flags drive the day list,
 * and the sorted times list drives the time list, whose first row is a header for adding a time. A
 * Dialog_SignSetting reports picked or deleted times back through timePickerListener. On back,
 * done() checks that days and times are both set or both empty, then binds the service. The
 * ServiceConnection cancels the old plans, registers the new ones and finishes the activity.
 */
package com.vallalor.android.mts.client.biz.sign.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.service.AlarmUtils;
import com.vallalor.alarm.service.ICtsiAlarmService;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.timer.AlarmPlans;
import com.vallalor.android.mts.client.biz.background.timer.CTSITimerService;
import com.vallalor.android.mts.client.biz.moresetting.SettingItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 考勤提醒设置
 *
 */
public class Activity_SignSetting extends SimpleActivity{

	//提醒周期的显示界面
	ListView lsv_date;
	//提醒周期设置时间
	ListView lsv_alarm;
	//整体界面
	ScrollView layout_main;
	//提醒日期列表
	List<SettingItem> remindDays;		

	//按位保存的提醒周期，第i位表示星期i+1
	private int value_policy=0;


	/**
	 * Index 0 is Monday and index 6 is Sunday, matching the order of remindDays and bit i of
	 * value_policy.
	 */
	private boolean []isReminddays = new boolean[7];

	/**
	 * Adapter for the seven weekday rows; position indexes both remindDays and isReminddays, so
	 * both must keep seven entries.
	 */
	BaseAdapter adapter_settingRemindDay=new BaseAdapter(){

		@Override
		public int getCount() {
			return remindDays.size();
		}

		@Override
		public Object getItem(int position) {
			return remindDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeAll(){
			remindDays.clear();
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored.
			View view=getLayoutInflater().inflate( R.layout.adapter_settingitem_remind_date,null);
			ImageView img_imgView=(ImageView) view.findViewById(R.id.img_image);
			TextView txv_fristLetter=(TextView) view.findViewById(R.id.txv_fristLetter);
			TextView txv_name=(TextView) view.findViewById(R.id.txv_name);
			SettingItem item=remindDays.get(position);
			if(isReminddays[position]){
				img_imgView.setImageResource(R.drawable.img_template_item_option_selected);
			}else{
				img_imgView.setImageResource(R.drawable.img_template_item_option_unselect);
			}

			// Splits each fixed label into its first character and the rest; the labels are
			// non-empty literals, so both substring calls stay in range.
			txv_fristLetter.setText(item.getText().substring(0,1));
			txv_name.setText(item.getText().substring(1));
			return view;
		}
	};


	/**
	 * Row 0 is the add header; rows 1..n show times.get(position - 1), so getCount is one more
	 * than the number of times.
	 */
	private BaseAdapter adapter_alarm=new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView!=null){
				// Rows are ViewHolder instances themselves, so a recycled view can be cast back
				// and refilled.
				viewHolder=(ViewHolder) convertView;//得到之前的view
			}else{
				viewHolder=new ViewHolder();
			}
			if(position==0){
				// The header carries zeros; setDetails only switches its layout for position 0.
				viewHolder.setDetails(0, 0,0);
			}else{
				SettingTime t=times.get(position-1);
				viewHolder.setDetails( position, t.hour, t.minute);
			}
			return viewHolder;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return times.size()+1;
		}
	};


	//提醒时间列表
	ArrayList<SettingTime> times;

	//时间比较器
	private Comparator<SettingTime> comparator=new Comparator<Activity_SignSetting
			.SettingTime>() {

		@Override
		public int compare(SettingTime left, SettingTime right) {
			// Compares times as minutes since midnight: 8:30 gives 510 and 18:00 gives 1080, so
			// 8:30 sorts first; values stay below 1440, so the subtraction cannot overflow.
			int weight_left=left.hour*60+left.minute;
			int weight_right=right.hour*60+right.minute;
			return weight_left-weight_right;
		}
	};



	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's ViewHolder holds the hour and minute last given to setDetails, which
			// preset the dialog's wheels.
			ViewHolder viewHolder=(ViewHolder) view;
			if(position==0){
				new Dialog_SignSetting(Activity_SignSetting.this, position,0, 0, timePickerListener).show();
			}else{
				new Dialog_SignSetting(Activity_SignSetting.this, position,viewHolder.hour, viewHolder.minute, timePickerListener).show();
			}
		}
	};

	//时间选择监听
	private Dialog_SignSetting.TimePickerListener timePickerListener=new Dialog_SignSetting.TimePickerListener() {

		@Override
		public void select(Dialog dialog, int position, int hour, int min) {
			// The header adds a new time only when no stored time has the same hour and minute;
			// any other position edits that row's time in place.
			if(position==0){//头部
				boolean repeated=false;
				for(SettingTime t:times){
					if(hour==t.getH()&&min==t.getM()){
						repeated=true;break;
					}
				}
				if(!repeated){
					SettingTime t=new SettingTime(hour, min);
					times.add(t);
				}else{
					getDialogManager().showErrorAlertDialog("提示", "请不要重复设置提醒时间");
				}
			}else{
				SettingTime t=times.get(position-1);
				t.setH(hour);
				t.setM(min);
			}
			// Re-sorting after every change keeps the row order, and so the position - 1 mapping
			// used by later clicks, in time order.
			sort();
			adapter_alarm.notifyDataSetChanged();
		}

		@Override
		public void delete(Dialog dialog, int position) {
			// Delete is only offered for item rows, so position - 1 is an index into times.
			times.remove(position-1);
			sort();
			adapter_alarm.notifyDataSetChanged();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signsetting);
		setTitle("考勤提醒设置");
		// initRemindWeek and initAlarms must run before any list draws, because they create
		// remindDays and times, which the adapters read.
		initRemindWeek();
		initAlarms();
		layout_main=(ScrollView) findViewById(R.id.layout_main);
		layout_main.smoothScrollTo(0, 0);
	}

	private  void initRemindWeek(){

		// Loads the stored bit value and turns it into flags before the day adapter is attached.
		value_policy = C.GetInstance().getSignAlarmDate(this);
		setRemindDays();
		lsv_date=(ListView) findViewById(R.id.lsv_date);
		remindDays=new ArrayList<SettingItem>();
		remindDays.add(new SettingItem("每星期一", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期二",R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期三", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期四", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期五", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期六", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期日", R.drawable.img_template_item_option_selected, null));
		lsv_date.setAdapter(adapter_settingRemindDay);
		lsv_date.setSelected(false);
		lsv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击设置提醒日期
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {


				//不管是全选还是单选，只要不选就是取消提醒
				isReminddays[position]=!isReminddays[position];
				ImageView v=(ImageView) view.findViewById(R.id.img_image);
				v.setImageResource(isReminddays[position]?R.drawable.img_template_item_option_selected:R.drawable.img_template_item_option_unselect);
				value_policy=caculatePolocyValue();

			}
		});

		// The toolbar back button goes through the same validation and saving path as the hardware
		// back key.
		setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}


	/**
	 * Reads the low seven bits in turn. For example 31 (binary 0011111) sets indices 0 to 4,
	 * Monday to Friday, and leaves Saturday and Sunday false.
	 */
	private void setRemindDays(){

		int tempPoplcy = value_policy;

		for(int i = 0;i < 7;i++){
			if((tempPoplcy&0x01)>0){
				isReminddays[i] = true;
			}
			else{
				isReminddays[i] = false;
			}
			tempPoplcy  = (tempPoplcy>>>1);
		}
	}

	/**
	 * The inverse of setRemindDays: flag i sets bit i, so Monday and Wednesday selected give 1 | 4
	 * = 5, and no day selected gives 0.
	 */
	private int caculatePolocyValue(){
		int tempPolocy = 0;
		int temp = 1;
		for(int i = 0;i < 7;i++){
			if(isReminddays[i]){
				tempPolocy |= temp;  //表明第i位有值
			}
			temp = temp<<1;
		}
		return  tempPolocy;
	}

	private void initAlarms()
	{
		AlarmPlans alarmPlans = C.GetInstance().getAlarmPlans(Activity_SignSetting.this);

		if (alarmPlans == null) {
			times = new ArrayList<Activity_SignSetting.SettingTime>();
		} else {
			List<RepeatAlarmPlan> planList = alarmPlans.getSignPlans();

			times  = new ArrayList<Activity_SignSetting.SettingTime>();

			if (planList != null)
			{
				for (RepeatAlarmPlan p: planList)
				{
					// Each stored sign plan's extra holds hour and minute separated by a colon, as
					// written in onServiceConnected; the two parts are parsed back into a
					// SettingTime.
					String[] alarm =  p.getExtra().split(":");
					int hour_alarm = Integer.valueOf(alarm[0]);
					int minute_alarm = Integer.valueOf(alarm[1]);
					times.add(new SettingTime(hour_alarm, minute_alarm));
				}
			}
		}
		// Stored plans are sorted here because the list shows times in order and click positions
		// depend on it.
		sort();
		lsv_alarm=(ListView) findViewById(R.id.lsv_alarm);
		lsv_alarm.setAdapter(adapter_alarm);
		lsv_alarm.setOnItemClickListener(onItemClickListener);
	}



	//返回
	@Override
	public void onBackPressed() {
		done();
	}


	private void sort(){
		Collections.sort(times, comparator);
	}


	private void done(){

		// Days without times, or times without days, only show an error and keep the activity
		// open.
		if(value_policy==0&&times.size()>0){
			getDialogManager().showErrorAlertDialog("提示", "请选择提醒周期");
		}else if(value_policy!=0&&times.size()==0){
			getDialogManager().showErrorAlertDialog("提示", "请添加提醒时间");
		}else if(value_policy==0&&times.size()==0){

			AlarmPlans plans = C.GetInstance().getAlarmPlans(Activity_SignSetting.this);

			// With both empty, the zero day value is saved first. If sign plans are stored and the
			// bind succeeds, onServiceConnected cancels them and finishes; otherwise the stored
			// plans are cleared here and the activity finishes.
			C.GetInstance().setSignAlarmDate(this, value_policy);
			if (plans != null && plans.getSignPlans() != null) {
				//通过服务取消已有提醒
				Intent i = new Intent(Activity_SignSetting.this, CTSITimerService.class);
				if (getDefaultApplication().bindService(i, conn, BIND_AUTO_CREATE)) {
					return;
				}
			}
			C.GetInstance().setAlarmPlans(this,null);
			finish();
		}
		else{
			//保存设置信息
			C.GetInstance().setSignAlarmDate(this, value_policy);
			Intent i = new Intent(Activity_SignSetting.this, CTSITimerService.class);
			// Both are set, so the days are saved now and the times are scheduled in
			// onServiceConnected. If the bind fails, a dialog is shown, and its passed listener
			// finishes the activity.
			if(!getDefaultApplication().bindService(i, conn, BIND_AUTO_CREATE)) {
				getDialogManager().showFullDialog("提示", "提醒时间未能生效，请联系客服", "确定", "退出", null, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, null);
			}
		}
	}

	/**
	 * A row view that inflates its layout into itself; the adapter reuses it through convertView,
	 * and the click listener reads hour and minute from it.
	 */
	class ViewHolder extends FrameLayout{
		TextView txv_name;
		TextView txv_time;
		View layout_header;
		View layout_items;
		int position;
		int hour;
		int minute;
		public ViewHolder() {
			super(Activity_SignSetting.this);
			getLayoutInflater().inflate(R.layout.adapter_settingitem_remind_time, this);
			txv_name=(TextView) findViewById(R.id.txv_name);
			txv_time=(TextView) findViewById(R.id.txv_time);
			layout_header=findViewById(R.id.layout_header);
			layout_items=findViewById(R.id.layout_items);
		}

		/**
		 * Position 0 shows only the header layout and any other position shows only the item
		 * layout, so a reused view switches correctly between the two.
		 */
		protected void setDetails(int position,int hour,int minute){
				this.position=position;
				this.hour=hour;
				this.minute=minute;
				if(position==0){
					layout_header.setVisibility(VISIBLE);
					layout_items.setVisibility(GONE);
				}else{
					txv_name.setText("提醒时间");
					txv_time.setText(DateUtil.DateFormatInteger(hour)+":"+DateUtil.DateFormatInteger(minute));
					layout_header.setVisibility(GONE);
					layout_items.setVisibility(VISIBLE);
				}
		}
	}


	/**
	 * A mutable hour and minute pair; the adapter, the comparator and the service callback read
	 * the fields directly.
	 */
	class SettingTime{
		private int hour,minute;

		public SettingTime(int hour, int minute) {
			this.hour=hour;
			this.minute=minute;
		}

		public int getH(){
			return hour;
		}

		public void setH(int hour){
			this.hour=hour;
		}

		public int getM(){
			return minute;
		}

		public void setM(int minute){
			this.minute=minute;
		}
	}

	//考勤设置服务, 保存设置
	private ICtsiAlarmService alarmService;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The old sign plans are cancelled by id before anything else, so stale reminders do
			// not stay active whichever branch follows.
			alarmService = ICtsiAlarmService.Stub.asInterface(binder);
			try {
				AlarmPlans plans = C.GetInstance().getAlarmPlans(Activity_SignSetting.this);

				if (plans != null) {
					if (plans.getSignPlans() != null) {
						for (RepeatAlarmPlan p: plans.getSignPlans())
						{
							alarmService.cancelPlan(p.getId());
						}
					}
				}
				// The empty case clears storage, unbinds and finishes, and returns early so it
				// does not reach the unbind and finish at the end.
				if (times.isEmpty()) {
					C.GetInstance().setAlarmPlans(Activity_SignSetting.this, null);
					getDefaultApplication().unbindService(conn);
					finish();
					return;
				}
				//保存最新数据到本地
				//刷新提醒设置
				ArrayList<RepeatAlarmPlan>  alarms  = new ArrayList<RepeatAlarmPlan>();
				for(SettingTime t:times){
					// Each time becomes a plan that repeats every day, starting from the wake time
					// AlarmUtils computes for that hour and minute. Its extra is the
					// hour-colon-minute text that initAlarms parses back.
					long wakeTime = AlarmUtils.getWakeTime(t.hour, t.minute);
					String extra_alarm=DateUtil.DateFormatInteger(t.hour)+":"+DateUtil.DateFormatInteger(t.minute);
					RepeatAlarmPlan sign_plan = new RepeatAlarmPlan("BROADCAST_SIGN_TIME", 0, extra_alarm, wakeTime, AlarmManager.INTERVAL_DAY);
					alarms.add(sign_plan);
				}
				if(plans==null){
					plans=new AlarmPlans();
				}
				// Reuses the stored AlarmPlans or creates one, and replaces only its sign plans
				// before registering and persisting them.
				plans.setSignPlans(alarms);
				alarmService.addRepeatPlans(alarms);
				C.GetInstance().setAlarmPlans(Activity_SignSetting.this, plans);
				CtsiStatistics.signAttendanceRemind(Activity_SignSetting.this);

				showToast("提醒设置已生效");

			} catch (Exception e) {
				// Any failure is only logged; the activity still unbinds and finishes below.
				MTSUtils.write(e);
			}
			getDefaultApplication().unbindService(conn);
			finish();

		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
