/*
 * Lets the user pick contacts from a checkbox list, either to start a new discussion group or to
 * add members to an existing one, as chosen by the "createGroup" intent extra. Contacts are copied
 * from the ContactPersonInfoResponse singleton. The user's own account is dropped and, in add
 * mode, accounts already in the group (from the "EXTRA_DATA" option) are dropped too. Checked
 * state lives in mCBFlag keyed by list position, and the right title button turns the checked
 * positions into user ids. Those ids go to YunIMPresenter.getIsRegisterFromSever, whose success
 * callback either opens CreateDiscussionActivity or returns the ids to the caller.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.IsSucceed;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.Register;
import com.vallalor.android.mts.client.biz.imyunxin.model.yunbean.Preferences;
import com.vallalor.android.mts.client.biz.imyunxin.presenter.YunIMPresenter;
import com.vallalor.android.mts.client.biz.imyunxin.ui.view.SelectableRoundedImageView;
import com.vallalor.android.mts.client.biz.contact.ui.view.SideBar;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.netease.nim.uikit.team.activity.NormalTeamInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends SimpleActivity implements YunIMPresenter.OnLoadIsRegister {
    private ListView mListView;
    private ContactsAdapter mAdapter;
    private List<ContactPersonInfo> mSelectedFriend;
    private LinearLayout mSelectedFriendsLinearLayout;
    /**
     * Holds the checked state for each adapter position. The adapter constructor seeds a false
     * entry for positions 0 to n-1, and getUserIdList maps each key straight back to an index in
     * userInfos, so the keys and the list order must stay aligned.
     */
    public Map<Integer, Boolean> mCBFlag;
    private LinearLayout searchLayout;

    private TextView dialog;
    private TextView noFriend;
    private String sortStr;
    /**
     * Holds the ids chosen at the last confirm tap, so createDiscussion can still forward them
     * after the asynchronous presenter callback.
     */
    private ArrayList<String> userIdList;

    boolean createDiscussion;
    private NormalTeamInfoActivity.Option option;
    private List<String> memberAccounts;
    private YunIMPresenter presenter;


    /**
     * Backs the adapter. It is filled and filtered in initData before the adapter is built, and
     * the shown code does not change it afterwards.
     */
    ArrayList<ContactPersonInfo> userInfos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_contacts);
        initView();
        initData();

    }

    private void initView() {
        mSelectedFriend = new ArrayList<>();
        presenter = new YunIMPresenter(this, this);
        mSelectedFriendsLinearLayout = (LinearLayout) findViewById(R.id.ll_selected_friends);
        mListView = (ListView) findViewById(R.id.dis_friendlistview);
        SideBar mSidrbar = (SideBar) findViewById(R.id.dis_sidrbar);
        dialog = (TextView) findViewById(R.id.dis_dialog);
        noFriend = (TextView) findViewById(R.id.dis_show_no_friend);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        // A missing extra defaults to false, which means add-members mode; the title, the
        // filtering and the final action all branch on this flag.
        createDiscussion = getIntent().getBooleanExtra("createGroup", false);
        setTitleName();
        mSidrbar.setTextView(dialog);
        mCBFlag = new HashMap<>();
        setRightButton("确定", onClickListener);
        // The SideBar reports a letter, and its first char is passed as the section index, so 'B'
        // looks up the first row whose pinyin starts with B. A result of -1 (no such row) leaves
        // the scroll position unchanged.
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        // Only a non-null option supplies memberAccounts; without it, no existing members are
        // filtered out.
        option = (NormalTeamInfoActivity.Option) getIntent().getSerializableExtra("EXTRA_DATA");
        if (option != null) {
            memberAccounts = option.alreadySelectedAccounts;
        }
        searchLayout.setVisibility(View.GONE);
    }

    private void setTitleName() {
        if (createDiscussion) {
            setTitle("创建讨论组");
        } else {
            setTitle("增加讨论组成员");
        }
    }


    /**
     * Order matters here: contacts are loaded and filtered before the adapter is created, because
     * the adapter constructor sizes mCBFlag from the list it is given.
     */
    public void initData() {
        createDiscussionNum();
        if (!createDiscussion) {
            if (memberAccounts != null && !memberAccounts.isEmpty()) {
                filterDiscussionData(userInfos);
            }
        }
        // An empty list still gets an adapter; the only difference is that the no-friend notice is
        // made visible.
        if (userInfos.size() == 0) {
            noFriend.setVisibility(View.VISIBLE);
        }
        mAdapter = new ContactsAdapter(this, userInfos);
        mListView.setAdapter(mAdapter);

    }


    private void createDiscussionNum() {

        // If the singleton has no list, userInfos stays empty and the empty notice is shown.
        if (ContactPersonInfoResponse.getInstance().getContactPersonInfos() != null) {
            for (int i = 0; i < ContactPersonInfoResponse.getInstance().getContactPersonInfos().size(); i++) {
                userInfos.add(i, ContactPersonInfoResponse.getInstance().getContactPersonInfos().get(i));
            }
            filterSelfData(userInfos);
        }
    }


    /**
     * Removes only the first entry whose user id equals the logged-in account. The break also ends
     * the for-each right after the remove, since continuing a for-each over a modified ArrayList
     * would throw ConcurrentModificationException.
     */
    private ArrayList<ContactPersonInfo> filterSelfData(ArrayList<ContactPersonInfo> userInfos) {
        String selfId = Preferences.getUserAccount();
        for (ContactPersonInfo contactPersonInfo : userInfos) {
            if (contactPersonInfo.getUserId().equals(selfId)) {
                userInfos.remove(contactPersonInfo);
                break;
            }
        }
        return userInfos;
    }


    /**
     * Drops each contact whose user id appears in memberAccounts, using the iterator's remove so
     * the list can shrink during the walk. It is only called when memberAccounts is non-empty.
     */
    private ArrayList<ContactPersonInfo> filterDiscussionData(ArrayList<ContactPersonInfo> userInfos) {

        for (Iterator<ContactPersonInfo> iterator = userInfos.iterator(); iterator.hasNext(); ) {
            ContactPersonInfo userInfo = iterator.next();
            for (String account : memberAccounts) {
                if (userInfo.getUserId().equals(account)) {
                    iterator.remove();
                }
            }
        }
        return userInfos;
    }

    /**
     * Add-members mode ends here: the checked ids go back to the starting activity under
     * "RESULT_DATA" with RESULT_OK.
     */
    private void addDiscussionNum() {
        Intent it = new Intent();
        ArrayList<String> idList = getUserIdList();
        it.putStringArrayListExtra("RESULT_DATA", idList);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Walks positions 0 to mCBFlag.size()-1 and keeps the ids of checked rows; for example, flags
     * {0:false, 1:true, 2:true} yield the ids of userInfos[1] and userInfos[2]. A null or false
     * flag is skipped, and an empty selection returns an empty list.
     */
    public ArrayList<String> getUserIdList() {
        ArrayList<String> mRegisters = new ArrayList<>();
        for (int i = 0; i < mCBFlag.size(); i++) {
            if ((mCBFlag.get(i) == null) || !mCBFlag.get(i))
                continue;
            mRegisters.add(userInfos.get(i).getUserId());
        }
        return mRegisters;
    }


    /**
     * Adapter for the contact list. Its sections are the uppercase first letter of each contact's
     * pinyin, used as a char code rather than as an index into getSections.
     */
    class ContactsAdapter extends BaseAdapter implements SectionIndexer {
        private List<ContactPersonInfo> mNameArray;
        private LayoutInflater mLayoutInflater;

        ContactsAdapter(Context context, List<ContactPersonInfo> persons) {
            mNameArray = persons;
            for (int i = 0; i < mNameArray.size(); i++) {
                mCBFlag.put(i, false);
            }
            mLayoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return mNameArray == null ? 0 : mNameArray.size();
        }

        @Override
        public Object getItem(int position) {
            return mNameArray != null && position >= 0 && position < mNameArray.size() ? mNameArray.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ContactPersonInfo userInfo = mNameArray.get(position);
            final ViewHolder holder;

            // A recycled row without a holder tag is inflated anew rather than reused.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_contacts, parent, false);
                holder = new ViewHolder();
                holder.titleTextView = (TextView) convertView.findViewById(R.id.dis_friendname);
                holder.isSelect = (CheckBox) convertView.findViewById(R.id.dis_select);
                holder.mImageView = (SelectableRoundedImageView) convertView.findViewById(R.id.dis_frienduri);
                holder.tvLetter = (TextView) convertView.findViewById(R.id.dis_catalog);
                convertView.setTag(holder);
            }
            // 获取当前是属于哪个section
            int section = getSectionForPosition(position);

            // The letter header shows only on the first row of its section; for pinyin rows "an",
            // "ai", "bo", headers appear at positions 0 and 2. The header text is the full pinyin
            // value, not just its letter.
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(userInfo.getPinyin());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            // This first listener is attached before the setChecked calls below. Whenever those
            // calls change the box's state, it writes mCBFlag and removes the contact from
            // mSelectedFriend, and its view from mSelectedFriendsLinearLayout, if present. It is
            // then replaced by the listener further down.
            holder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mCBFlag.put(position, holder.isSelect.isChecked());
                    if (mSelectedFriend.contains(userInfo)) {
                        int index = mSelectedFriend.indexOf(userInfo);
                        if (index > -1) {
                            mSelectedFriendsLinearLayout.removeViewAt(index);
                        }
                        mSelectedFriend.remove(userInfo);
                    }
                }
            });

            // The Boolean from mCBFlag.get is unboxed here, so every position needs an entry; the
            // constructor's seeding provides one.
            holder.isSelect.setChecked((mCBFlag.get(position)));
            holder.isSelect.setEnabled(true);
            // Once a row's flag is true, that row is redrawn checked and disabled, so after a
            // rebind the contact can no longer be unchecked.
            if ((mCBFlag.get(position))) {
                holder.isSelect.setChecked(true);
                holder.isSelect.setEnabled(false);
            }

            holder.titleTextView.setText((mNameArray.get(position)).getName());
            // Final listener for user taps; it only records the new checked state for this
            // position.
            holder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mCBFlag.put(position, holder.isSelect.isChecked());
                }
            });

            Uri uri = Uri.parse((mNameArray.get(position)).getPortraitUri());
            Glide.with(ContactsActivity.this).load(uri).into(holder.mImageView);
            return convertView;
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        class ViewHolder {
            CheckBox isSelect;
            SelectableRoundedImageView mImageView;
            TextView titleTextView;
            TextView tvLetter;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Scans the rows in list order and returns the first one whose uppercased pinyin
            // starts with the given char code, or -1 when none does. sortStr is only scratch space
            // for the current row.
            for (int i = 0; i < getCount(); i++) {
                sortStr = mNameArray.get(i).getPinyin();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the first pinyin letter, uppercased, as an int char code; for example,
            // "zhang" gives 'Z' (90).
            return mNameArray.get(position).getPinyin().toUpperCase().charAt(0);
        }
    }

    /**
     * Runs on the confirm button. With nothing checked, it shows a toast and stops. Otherwise it
     * pairs each chosen id with the type of the matching contact from the singleton and sends the
     * list to the presenter, whose callbacks below continue the flow.
     */
    private void getDiscussionName() {
        userIdList = getUserIdList();

        if (userIdList.size() == 0) {
            showToast("还未选择好友");
            return;
        }
        ArrayList<Register> registers = new ArrayList<>();
        for (int i = 0; i < userIdList.size(); i++) {
            ContactPersonInfo contactPersonInfo = ContactPersonInfoResponse.getInstance().findContactPersonById(userIdList.get(i));
            Register register = new Register();
            register.setUserId(userIdList.get(i));
            register.setType(contactPersonInfo.getType());
            registers.add(i, register);
        }

        presenter.getIsRegisterFromSever(registers);


    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("请求数据中,请稍候..");

    }

    @Override
    public void onFailed(String message) {
        showToast(message);
        dismissSpinnerDialog();
    }

    @Override
    public void OnLoadIsRegisterSuccess(IsSucceed isSucceed) {
        dismissSpinnerDialog();
        // Only a getIsSucceed value of 0 moves on; the mode flag from the intent then picks
        // between opening the naming screen and returning the ids.
        if (isSucceed.getIsSucceed() == 0) {

            if (createDiscussion) {
                createDiscussion();
            } else {
                addDiscussionNum();
            }
        } else {
            showToast("网络或服务器异常");
        }
    }

    /**
     * Passes the chosen ids under "registers", the key CreateDiscussionActivity reads, then closes
     * this screen so that back does not return to the picker.
     */
    private void createDiscussion() {
        Intent it = new Intent(ContactsActivity.this, CreateDiscussionActivity.class);
        it.putStringArrayListExtra("registers", userIdList);
        startActivity(it);
        finish();

    }


    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getDiscussionName();
        }
    };
}
