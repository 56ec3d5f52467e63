/*
 * Shows one stored reminder without editing: its date, time, title, content and whether ring and
 * shake are on. The launching screen passes the database id as an extra; onCreate binds the views,
 * then initNew loads the record and fills them. A failed database query ends the screen with a
 * toast.
 */
package com.vallalor.android.mts.client.biz.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ScheduleInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

public class Activity_RemindHistory extends SimpleActivity{

	private TextView edt_title;
	private TextView edt_content;
	private ImageView ckb_ring;
	private ImageView ckb_shake;
	private TextView btn_date;
	private TextView btn_time;
	private ScheduleInterface scheduleImp;
	private int  id;
	/**
	 * Only the id travels in the intent.
	 */
	public static void ShowHistorySettingActivity(Activity activiy,int id,boolean editable){

		Intent intent=new Intent(activiy,Activity_RemindHistory.class);
		intent.putExtra("id", id);
		activiy.startActivity(intent);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_history);
		setTitle(" 历史记录");      
		edt_title = (TextView) findViewById(R.id.edt_title);
		edt_content = (TextView) findViewById(R.id.edt_content);
		btn_date = (TextView) findViewById(R.id.tv_calendar_setting_date);
		btn_time = (TextView) findViewById(R.id.tv_calendar_setting_time);
		ckb_ring = (ImageView) findViewById(R.id.iv_calendar_setting_ring);
		ckb_shake = (ImageView) findViewById(R.id.iv_calendar_setting_shake);
		scheduleImp= new ScheduleImp(this);
		// Integer.MIN_VALUE stands in when no id was passed and goes to the query as its string
		// form.
		id=getIntent().getIntExtra("id", Integer.MIN_VALUE);      
		try {
			initNew();
		} catch (SqliteException e) {
            MTSUtils.write(e);
			showToast("数据库查询异常,请联系客服人员");
			this.finish();
		}
	}
	private void initNew()throws SqliteException{
		
		// A SqliteException from this query propagates to onCreate, which shows a toast and
		// finishes.
		Remind r= scheduleImp.getRemindById(String.valueOf(id));
		try {
			// The stored month is zero-based, as Activity_RemindSetting stores it.
			String[] date = r.remind_date.split("-");
			// A month part of "0" shows as "01"; year and day are shown as stored.
			btn_date.setText(String.format("%s-%02d-%s", date[0], Integer.parseInt(date[1]) + 1, date[2]));
			StringBuilder timeData = null;
			String []times= r.remind_time.split(":");
			// Pads hour, minute and second to two digits, so "9:5:0" shows as 09:05:00; any other
			// part count shows the raw string.
			if(times.length==3){
			timeData=new StringBuilder();
			if(times[0].length()==1)
			timeData.append('0');
			timeData.append(times[0]);
	        timeData.append(':');
	        if(times[1].length()==1)
	        	timeData.append('0');
			timeData.append(times[1]);
			timeData.append(':');
	        if(times[2].length()==1)
	        	timeData.append('0');
			timeData.append(times[2]);
			}
			if(timeData!=null)
			   btn_time.setText(timeData.toString());
			else 
			   btn_time.setText(r.remind_time);
			edt_title.setText(r.title);
			edt_content.setText(r.content);
			setSwitchOnOff(ckb_ring,r.ring);
			setSwitchOnOff(ckb_shake,r.shake);			
		} catch (Exception e) {
           MTSUtils.write(e);
		}
		
		
	}
 void setSwitchOnOff(ImageView view,boolean state){
    
	 // Picks the on or off drawable so the switch image reflects the stored flag.
	 if(state)
		view.setImageResource(R.drawable.icon_calendar_setting_on); 
    else		
       view.setImageResource(R.drawable.icon_calendar_setting_off);
 
 
 }
}
