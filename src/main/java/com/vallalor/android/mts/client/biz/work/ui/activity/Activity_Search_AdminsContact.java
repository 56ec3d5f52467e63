/*
 * A search screen over a contact list passed in as JSON under "ADMINCONTACTLIST". Typing filters
 * the contacts by name substring, and tapping a row returns that contact as JSON under
 * SEARCHED_SELECTEDADMIN with result code 2000. Adapter_Contact keeps a working list mObjects,
 * which its filter replaces with each result, and takes a snapshot of the full list the first time
 * it filters. When a non-empty query matches nothing, a "无结果" footer is added below the list. The
 * clear icon is visible only while the field holds text, and doClick empties the field.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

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
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Activity_Search_AdminsContact extends SimpleActivity {

    private List<ContactInfo> mContactList;
    public static final String SEARCHED_SELECTEDADMIN = "SEARCHED_SELECTEDADMIN";


    /**
     * getFilterList exposes the currently shown list, so a clicked position maps to the filtered
     * result rather than to the full list.
     */
    private Adapter_Contact<ContactInfo> contactAdepter;
    ListView mContactLv;
    ImageView mClearContentImg;
    TextView mNoResultTv;
    private EditText searchEt;


    public static final int SEARCH_RESULTCODE = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adminscontact_search);
        setTitle("搜索");
        mContactLv = (ListView) findViewById(R.id.contactLv);
        searchEt = (EditText) findViewById(R.id.searchEt);
        mClearContentImg = (ImageView) findViewById(R.id.clearImg);
        mContactList = new ArrayList<ContactInfo>();
        String adminContacts = getIntent().getStringExtra("ADMINCONTACTLIST");
        // A missing or empty extra leaves the list empty.
        if (null != adminContacts && adminContacts.length() > 0) {
            mContactList.addAll(G.fromJson(adminContacts, new TypeToken<List<ContactInfo>>() {
            }));
        }
        contactAdepter = new Adapter_Contact<ContactInfo>(this, mContactList);
        mContactLv.setAdapter(contactAdepter);
        mContactLv.setOnItemClickListener(itemClickListener);
        searchEt.addTextChangedListener(watcher);
        // The footer view is built once here. Each filter result either removes it or adds it
        // back.
        mNoResultTv = new TextView(this);
        mNoResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mNoResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNoResultTv.setPadding(0, 30, 0, 0);
        mNoResultTv.setText("无结果");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every time the screen starts, the query is reset. The text watcher fires, so the filter
        // runs with an empty constraint and the full list comes back.
        searchEt.setText("");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the filtered list the adapter is showing. The no-result footer
            // is added as not selectable, so it never reaches this listener.
            ContactInfo contactInfo = contactAdepter.getFilterList().get(position);
            Intent ii = new Intent();
            ii.putExtra(SEARCHED_SELECTEDADMIN, G.toJson(contactInfo));
            // The result uses the custom code 2000 instead of RESULT_OK, so callers must check for
            // that value.
            setResult(SEARCH_RESULTCODE, ii);
            finish();
        }
    };


    private TextWatcher watcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Android's Filter runs performFiltering off the UI thread and then delivers
            // publishResults on the UI thread.
            contactAdepter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon uses INVISIBLE rather than GONE, so the layout keeps its space.
            if (TextUtils.isEmpty(searchEt.getText().toString())) {
                mClearContentImg.setVisibility(View.INVISIBLE);
            } else {
                mClearContentImg.setVisibility(View.VISIBLE);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public void doClick(View view) {
        switch (view.getId()) {
            // Clearing the field fires the watcher, which restores the full list and hides this
            // icon.
            case R.id.clearImg:// 按钮点击事件
                searchEt.setText("");
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation whenever the screen closes.
        this.overridePendingTransition(0, 0);
    }

    public class Adapter_Contact<T> extends BaseAdapter {
        private Context context;
        /**
         * Starts out as the activity's own contact list. After each filter it is swapped for the
         * result list.
         */
        private List<T> mObjects;

        public Adapter_Contact(Context context, List<T> objects) {
            this.context = context;
            mObjects = objects;
        }


        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mObjects.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // 判断是否为空
            if (view == null) {
                // 根据自定义的Item布局加载布局
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.adapter_admincontact_search, parent, false);
            }
            // Rows are read from mObjects, so they always follow the latest filter result.
            T object = mObjects.get(position);
            if (object != null) {
                if (object instanceof ContactInfo) {
                    ContactInfo contact = (ContactInfo) object;
                    // 将联系人名称显示在View上
                    TextView contactname = (TextView) view.findViewById(R.id.textView_contact_name);
                    contactname.setText(contact.getName());
                }
            }
            return view;
        }

        private ArrayFilter mFilter;
        /**
         * A snapshot of the unfiltered list, taken lazily on the first filter. Every later query
         * matches against this snapshot, not against the current mObjects.
         */
        private ArrayList<T> mOriginalValues;

        private class ArrayFilter extends Filter {


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The footer is removed on every publish so it never shows next to real results.
                mContactLv.removeFooterView(mNoResultTv);

                mObjects = (List<T>) results.values;
                if (TextUtils.isEmpty(constraint)) {
                    notifyDataSetChanged();
                } else {
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        // With no matches, the footer is added and the adapter is attached again,
                        // so the list rebuilds with the footer and the now-empty result instead of
                        // just being notified.
                        mContactLv.addFooterView(mNoResultTv, null, false);
                        mContactLv.setAdapter(contactAdepter);
                    }

                }

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                if (mOriginalValues == null) {
                    // Only the first call copies mObjects. Later calls reuse this snapshot.
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
                // An empty or null query yields a fresh copy of the full snapshot.
                if (constraint == null || constraint.length() == 0) {
                    ArrayList<T> list = new ArrayList<T>(mOriginalValues);
                    result.values = list;
                    result.count = list.size();
                } else {
                    ArrayList<T> newValues = new ArrayList<T>();
                    ArrayList<T> values = mOriginalValues;
                    int count = values.size();
                    for (int i = 0; i < count; i++) {
                        T value = mOriginalValues.get(i);
                        if (value instanceof ContactInfo) {
                            String name = ((ContactInfo) value).getName();
                            // The match is a case-sensitive substring test. For example, the name
                            // "Zhang" matches "ha" but not "HA".
                            if (name.contains(constraint)) {
                                newValues.add(value);
                            }
                        }
                    }
                    result.values = newValues;
                    result.count = newValues.size();
                }


                return result;
            }
        }

        /**
         * A single filter instance is created on first use and reused for every query.
         */
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        public List<T> getFilterList() {
            return mObjects;
        }

    }
}
