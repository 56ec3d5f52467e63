/*
 * Search screen for contacts. onCreate loads every contact from local storage, builds lowercase
 * pinyin, initials and telephone arrays in the same order as that list, and hands the list to an
 * inner adapter. Each edit of the search box runs the adapter's filter, which matches the typed
 * text against name, pinyin, initials or number and then swaps the visible list, adding a "no
 * result" footer when nothing matches. Tapping a row opens the contact detail screen and passes
 * the contact as JSON.
 */
package com.vallalor.android.mts.client.biz.contact.ui.view;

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
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Activity_SearchContact extends SimpleActivity {

    ImageView mClearContentImg;

    ListView mContactLv;
    TextView mNoResultTv;
    // 搜索条
    private EditText searchEt;
    //联系人列表
    private List<ContactInfo> mContactList;
    /**
     * These arrays run in step with mContactList: entry i belongs to the contact at index i, and
     * the filter reads them by that same index.
     */
    private String[] pinyins;
    private String[] acronyms;
    private String[] numbers;

    //Interface
    private ContactInterface contaceImp;

    private Adapter_Contact<ContactInfo> contactAdepter;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //重新更新
            contactAdepter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is shown only while the box holds text, so emptying it hides the icon
            // again.
            if (TextUtils.isEmpty(searchEt.getText().toString())) {
                mClearContentImg.setVisibility(View.INVISIBLE);
            } else {
                mClearContentImg.setVisibility(View.VISIBLE);
            }
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // A null item is ignored, so no detail screen opens for it.
            ContactInfo contact = (ContactInfo) parent.getItemAtPosition(position);
            if (contact != null) {
                Intent intent = new Intent(Activity_SearchContact.this, Activity_ContactDetail.class);
                // The contact is sent as JSON under the key "INTENT_CONTACT", so the detail screen
                // must read that key.
                intent.putExtra("INTENT_CONTACT", G.toJson(contact));
                startActivity(intent);
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //载入搜索界面
        setContentView(R.layout.activity_contact_search);
        //设置标题
        this.setTitle("搜索");

        //根据查询条件找到查询界面，需要设置监听事件，EditText需要添加TextChange事件
        mContactLv = (ListView) findViewById(R.id.contactLv);
        searchEt = (EditText) findViewById(R.id.searchEt);
        mClearContentImg = (ImageView) findViewById(R.id.clearImg);
        mContactList = new ArrayList<ContactInfo>();

        //接口层初始化
        contaceImp = new ContactImp(this);
        // If loading fails, the error is logged and finish is requested, but onCreate still runs
        // to the end with the empty list made above, so the adapter and the arrays get zero
        // entries.
        try {
            mContactList = contaceImp.getAllContacts();
        } catch (SqliteException e) {
            MTSUtils.write(e);
            finish();
        }

        //设置ListView的Adapter
        contactAdepter = new Adapter_Contact<ContactInfo>(Activity_SearchContact.this, mContactList);
        mContactLv.setAdapter(contactAdepter);
        mContactLv.setOnItemClickListener(itemClickListener);
        searchEt.addTextChangedListener(watcher);

        // The footer is built once and reused, so it can be removed and added again by identity on
        // each search.
        mNoResultTv = new TextView(Activity_SearchContact.this);
        mNoResultTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mNoResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mNoResultTv.setPadding(0, 30, 0, 0);
        mNoResultTv.setText("无结果");

        //设置对应的拼音与简拼
        acronyms = new String[mContactList.size()];
        pinyins = new String[mContactList.size()];
        numbers = new String[mContactList.size()];
        for (int i = 0; i < mContactList.size(); ++i) {
            String string = mContactList.get(i).getName();
            string = mContactList.get(i).getPinyin();
            // The pinyin is stored lowercased for matching.
            pinyins[i] = string.toLowerCase(Locale.US);
            // Every lowercase letter is stripped before lowercasing, which keeps only the capitals
            // as initials; for example, "ZhangSan" becomes "ZS" and then "zs".
            acronyms[i] = string.replaceAll("([a-z])", "").toLowerCase(Locale.US);
            numbers[i] = mContactList.get(i).getTelephone();
        }
    }

    /**
     * Clearing the box each time the screen starts fires the watcher, which resets the filter to
     * the full list and hides the clear icon.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 每次进入搜索页面的时候需要清空搜索条件
        searchEt.setText("");
    }

    /**
     * Only the clear icon is handled; emptying the box reruns the filter through the watcher.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.clearImg:
                searchEt.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * mObjects is the list currently shown and is replaced by each filter result. mOriginalValues
     * is a full snapshot taken on the first filter run and is never changed after that.
     */
    public class Adapter_Contact<T> extends BaseAdapter {

        private List<T> mObjects;
        private Context context;
        private Adapter_Contact<T>.ArrayFilter mFilter;
        private ArrayList<T> mOriginalValues;

        public Adapter_Contact(Context context, List<T> list) {
            this.context = context;
            this.mObjects = list;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and its name and icon are overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_search, parent, false);
            }
            Object obj = mObjects.get(position);
            if (obj != null && obj instanceof ContactInfo) {
                ContactInfo contact = (ContactInfo) obj;
                TextView textView = (TextView) convertView.findViewById(R.id.textView_contact_name);
                textView.setText(contact.getName());
                ImageView img_ptt = (ImageView) convertView.findViewById(R.id.img_ptt);
                // A ptt value of 1 selects the img_ptt icon, and any other value selects the
                // collapse icon.
                if (contact.getPtt() == 1) {
                    img_ptt.setImageDrawable(getResources().getDrawable(R.drawable.img_ptt));
                } else {
                    img_ptt.setImageDrawable(getResources().getDrawable(R.drawable.icon_tree_collapse));
                }

            }
            return convertView;
        }

        /**
         * One filter is created lazily and reused for every search.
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

        private class ArrayFilter extends Filter {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The footer is removed first, so a run of searches with no hits never stacks more
                // than one footer.
                mContactLv.removeFooterView(mNoResultTv);
                // Each result is a new list, so replacing mObjects never changes the snapshot.
                mObjects = (List<T>) results.values;
                if (TextUtils.isEmpty(constraint)) {
                    notifyDataSetChanged();
                } else {
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        // The footer is added as not selectable, so tapping it does not reach the
                        // item click listener.
                        mContactLv.addFooterView(mNoResultTv, null, false);
                        // The adapter is set again after the footer is added so that the list
                        // shows the new footer along with the empty result.
                        mContactLv.setAdapter(contactAdepter);
                    }
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // The first run copies mObjects while it still holds the full loaded list, so
                // snapshot index i lines up with pinyins[i], acronyms[i] and numbers[i].
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
                // A null or empty query returns a copy of all contacts.
                if (constraint == null || constraint.length() == 0) {
                    ArrayList<T> list = new ArrayList<T>(mOriginalValues);
                    result.values = list;
                    result.count = list.size();
                } else {
                    ArrayList<T> filterResultsData = new ArrayList<T>();
                    ArrayList<T> values = mOriginalValues;
                    int count = values.size();
                    for (int i = 0; i < count; i++) {
                        T value = mOriginalValues.get(i);
                        if (value instanceof ContactInfo) {
                            ContactInfo contactDepartmentsVO = (ContactInfo) value;
                            String name = contactDepartmentsVO.getName();
                            // The checks run in order: name, pinyin, initials, number. The first
                            // hit adds the contact once, so it never appears twice. For example,
                            // "zs" against pinyin "ZhangSan" fails on the name and on "zhangsan"
                            // but matches the initials "zs".
                            if (name.contains(constraint)) {
                                filterResultsData.add(value);
                            } else if (pinyins[i].contains(constraint)) {
                                filterResultsData.add(value);
                            } else if (acronyms[i].contains(constraint)) {
                                filterResultsData.add(value);
                            } else if (numbers[i].contains(constraint)) {
                                filterResultsData.add(value);
                            }
                        }

                    }
                    result.values = filterResultsData;
                    result.count = filterResultsData.size();
                }
                return result;
            }
        }

    }

    /**
     * Passing zero for both animations closes the screen without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
