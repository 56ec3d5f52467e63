/*
 * Lists sent-history entries from SmsFilterImp and lets the user delete them by number. loadData
 * queries all entries once into smsList, which the inner adapter reads for count, items and rows.
 * removeFromHistory deletes by the number stored in the tapped icon's tag, and refreshData then
 * refills the same list in place. Tapping a row shows that entry's send time in a toast, and the
 * screen reuses the whitelist screen's layouts.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsFilterImp;
import com.vallalor.android.mts.client.biz.background.telephony.SmsFilter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_Setting_SmsCard_SentHistory extends SimpleActivity {
	/**
	 * Shared by the activity and the adapter. After loadData it is refilled in place rather than
	 * replaced, so the adapter keeps reading the same list object.
	 */
	private List<SmsFilter> smsList;
	private WhiteListAdapter listAdapter;
	private ListView listView;
	private SmsFilterImp smsFilterImp;
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The row position indexes smsList directly, so the list must match what the adapter
			// shows.
			Toast.makeText(Activity_Setting_SmsCard_SentHistory.this, "" + smsList.get(arg2).getSendTime(),Toast.LENGTH_LONG).show();
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the phone number set in ViewHolder.setDetails.
			removeFromHistory(v.getTag().toString());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smscard_whitelist);
		initViews();
		loadData();
	}
	
	private void initViews() {
		setTitle("短信发送记录");
		listView = (ListView) findViewById(R.id.lv_sms_whitelist);
	}
	
	private void loadData() {
		smsFilterImp = new SmsFilterImp(this);
		try {
			smsList = smsFilterImp.getAllSmsFilter();
		} catch (SqliteException e) {
			MTSUtils.write(e.getMessage());
			// When the query fails, an empty list is used, so the adapter can still be attached
			// and shows no rows.
			smsList = new ArrayList<SmsFilter>();
		}
		listAdapter = new WhiteListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	private void removeFromHistory(String number) {
		try {
			// If the delete throws, the refresh is skipped and only the error is logged.
			smsFilterImp.removeHistoryNumber(number);
			refreshData();
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
	}
	
	private void refreshData() {
		// The list is cleared before the new query, so if the query throws, it stays empty.
		smsList.clear();
		try {
			smsList.addAll(smsFilterImp.getAllSmsFilter());
			listAdapter.notifyDataSetChanged();
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
	}
	
	public class WhiteListAdapter extends BaseAdapter {

		private Context context;
		
		public WhiteListAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				LayoutInflater.from(context).inflate(R.layout.adapter_sms_whitelist, null);
				// The ViewHolder is itself the row view, which is why a recycled convertView can
				// be cast back to it.
				viewHolder = new ViewHolder(Activity_Setting_SmsCard_SentHistory.this);
			} else {
				viewHolder = (ViewHolder) convertView;
			}
			final SmsFilter smsFilter = smsList.get(position);
			viewHolder.setDetails(smsFilter);
			return viewHolder;
		}

		class ViewHolder extends LinearLayout {
			private TextView number;
			private ImageView removeImage;
			
			public ViewHolder(Context context) {
				super(context);
				LayoutInflater.from(context).inflate(R.layout.adapter_sms_whitelist, this);
				number = (TextView) findViewById(R.id.tv_sms_phone);
				removeImage = (ImageView) findViewById(R.id.iv_sms_remove);
			}
			
			private void setDetails(SmsFilter smsFilter) {
				number.setText(smsFilter.getNumber());
				// The contact name is appended in parentheses only when the lookup returns a
				// non-null, non-empty value, giving for example "number(name)".
				String name = SmsFilter.getPhoneContactName(WhiteListAdapter.this.context, smsFilter.getNumber(), true);
				if (name != null && !"".equals(name)) {
					number.setText(smsFilter.getNumber() + "(" + SmsFilter.getPhoneContactName(WhiteListAdapter.this.context, smsFilter.getNumber(), true) + ")");
				}
				// The tag carries the number to onClickListener, which passes it to
				// removeFromHistory.
				removeImage.setTag(smsFilter.getNumber());
				removeImage.setOnClickListener(onClickListener);
			}
		}
	}
}
