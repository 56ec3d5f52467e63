/*
 * Works as a contact picker with the same search as the contact list: onCreate builds the
 * ContactInfo list, the adapter, the listeners and the lookup arrays synchronously on the main
 * thread. Tapping a row returns that contact's index in the full list under the "position" extra
 * and closes the screen. Typing filters by name, lowercase pinyin, initials or phone number, and a
 * query with no matches shows a "no result" footer.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class SearchCreateContactActivity extends SimpleActivity {

	private EditText searchEt;
	ImageView mClearContentImg;
	ListView mContactLv;
	TextView mNoResultTv;

	private ArrayList<ContactPersonInfo> contactPersonInfoList;
	private List<ContactInfo> mContactList;
	private String account;
	/**
	 * Search keys parallel to mContactList: entry i belongs to contact i, and the filter reads
	 * them by that index.
	 */
	private String[] acronyms;
	private String[] pinyins;
	private String[] numbers;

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

		// When the shared list is null, the list stays empty, the arrays get length 0 and nothing
		// is shown.
		if (contactPersonInfoList != null) {
			for (ContactPersonInfo contactPersonInfo : contactPersonInfoList) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setId(contactPersonInfo.getUserId());
				contactInfo.setDepartmentId(contactPersonInfo.getDepartmentId());
				contactInfo.setName(contactPersonInfo.getName());
				if (contactPersonInfo.getNumber() != null) {
					contactInfo.setTelephone(contactPersonInfo.getNumber());
				} else {
					// Missing numbers become "-1", so the filter never calls contains on a null
					// number.
					contactInfo.setTelephone("-1");
				}
				contactInfo.setPinyin(contactPersonInfo.getPinyin());
				contactInfo.setType(contactPersonInfo.getType());
				mContactList.add(contactInfo);
			}
		}

		// The adapter is created before the watcher is registered, so onTextChanged can use it
		// without a null check.
		contactAdepter = new Adapter_Contact<ContactInfo>(this, mContactList);
		mContactLv.setAdapter(contactAdepter);
		mContactLv.setOnItemClickListener(itemClickListener);
		searchEt.addTextChangedListener(watcher);

		mNoResultTv = new TextView(this);
		mNoResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
		mNoResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mNoResultTv.setPadding(0, 30, 0, 0);
		mNoResultTv.setText("无结果");

		// The arrays are filled only after mContactList is complete, in its order, so index i
		// matches the filter's posi.
		acronyms = new String[mContactList.size()];
		pinyins = new String[mContactList.size()];
		numbers = new String[mContactList.size()];
		for (int i = 0; i < mContactList.size(); i++) {
			mContactList.get(i).getName();
			String pinyin = mContactList.get(i).getPinyin();
			pinyins[i] = pinyin.toLowerCase(Locale.US);
			// Removing lowercase letters keeps the capitals; for example, "ZhangSan" gives "ZS",
			// which becomes "zs".
			acronyms[i] = pinyin.replaceAll("([a-z])", "").toLowerCase(
					Locale.US);
			numbers[i] = mContactList.get(i).getTelephone();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Emptying the box on each start drops any earlier query and, through the watcher,
		// restores the full list.
		searchEt.setText("");
	}

	public void doClick(View v) {
		switch (v.getId()) {
		// Emptying the text goes through the watcher, which clears the filter and hides this icon.
		case R.id.clearImg:
			searchEt.setText("");
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// position is the row in the list as currently shown, which may be a filtered subset,
			// so it is mapped back to the index in the full contact list.
			intent.putExtra("position", mContactList.indexOf(contactAdepter.getItem(position)));
			// The caller gets RESULT_OK with the index through its activity result callback.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			contactAdepter.getFilter().filter(s);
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
	 * Shows mObjects and replaces it with each filter result; the first filter run snapshots the
	 * full list into mOriginalValues, and every later run filters that snapshot.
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
			// The id is the row index in the current, possibly filtered, list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when no recycled view is given; otherwise the recycled
			// row's views are set again below.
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
				// Removing the footer first keeps at most one footer and hides it once a query
				// matches.
				mContactLv.removeFooterView(mNoResultTv);

				mObjects = (List<T>) results.values; // Get filtered result
				// With a query and no matches, the footer is added and the adapter is set again so
				// it appears; otherwise a refresh is enough.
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

				// Runs on the Filter's worker thread; the first call copies the full list, so posi
				// below matches the search arrays.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<T>(mObjects);
				}

				// An empty query returns a fresh copy of every contact.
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
							// Only the first matching key adds the contact. The query is not
							// lowercased, so only lowercase input can match the pinyin and
							// initials arrays.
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
}
