/*
 * Collects search filters for work records, namely a name text, an optional start and end date,
 * and tags chosen on another screen, and opens the results screen with them. A click on either
 * date row sets a flag and opens one shared date picker, and the picker's callback reads that flag
 * to decide which bound to fill. The tag screen is started for a result, and its JSON reply is
 * stored raw for forwarding and shown as a list of names. A search starts from the keyboard's
 * search action or the right title button, and both go through startSearchWorks.
 */
package com.vallalor.android.mts.client.biz.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_Tags;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_WorkSearch extends BaseUIActivity {

	private static final int START_TIME_CLICK = 1;
	private static final int END_TIME_CLICK = 2;

	/**
	 * Records which date row opened the picker, so the shared picker callback knows whether to
	 * fill the start or the end bound.
	 */
	private int flag = 1;
	/**
	 * Millis of the last picked date; 0 means nothing has been picked yet.
	 */
	private long value = 0;
	private String saveTime = "";

	/**
	 * Slot 0 holds the start bound and slot 1 the end bound, in epoch millis, with 0 meaning no
	 * bound; the whole array is sent as the "time" extra.
	 */
	private long[] time = new long[3];
	private EditText edt_work_name;
	private LinearLayout layout_clear_name;

	private RelativeLayout layout_start_time;
	private TextView tv_start_time;

	private RelativeLayout layout_end_time;
	private TextView tv_end_time;

	private RelativeLayout layout_tags;
	private TextView tv_tags;

	private String str_select_tags;
	private InputMethodManager manager;

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				startSearchWorks();
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the clear button only while the name field holds text.
			if (TextUtils.isEmpty(edt_work_name.getText().toString())) {
				layout_clear_name.setVisibility(View.GONE);
			} else {
				layout_clear_name.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	
	private View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == layout_clear_name) {
				edt_work_name.setText("");
			} else if (v == layout_start_time) {
				// The flag must be set before the dialog opens, because the dialog's listener
				// reads it when a date is chosen.
				flag = START_TIME_CLICK;
				showDialog();
			} else if (v == layout_end_time) {
				flag = END_TIME_CLICK;
				showDialog();
			}else if(v == layout_tags){
				Intent i = new Intent();
				i.setClass(Activity_WorkSearch.this, Activity_Tags.class);
				startActivityForResult(i, 100);
				overridePendingTransition(0,0);
			}else if(v==tv_tags){
				Intent i = new Intent();
				i.setClass(Activity_WorkSearch.this, Activity_Tags.class);
				startActivityForResult(i, 100);
				overridePendingTransition(0,0);
			}
		}
	};

	/**
	 * Created on the first showDialog call and reused for both date rows.
	 */
	Dialog_DatePicker dialog;
	private Dialog_DatePicker.DatePickerListener listener = new Dialog_DatePicker.DatePickerListener() {
		@Override
		public void select(Dialog dialog, int year, int mouth, int day) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The calendar starts at the current moment, but only the year, month and day survive,
			// since the value is reformatted as yyyy-MM-dd below.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, mouth);
			c.set(Calendar.DAY_OF_MONTH, day);
			// Also kept so that the next opening of the picker starts on this date, whichever row
			// opens it.
			value = c.getTimeInMillis();
			if (value > 0) {
				saveTime = DateUtil.Date2String(new Date(value), "yyyy-MM-dd");
				switch (flag) {
				case START_TIME_CLICK:
					tv_start_time.setText(saveTime + "  " + "00:00");
					tv_start_time.setTextColor(UIUtils.getColor(
							Activity_WorkSearch.this, R.color.mts_black));
					// The start bound is midnight of the chosen day.
					time[0] = DateUtil.String2Date(saveTime + " " + "00:00:00")
							.getTime();
					break;
				case END_TIME_CLICK:
					tv_end_time.setText(saveTime + "  " + "23:59");
					tv_end_time.setTextColor(UIUtils.getColor(
							Activity_WorkSearch.this, R.color.mts_black));
					// The end bound is 23:59:00 of the chosen day.
					time[1] = DateUtil.String2Date(saveTime + " " + "23:59:00")
							.getTime();
					break;
				}
			}
		}
	};

	private View.OnClickListener onRightOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startSearchWorks();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_works);

		setTitle("搜索上报记录");

		setRightButton("搜索", onRightOnClickListener);

		initView();
	}

	private void initView() {

		edt_work_name = (EditText) findViewById(R.id.edt_work_name);
		edt_work_name.addTextChangedListener(watcher);
		edt_work_name.setOnEditorActionListener(onEditorActionListener);

		layout_clear_name = (LinearLayout) findViewById(R.id.layout_clear_name);
		layout_start_time = (RelativeLayout) findViewById(R.id.layout_start_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		layout_end_time = (RelativeLayout) findViewById(R.id.layout_end_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		layout_tags = (RelativeLayout) findViewById(R.id.layout_tags);
		tv_tags = (TextView) findViewById(R.id.tv_tags);

		ViewUtils.clicks(layout_clear_name, onViewClickListener);
		ViewUtils.clicks(layout_start_time, onViewClickListener);
		ViewUtils.clicks(layout_end_time, onViewClickListener);
		ViewUtils.clicks(layout_tags, onViewClickListener);
		ViewUtils.clicks(tv_tags, onViewClickListener);
	}

	private boolean startSearchWorks() {
		// The order check runs only when both bounds are set, so a single bound is always
		// accepted, and equal bounds also pass.
		if (time[0] != 0 && time[1] != 0 && time[0] > time[1]) {
			showToast("您选择的开始时间晚于截止时间，请再次选择。");
			return false;
		} else {

			Log.i("aaaaaaaaa",edt_work_name.getText().toString()+
					 time[0] + time[1]+"");
			Intent i = new Intent();
			i.setClass(Activity_WorkSearch.this, Activity_WorkSearchList.class);
			i.putExtra("name", edt_work_name.getText().toString());
			i.putExtra("time", time);
			// The tags extra is added only when the tag screen returned a non-empty selection.
			if(!TextUtils.isEmpty(str_select_tags)){
				i.putExtra("selectedTagIds", str_select_tags);
			}
			startActivity(i);
			overridePendingTransition(0,0);
		}
		return true;
	}

	private void showDialog() {
		Calendar c = Calendar.getInstance();
		// Reopens on the last picked date, or on today when nothing has been picked yet.
		if (value != 0) {
			c.setTimeInMillis(value);
		}
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);

		// The date passed here only applies when the dialog is first built, because later calls
		// reuse the existing dialog.
		if (dialog == null) {
			dialog = new Dialog_DatePicker(this, curYear, curMonth, curDay,
					listener);
		}

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 100 matches the request code used when starting the tag screen, and 101 is the result
		// code handled as a confirmed selection.
		if(requestCode==100&&resultCode==101){
			// The raw JSON string is kept and forwarded unchanged when a search starts.
			str_select_tags = data.getStringExtra("selectedTagIds");
			
			if(!TextUtils.isEmpty(str_select_tags)){
				
				ArrayList<WorkFlowTag> arrayList = G.fromJson(str_select_tags,
						new TypeToken<ArrayList<WorkFlowTag>>() {});
				
				StringBuilder sb = new StringBuilder();
				
				// Each tag name is followed by a separator, so tags A and B build "A、B、".
				for(int i=0;i<arrayList.size();i++){
					sb.append(arrayList.get(i).getName()).append("、");
				}
				String s = sb.toString();
				
				// Dropping the last character removes the trailing separator, turning "A、B、" into
				// "A、B".
				tv_tags.setText(s.substring(0,s.length()-1));

				tv_tags.setTextColor(UIUtils.getColor(
						Activity_WorkSearch.this, R.color.mts_black));
			}
		}
		// Passes the result on to the base activity whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
