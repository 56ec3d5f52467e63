/*
 * Lists the numbers on the SMS card whitelist and lets the user remove them after confirming.
 * loadData reads all WhiteNumber entries from SmsWhiteListImp into whiteList, and the inner
 * adapter renders them with a custom row view that holds a remove icon. A tap on that icon opens a
 * yes/no dialog. Confirming removes the number carried in the icon's tag, and refreshData then
 * refills the same list in place and redraws it.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsWhiteListImp;
import com.vallalor.android.mts.client.biz.background.telephony.SmsFilter;
import com.vallalor.android.mts.client.biz.background.telephony.WhiteNumber;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_Setting_SmsCard_WhiteList extends SimpleActivity {
	/**
	 * Created in loadData and afterwards only cleared and refilled, so the adapter always reads
	 * this same list.
	 */
	private List<WhiteNumber> whiteList;
	private SmsWhiteListImp smsWhiteListImp;
	private WhiteListAdapter whiteListAdapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smscard_whitelist);
		initViews();
		loadData();
	}

	private void initViews() {
		setTitle("免发送名单");
		listView = (ListView) findViewById(R.id.lv_sms_whitelist);
	}

	private void loadData() {
		smsWhiteListImp = new SmsWhiteListImp(this);
		try {
			whiteList = smsWhiteListImp.getAllWhiteNumber();
		} catch (SqliteException e) {
			MTSUtils.write(e.getMessage());
			// Falls back to an empty list when the query throws, so the screen opens with no rows
			// but still has an adapter.
			whiteList = new ArrayList<WhiteNumber>();
		}
		whiteListAdapter = new WhiteListAdapter(this);
		listView.setAdapter(whiteListAdapter);
	}

	public class WhiteListAdapter extends BaseAdapter {

		private Context context;

		public WhiteListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return whiteList.size();
		}

		@Override
		public Object getItem(int position) {
			return whiteList.get(position);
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
				viewHolder = new ViewHolder(Activity_Setting_SmsCard_WhiteList.this);
			} else {
				// Rows are ViewHolder instances themselves, so a recycled view is cast back and
				// given new details.
				viewHolder = (ViewHolder) convertView;
			}
			final WhiteNumber whiteNumber = whiteList.get(position);
			viewHolder.setDetails(whiteNumber);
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

			private void setDetails(WhiteNumber whiteNumber) {
				number.setText(whiteNumber.getNumber());
				// When the lookup returns a non-empty name, it is shown after the number in
				// parentheses, for example "number(name)".
				String name = SmsFilter.getPhoneContactName(WhiteListAdapter.this.context, whiteNumber.getNumber(), true);
				if (!"".equals(name)) {
					number.setText(whiteNumber.getNumber() + "(" + name + ")");
				}
				removeImage.setOnClickListener(onRemoveClickListener);
				// The number travels in the tag to onRemoveClickListener.
				removeImage.setTag(whiteNumber.getNumber());
			}

		}
	}

	private View.OnClickListener onRemoveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The view is final so that its tag can be read when the user confirms, after this
			// method has returned.
			getDialogManager().showYesNoDialog("提示", "确认移出免发送名单？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					removeFromWhiteList(v.getTag().toString());
				}
			}, null);
		}
	};

	private void removeFromWhiteList(String number) {
		try {
			// If the delete fails, the error is logged and the list is left as shown.
			smsWhiteListImp.removeWhiteNumber(number);
			refreshData();
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
	}

	private void refreshData() {
		// Clears first and then re-queries, so if the query throws, the list stays empty.
		whiteList.clear();
		try {
			whiteList.addAll(smsWhiteListImp.getAllWhiteNumber());
			whiteListAdapter.notifyDataSetChanged();
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
	}

}
