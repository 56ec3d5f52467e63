/*
 * Shows a searchable list of contacts taken from the shared ContactPersonInfoResponse instance,
 * and opens a user's detail screen when a row is tapped. onCreate starts a worker thread that
 * turns each ContactPersonInfo into a ContactInfo, registers the click and text listeners, and
 * fills three lookup arrays index for index with mContactList. The worker then posts message 0,
 * and the handler builds the adapter on the main thread. Typing runs the adapter's filter, which
 * matches the text against name, pinyin, initials or number and shows either the matching rows or
 * a "no result" footer.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchContactActivity extends SimpleActivity {

	private EditText searchEt;
	ImageView mClearContentImg;
	ListView mContactLv;
	TextView mNoResultTv;

	private ArrayList<ContactPersonInfo> contactPersonInfoList;
	private List<ContactInfo> mContactList;
	private String account;
	/**
	 * Search keys that run parallel to mContactList: entry i belongs to contact i, and the filter
	 * reads them by that same index, so they must be rebuilt whenever the list changes order or
	 * size.
	 */
	private String[] acronyms;
	private String[] pinyins;
	private String[] numbers;

	/**
	 * Stays null until the handler receives message 0, which is why the text watcher checks it
	 * before filtering.
	 */
	private Adapter_Contact<ContactInfo> contactAdepter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_search);
		setTitle("搜索");

		contactPersonInfoList = ContactPersonInfoResponse.getInstance()
				.getContactPersonInfos();
		mContactLv = (ListView) findViewById(R.id.contactLv);
		searchEt = (EditText) findViewById(R.id.searchEt);
		mClearContentImg = (ImageView) findViewById(R.id.clearImg);
		mContactList = new ArrayList<ContactInfo>();

		// Build the contact list off the main thread
		new Thread(new MyThread()).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Emptying the box on each start drops any earlier query; once the watcher is registered,
		// this also resets the filter to the full list and hides the clear icon.
		searchEt.setText("");
	}

	/**
	 * Only the clear icon is handled; emptying the text goes through the watcher, which restores
	 * the full list.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.clearImg:
			searchEt.setText("");
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The item comes from the adapter's current list, so in a filtered view it is still
			// the contact that was tapped; its id is kept in account and passed to
			// UserDetailActivity.
			ContactInfo contactInfo = (ContactInfo) parent
					.getItemAtPosition(position);
			account = contactInfo.getId();
			UserDetailActivity.start(SearchContactActivity.this, account);
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing before the worker and handler have finished filters nothing, because the
			// adapter does not exist yet.
			if (null != contactAdepter) {
				contactAdepter.getFilter().filter(s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(searchEt.getText().toString())) {
				mClearContentImg.setVisibility(View.VISIBLE);
			} else {
				mClearContentImg.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Shows mObjects and replaces it with each filter result; the first filter run copies the
	 * starting list into mOriginalValues, and every later run filters that copy, so the full list
	 * is never lost.
	 */
	public class Adapter_Contact<T> extends BaseAdapter {

		private ArrayList<T> mOriginalValues; // Original Values
		private List<T> mObjects;

		private ArrayFilter mFilter;
		private Context context;

		public Adapter_Contact(Context context, List<T> objects) {
			this.context = context;
			mObjects = objects;
		}
		
		@Override
		public int getCount() {
			return mObjects != null ? mObjects.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return mObjects.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row index in the current, possibly filtered, list, not a contact id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when no recycled view is passed in; otherwise the
			// recycled row's views are set again below.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.adapter_im_contact_search, parent, false);
			}

			T obj = mObjects.get(position);
			if (obj != null && obj instanceof ContactInfo) {
				ContactInfo item = (ContactInfo) obj;
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView_contact_name);
				textView.setText(item.getName());
				ImageView img_ptt = (ImageView) convertView
						.findViewById(R.id.img_ptt);
				ImageView iv_header = (ImageView) convertView
						.findViewById(R.id.iv_header);
				// A ptt value of 1 selects the ptt icon; any other value gets the collapse icon.
				if (item.getPtt() == 1) {
					img_ptt.setImageDrawable(getResources().getDrawable(
							R.drawable.img_ptt));
				} else {
					img_ptt.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_tree_collapse));
				}
				// 根据类型判断出是 领导 还是 普通员工
				if (((ContactInfo) obj).getType().equals("2")) {
					iv_header.setImageResource(R.drawable.icon_administrators);
				} else if (((ContactInfo) obj).getType().equals("1")) {
					iv_header.setImageResource(R.drawable.icon_staff);
				}
			}
			return convertView;
		}

		public Filter getFilter() {
			// Created on first use and then reused, so successive keystrokes all go through one
			// Filter.
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		public List<T> getFilterList() {
			return mObjects;
		}

		private class ArrayFilter extends Filter {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Removing the footer first means it appears at most once and is gone again as
				// soon as a query has matches.
				mContactLv.removeFooterView(mNoResultTv);

				mObjects = (List<T>) results.values; // Get filtered result
				// With a query and no matches, the footer is added and the adapter is set again so
				// the ListView shows it; an empty query or any match only needs a refresh.
				if (!TextUtils.isEmpty(constraint)) {
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						mContactLv.addFooterView(mNoResultTv, null, false); // 要在setAdapter之前
						mContactLv.setAdapter(contactAdepter);
					}
				} else {
					notifyDataSetChanged();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// Runs on the Filter's worker thread. The first call snapshots mObjects, which is
				// still the full list at that point, so posi in the loop below lines up with the
				// search arrays.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<T>(mObjects);
				}

				// An empty query returns a fresh copy of every contact, so mObjects is never the
				// snapshot itself.
				if (constraint == null || constraint.length() == 0) {
					ArrayList<T> list = new ArrayList<T>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				} else {
					final ArrayList<T> values = new ArrayList<T>();
					ArrayList<T> list = mOriginalValues;
					final int count = list.size();
					for (int posi = 0; posi < count; posi++) {
						final T value = mOriginalValues.get(posi);
						if (value instanceof ContactInfo) {
							ContactInfo person = (ContactInfo) value;
							String name = person.getName();
							// Only the first matching key adds the contact, so a contact is never
							// added twice. The query is not lowercased, so only lowercase input
							// can match the pinyin and initials arrays.
							if (name.contains(constraint)) {
								values.add(value);
							} else if (pinyins[posi].contains(constraint)) {
								values.add(value);
							} else if (acronyms[posi].contains(constraint)) {
								values.add(value);
							} else if (numbers[posi].contains(constraint)) {
								values.add(value);
							}
						}
					}
					results.values = values;
					results.count = values.size();
				}
				return results;
			}
		}
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch the ListView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Runs on the main thread once the worker has filled mContactList and the search
				// arrays.
				contactAdepter = new Adapter_Contact<ContactInfo>(
						SearchContactActivity.this, mContactList);
				mContactLv.setAdapter(contactAdepter);
				contactAdepter.notifyDataSetChanged();
				break;
			}
		}

	};

	private class MyThread implements Runnable {

		public void run() {
			getContactList();
		}

	}

	/**
	 * Runs on the worker thread. When the shared list is null, mContactList stays empty, the
	 * arrays get length 0 and the adapter shows no rows.
	 */
	private void getContactList() {
		if (contactPersonInfoList != null) {
			for (ContactPersonInfo contactPersonInfo : contactPersonInfoList) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setId(contactPersonInfo.getUserId());
				contactInfo.setDepartmentId(contactPersonInfo
						.getDepartmentId());
				contactInfo.setName(contactPersonInfo.getName());
				if (contactPersonInfo.getNumber() != null) {
					contactInfo.setTelephone(contactPersonInfo.getNumber());
				} else {
					// Contacts with no number get "-1", so numbers[i] is never null in the
					// filter's contains check.
					contactInfo.setTelephone("-1");
				}
				contactInfo.setPinyin(contactPersonInfo.getPinyin());
				contactInfo.setType(contactPersonInfo.getType());
				mContactList.add(contactInfo);
			}
		}
		mContactLv.setOnItemClickListener(itemClickListener);
		searchEt.addTextChangedListener(watcher);

		mNoResultTv = new TextView(this);
		mNoResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
		mNoResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mNoResultTv.setPadding(0, 30, 0, 0);
		mNoResultTv.setText("无结果");

		// The arrays are sized only after mContactList is complete and are filled in its order.
		acronyms = new String[mContactList.size()];
		pinyins = new String[mContactList.size()];
		numbers = new String[mContactList.size()];
		for (int i = 0; i < mContactList.size(); i++) {
			String pinyin = mContactList.get(i).getPinyin();
			// Locale.US keeps lowercasing the same whatever the device language is.
			pinyins[i] = pinyin.toLowerCase(Locale.US);
			// Removing lowercase letters keeps the capitals; for example, pinyin "ZhangSan" gives
			// "ZS", which becomes "zs", so typing "zs" finds this contact.
			acronyms[i] = pinyin.replaceAll("([a-z])", "").toLowerCase(
					Locale.US);
			numbers[i] = mContactList.get(i).getTelephone();
		}
		// Sent last, so the handler builds the adapter only after the list and all three arrays
		// are ready.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen with no transition.
		overridePendingTransition(0, 0);
	}

}
