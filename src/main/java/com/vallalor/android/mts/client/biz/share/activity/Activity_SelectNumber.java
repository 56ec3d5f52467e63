/*
 * Lets the user pick contacts from a searchable list and returns them to the caller. The list
 * holds 5001 generated entries named "111" plus an index, shown through Adapter_SelectNumber,
 * whose rows toggle a per-position flag in mCBFlag when tapped. Typing in the SearchView rebuilds
 * the adapter over a substring match, clearing the text regenerates the full list, and submitting
 * an exact name narrows contactPersonInfos to that one entry. The Done button collects each
 * contact whose index has a true flag into the "selectNumber" extra and finishes with RESULT_OK.
 */
package com.vallalor.android.mts.client.biz.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.ui.view.SelectableRoundedImageView;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_SelectNumber extends SimpleActivity {

    private ListView listView;
    private Adapter_SelectNumber adapter_shareNumber;
    /**
     * Backing list of all contacts. It is cleared and refilled in place, and an exact-name submit
     * narrows it to one entry.
     */
    private ArrayList<ContactPersonInfo> contactPersonInfos = new ArrayList<>();
    /**
     * Scratch list shared by both search callbacks and cleared before each search.
     */
    private ArrayList<ContactPersonInfo> findList = new ArrayList<>();
    private ArrayList<ContactPersonInfo> selectList = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, Activity_SelectNumber.class);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_number);

        initView();
        initData();

    }

    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Index i of contactPersonInfos is read against flag i, because mCBFlag is keyed by
            // position, and Boolean.TRUE.equals treats a missing key as unselected. Example: flags
            // {0:false, 1:true, 2:true} add the entries at indexes 1 and 2.
            for (int i = 0; i < contactPersonInfos.size(); i++) {
                if (Boolean.TRUE.equals(mCBFlag.get(i))) selectList.add(contactPersonInfos.get(i));
            }
            intent.putParcelableArrayListExtra("selectNumber", selectList);
            // -1 is Activity.RESULT_OK, the code Activity_CreateShare checks for.
            setResult(-1, intent);
            finish();
        }
    };

    private SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submit looks for an exact name match and stops at the first one, so findList holds
            // at most one item.
            if (!TextUtils.isEmpty(query)) {
                findList.clear();
                for (int j = 0; j < contactPersonInfos.size(); j++) {
                    ContactPersonInfo item = contactPersonInfos.get(j);
                    if (item.getName().equals(query)) {
                        findList.add(item);
                        break;
                    }
                }
                if (findList.size() == 0) {
                    Toast.makeText(Activity_SelectNumber.this, "查找的商品不在列表中", Toast.LENGTH_SHORT).show();
                    adapter_shareNumber.notifyDataSetChanged();
                    return true;
                } else {
                    Toast.makeText(Activity_SelectNumber.this, "查找成功", Toast.LENGTH_SHORT).show();
                    // contactPersonInfos is replaced in place by the match. notifyDataSetChanged
                    // redraws the current adapter, whose list may be this one or findList.
                    contactPersonInfos.clear();
                    contactPersonInfos.addAll(findList);
                    adapter_shareNumber.notifyDataSetChanged();
                    return true;
                }
            } else {
                // An empty submitted query rebinds the list to contactPersonInfos as it stands.
                adapter_shareNumber = new Adapter_SelectNumber(Activity_SelectNumber.this, contactPersonInfos);
                listView.setAdapter(adapter_shareNumber);
                return true;
            }
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the search text regenerates the 5001 entries, "1110" to "1115000", and
            // binds a new adapter to them.
            if (TextUtils.isEmpty(newText)) {
                contactPersonInfos.clear();
                for (int i = 0; i <= 5000; i++) {
                    ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
                    contactPersonInfo.setName("111" + i);
                    contactPersonInfos.add(contactPersonInfo);
                }
                adapter_shareNumber = new Adapter_SelectNumber(Activity_SelectNumber.this, contactPersonInfos);
                listView.setAdapter(adapter_shareNumber);
            } else {
                // Substring match over contactPersonInfos. For example, typing "5000" keeps
                // "1115000" and any other name that contains it. The new adapter wraps findList,
                // so row positions are positions in findList.
                findList.clear();
                for (int j = 0; j < contactPersonInfos.size(); j++) {
                    ContactPersonInfo item = contactPersonInfos.get(j);
                    if (item.getName().contains(newText)) {
                        findList.add(item);
                    }
                }
                adapter_shareNumber = new Adapter_SelectNumber(Activity_SelectNumber.this, findList);
                adapter_shareNumber.notifyDataSetChanged();
                listView.setAdapter(adapter_shareNumber);
            }
            return true;
        }
    };

    private void initView() {
        setTitle("选择人员");
        setRightButton("完成", onRightButtonClickListener);
        listView = (ListView) findViewById(R.id.dis_friendlistview);
        SearchView edt_search = (SearchView) findViewById(R.id.edt_search);

        listView.setTextFilterEnabled(true);
        // The search view may be absent from the layout; without it, only the list and the Done
        // button are wired.
        if (edt_search != null) {
            edt_search.setOnQueryTextListener(textChangeListener);
            // With no submit button, onQueryTextSubmit fires only from the keyboard's search
            // action.
            edt_search.setSubmitButtonEnabled(false);
            edt_search.setIconifiedByDefault(false);

        }
    }

    private void initData() {
        // i runs from 0 to 5000 inclusive, giving 5001 entries.
        for (int i = 0; i <= 5000; i++) {
            ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
            contactPersonInfo.setName("111" + i);
            contactPersonInfos.add(contactPersonInfo);
        }

        adapter_shareNumber = new Adapter_SelectNumber(this, contactPersonInfos);
        listView.setAdapter(adapter_shareNumber);
        listView.setTextFilterEnabled(true);
    }

    /**
     * Selection flags keyed by row position, shared by every adapter instance so they survive the
     * adapter being rebuilt.
     */
    private Map<Integer, Boolean> mCBFlag = new HashMap<>();

    private class Adapter_SelectNumber extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        private List<ContactPersonInfo> mNameArray;

        Adapter_SelectNumber(Context context, ArrayList<ContactPersonInfo> contactPersonInfos) {
            mNameArray = contactPersonInfos;
            // Flags are seeded only while the map is empty. Only the first adapter, over the full
            // 5001 entries, fills keys 0 to 5000 with false; later adapters keep the existing
            // choices.
            if (mCBFlag.size() == 0) {
                for (int i = 0; i < mNameArray.size(); i++) {
                    mCBFlag.put(i, false);
                }
            }
            mLayoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mNameArray == null ? 0 : mNameArray.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null rather than throwing for an out-of-range index or a missing list.
            return mNameArray != null && i >= 0 && i < mNameArray.size() ? mNameArray
                    .get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A recycled view without a ViewHolder tag is treated like a fresh one and inflated
            // again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.adapter_share_number, parent, false);
                holder = new ViewHolder();
                // 初始化控件
                holder.titleTextView = (TextView) convertView.findViewById(R.id.dis_friendname);
                holder.isSelect = (ImageView) convertView.findViewById(R.id.imv_selected);
                holder.mImageView = (SelectableRoundedImageView) convertView.findViewById(R.id.dis_frienduri);
                holder.share_number = (RelativeLayout) convertView.findViewById(R.id.share_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind, so a recycled row toggles the position it
            // now shows, not the one it was first built for.
            holder.share_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSelected(position, holder);
                }
            });
            // The flag is unboxed here, so every position shown needs a key in mCBFlag.
            if (mCBFlag.get(position)) {
                holder.isSelect.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the row
                // is selected.
                holder.isSelect.setVisibility(View.INVISIBLE);
            }
            holder.titleTextView.setText(mNameArray.get(position).getName());
            return convertView;
        }

        class ViewHolder {

            TextView titleTextView;
            SelectableRoundedImageView mImageView;
            ImageView isSelect;
            RelativeLayout share_number;
        }

        /**
         * Updates the check icon directly instead of notifying the adapter, then flips the stored
         * flag so later binds of this position match.
         */
        private void isSelected(int position, ViewHolder holder) {
            if (mCBFlag.get(position)) {
                holder.isSelect.setVisibility(View.INVISIBLE);
            } else {
                holder.isSelect.setVisibility(View.VISIBLE);
            }
            mCBFlag.put(position, !mCBFlag.get(position));
        }
    }

}
