/*
 * Lets the user search the contacts of type 1 and toggle them into a selection that is handed back
 * as the activity result. onCreate loads the contacts and wraps them in Adapter_Contact. It also
 * builds the pinyins and acronyms arrays, index-aligned with contactList. Each edit of editSearch
 * runs the adapter's filter, which matches against the names and those arrays. Each tap flips the
 * contact's id in selectedIds, and getView reads that list to draw the check mark. Both back paths
 * call saveSelectedIds before the activity closes.
 */
package com.vallalor.android.mts.client.biz.ptt;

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
import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Activity_PTTSearch extends SimpleActivity {
	/**
	 * Adapter whose shown list mObjects is replaced by each filter result; it reaches into the
	 * activity for selectedIds, lvContact, mNoResultTv, contactAdapter and the pinyin arrays.
	 */
	public class Adapter_Contact<T> extends BaseAdapter {
		private class ArrayFilter extends Filter {

			/**
			 * Runs on the UI thread after performFiltering. The footer is removed first so it is
			 * never added twice. An empty query or any hit only refreshes the list. A non-empty
			 * query with no hits adds the non-selectable no-result footer and sets the adapter
			 * again so the list is rebuilt with the footer.
			 */
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				lvContact.removeFooterView(mNoResultTv);
				mObjects = (List<T>) results.values;
				if (TextUtils.isEmpty(constraint)) {
					notifyDataSetChanged();
				} else if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					lvContact.addFooterView(mNoResultTv, null, false);
					lvContact.setAdapter(contactAdapter);
				}
			}

			/**
			 * Runs on a worker thread. The first call snapshots the full list into
			 * mOriginalValues, and every later query filters that snapshot, not the current
			 * mObjects. An empty query returns a copy of all items; otherwise an item is kept when
			 * its name, full pinyin or initials contain the query.
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<T>(mObjects);
				}
				if (prefix == null || prefix.length() == 0) {
					ArrayList<T> list = new ArrayList<T>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				} else {
					ArrayList<T> values = mOriginalValues;
					int count = values.size();

					ArrayList<T> newValues = new ArrayList<T>();
					for (int i = 0; i < count; i++) {
						T value = mOriginalValues.get(i);

						if (value instanceof ContactInfo) { // 如果值是联系人对象
							ContactInfo contact = (ContactInfo) value;
							String name = contact.getName();
							// pinyins and acronyms are indexed by i, so this relies on
							// mOriginalValues keeping contactList's order. Both arrays are
							// lowercase, so only lowercase input can match them, and the name
							// check is case-sensitive.
							if (name.contains(prefix)) {
								newValues.add(value);
								continue;
							} else if (pinyins[i].contains(prefix)) {
								newValues.add(value);
								continue;
							} else if (acronyms[i].contains(prefix)) {
								newValues.add(value);
								continue;
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}
		}

		private ArrayFilter mFilter;
		private Context context;
		private List<T> mObjects;
		private ArrayList<T> mOriginalValues;

		public Adapter_Contact(Context context, List<T> objects) {
			this.context = context;
			this.mObjects = objects;
		}

		@Override
		public int getCount() {
			return this.mObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// 取得新检视列表项目
				LayoutInflater vi = LayoutInflater.from(parent.getContext());
				v = vi.inflate(R.layout.adapter_ptt_contact, parent, false);
			}
			T t = mObjects.get(position);
			if (t != null && t instanceof ContactInfo) { // 如果值是联系人对象

				ContactInfo contactInfo = (ContactInfo) t;

				TextView tvName = (TextView) v.findViewById(R.id.tv_contact_name);
				tvName.setText(contactInfo.getName());

				TextView tvAlpha = (TextView) v.findViewById(R.id.adapter_contact_catalog);
				tvAlpha.setVisibility(View.GONE);

				ImageView imgSelect = (ImageView) v.findViewById(R.id.img_ptt_select);
				// Reset to unselected first, because a recycled row still shows the previous
				// contact's icon.
				imgSelect.setImageResource(R.drawable.multi_choice_unselected);
				for (String id : selectedIds) {
					if (id.equals(contactInfo.getId())) {
						imgSelect.setImageResource(R.drawable.multi_choice_selected);
						break;
					}
				}
			}
			return v;
		}

		public Filter getFilter() {
			if (mFilter == null) {
				// 如果调用了本方法，表示需要过滤器了
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		/**
		 * Returns the list currently shown, after filtering, so click positions map to the right
		 * contact.
		 */
		public List<T> getFilterList() {
			return this.mObjects;
		}
	}

	private static final String TAG = "Activity_PTTSearch";

	private String[] acronyms;
	private ContactInterface contaceImp;
	private Adapter_Contact<ContactInfo> contactAdapter;

	private List<ContactInfo> contactList; // 通讯录列表
	private ImageView img_default;

	private EditText editSearch; // 搜索框
	private ImageView imgClear; // 清空按钮
	private ListView lvContact; // 联系人
	private TextView mNoResultTv; // 空结果提示
	private String[] pinyins;
	private ArrayList<String> selectedIds = new ArrayList<String>();

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

			// index is a position in the filtered list; the no-result footer is added as
			// non-selectable, so its taps do not arrive here.
			ContactInfo contactInfo = contactAdapter.getFilterList().get(index);
			boolean isAdd = true;
			for (String id : selectedIds) {
				if (id.equals(contactInfo.getId())) {
					// Breaking right after remove stops the for-each before it touches the changed
					// list; finding the id means this tap deselects.
					selectedIds.remove(contactInfo.getId());
					isAdd = false;
					break;
				}
			}
			if (isAdd)
				selectedIds.add(contactInfo.getId());
			contactAdapter.notifyDataSetChanged();

		}

	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			contactAdapter.getFilter().filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 根据调整清空按钮的状态
			boolean showClear = TextUtils.isEmpty(editSearch.getText().toString()) ? false : true;
			if (showClear) {
				imgClear.setVisibility(View.VISIBLE);
				img_default.setVisibility(View.INVISIBLE);
			} else {
				imgClear.setVisibility(View.GONE);
				img_default.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptt_search_contact);
		setTitle("搜索");
		setOnBackButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveSelectedIds();
				finish();
			}
		});

		lvContact = (ListView) this.findViewById(R.id.contactLv);
		editSearch = (EditText) this.findViewById(R.id.searchEt);
		imgClear = (ImageView) this.findViewById(R.id.clearImg);
		img_default = (ImageView) this.findViewById(R.id.img_default);

		contactList = new ArrayList<ContactInfo>(); // 通讯录

		contaceImp = new ContactImp(this);
		// If the query fails, finish() only schedules closing. contactList then stays the empty
		// list set above, and the adapter and arrays below are still built on it.
		try {
			contactList = contaceImp.queryContactsForType(1);
		} catch (SqliteException e) {
			MTSUtils.write(e);
			finish();
		}
		contactAdapter = new Adapter_Contact<ContactInfo>(this, contactList);
		lvContact.setAdapter(contactAdapter);
		lvContact.setOnItemClickListener(itemClickListener);

		editSearch.addTextChangedListener(watcher);
		mNoResultTv = new TextView(this);
		mNoResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
		mNoResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		mNoResultTv.setPadding(0, 30, 0, 0);
		mNoResultTv.setText("无结果");

		acronyms = new String[contactList.size()];
		pinyins = new String[contactList.size()];
		// Builds two lowercase keys per contact: the full pinyin, and the pinyin with its
		// lowercase letters stripped, so a pinyin such as "ZhangSan" keeps "ZS" and stores "zs".
		for (int i = 0; i < contactList.size(); i++) {
			String name = contactList.get(i).getName();
			// 取到姓名的拼音字符串
			String pinyin = contactList.get(i).getPinyin(); // 名字的拼音字符串
			// 将全拼字符串转为小写，并保存到数组中
			pinyins[i] = pinyin.toLowerCase();
			// 将全拼字符串中的小写字母去掉
			String ab = pinyin.replaceAll("([a-z])", "");
			// 存放小写的首字母
			acronyms[i] = ab.toLowerCase();

		}
	}

	@Override
	protected void onStart() {
		// Clearing the text on each start fires the watcher, which resets the filter to all
		// contacts and hides the clear button.
		super.onStart();
		editSearch.setText("");
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.clearImg:
			editSearch.setText("");
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		saveSelectedIds();
		super.onBackPressed();
	}

	/**
	 * Called from both back paths. With nothing selected no result is set, so the caller gets the
	 * default; otherwise result code 2 carries the ids under "selected_ids".
	 */
	private void saveSelectedIds() {
		if (selectedIds == null || selectedIds.size() <= 0)
			return;
		Intent data = new Intent();
		data.putStringArrayListExtra("selected_ids", selectedIds);
		this.setResult(2, data);
	}
}
