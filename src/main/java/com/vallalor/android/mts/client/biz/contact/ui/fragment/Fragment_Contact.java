/*
 * Shows the locally stored contact list with a search entry, a letter side bar and a floating
 * letter tip, and refreshes that list from the server while a global updated flag is unset. Views
 * are inflated once and kept in view. initData then loads contacts from the local store into
 * contactInfoList, which the adapter, item clicks, the scroll tip and the section lookup all read.
 * onStart starts a download thread whose listener drives the spinner and toasts; on success,
 * saveAndShowContacts stores the result on an IO thread, reloads the list, sets the flag and
 * refreshes the adapter on the main thread.
 */
package com.vallalor.android.mts.client.biz.contact.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_ContactDetail;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_SearchContact;
import com.vallalor.android.mts.client.biz.contact.ui.view.SideBar;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutWorkersListener;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersThread;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Fragment_Contact extends BaseFragment implements View.OnClickListener {

    public final static String   isInsertContact = "isInsertContact";

    private View                 view;

    private SideBar              indexBar;

    private TextView      txv_tips;

    private RelativeLayout       searchLayout;

    private ListView             contactListView;

    private ContactListAdapter   contactListAdapter;

    private List<ContactInfo>    contactInfoList;

    private ContactInterface     contaceImp;

    static final int             unexpand        = 0;

    static final int             expand          = 1;

    private HashMap<String, Integer> expandMap       = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned as is when the fragment builds its
        // view again, so the lookups and the click listener are set up only once.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.activity_contact, null);
            searchLayout = (RelativeLayout) view.findViewById(R.id.searchLayout);
            contactListView = (ListView) view.findViewById(R.id.frame_contactlistview);
            indexBar = (SideBar) view.findViewById(R.id.frame_sideBar);
            txv_tips = (TextView) view.findViewById(R.id.txv_tips);
            searchLayout.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    boolean isptt = false;

    /**
     * Runs after the views exist, since it attaches the adapter and listeners to them. A failure
     * while loading from the store is only logged, which leaves the list without an adapter.
     */
    private void initData() {
        isptt = MTSUtils.supportPTT();
        contaceImp = new ContactImp(getActivity());
        try {
            contactInfoList = contaceImp.getAllContacts();
            contactListAdapter = new ContactListAdapter(getActivity());
            contactListView.setAdapter(contactListAdapter);
            contactListView.setOnItemClickListener(itemClickListener);
            contactListView.setOnScrollListener(scrollListener);
            indexBar.setListView(contactListView);
            // The tip starts hidden; the same TextView is given to the side bar and is also shown
            // by the scroll listener.
            txv_tips.setVisibility(View.INVISIBLE);
            indexBar.setTextView(txv_tips);
        } catch (Exception e) {
            MTSUtils.write(e);
        }
    }

    /**
     * Callbacks from the download thread: onPrev opens the spinner, and each failure path and the
     * update prompt close it. On success the spinner stays open until saveAndShowContacts
     * finishes.
     */
    private PostListOutWorkersListener postListOutWorkerListener = new PostListOutWorkersListener() {

        @Override
        public void onUnavaiableNetwork() {
            getDialogManager().dismissSpinnerDialog();
            showToast(getParentActivity().getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            getDialogManager().dismissSpinnerDialog();
            showToast(getParentActivity().getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String message) {
            getDialogManager().dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void onPrev() {
            getDialogManager().showSpinnerDialog("正在更新，请稍等");
        }

        // Closes the spinner and opens the version dialog activity instead of refreshing the
        // contacts.
        @Override
        public void updatable() {
            getDialogManager().dismissSpinnerDialog();
            Intent intent = new Intent(getActivity(), Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(PostListOutworkersResponse response) {
            saveAndShowContacts(response);
        }

    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes contactInfoList directly, so that field must hold the same
            // rows, in the same order, as the adapter. The chosen contact is passed to the detail
            // screen as JSON.
            Intent detail = new Intent(getActivity(), Activity_ContactDetail.class);
            detail.putExtra("INTENT_CONTACT", G.toJson(contactInfoList.get(position)));
            startActivity(detail);
        }
    };


    /**
     * State for the floating letter tip: mShowing tracks whether the tip is visible, mReady is
     * true only between a fling and the next idle state, and mPrevLetter holds the last letter
     * shown.
     */
    private Handler      mHandler    = new Handler();
    private RemoveWindow mRemoveWindow   = new RemoveWindow();
    private boolean mShowing   = false;
    private boolean mReady     = false;
    private String  mPrevLetter    = "#";

    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    /**
     * Does nothing unless the tip is showing, so repeated or late runs of RemoveWindow have no
     * effect.
     */
    private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            txv_tips.setVisibility(View.INVISIBLE);
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a fling turns the letter tip on; slow touch scrolling leaves mReady as it was,
            // and reaching the idle state turns it off.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mReady = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mReady = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mReady) {
                if (contactInfoList == null || contactInfoList.size() <= 0) {
                    return;
                } else {
                    // Takes the row in the middle of the visible range: with firstVisibleItem 10
                    // and 7 rows visible, 10 + 7 / 2 = 13, and the tip shows the first character
                    // of that contact's name.
                    String middleName = contactInfoList.get(firstVisibleItem + visibleItemCount / 2).getName();
                    if (TextUtils.isEmpty(middleName)) {
                        return;
                    }
                    String currLetter = middleName.substring(0, 1);
                    if (!mShowing && (currLetter != mPrevLetter)) {
                        mShowing = true;
                        txv_tips.setVisibility(View.VISIBLE);
                    }
                    txv_tips.setText(currLetter);
                    // Cancelling the pending hide before posting a new one restarts the 600 ms
                    // delay, so the tip hides only once scroll events have stopped for that long.
                    mHandler.removeCallbacks(mRemoveWindow);
                    mHandler.postDelayed(mRemoveWindow, 600);
                    mPrevLetter = currLetter;
                }
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        // The download runs only while the global updated flag is false. saveAndShowContacts sets
        // the flag after a successful save, so later starts use only the local list.
        if (!C.GetInstance().isUpdated_Outworker()) {
            PostListOutworkersThread thread = new PostListOutworkersThread(getActivity().getApplication(),
                    postListOutWorkerListener);
            thread.start();
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Drops every pending callback, including a queued RemoveWindow, so nothing touches
            // the tip after the fragment is destroyed.
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            MTSUtils.write(e);
        }

        super.onDestroy();
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.searchLayout:
                Intent intent = new Intent(getActivity(), Activity_SearchContact.class);
                startActivity(intent);
                // Passing 0, 0 opens the search screen with no transition animation.
                getActivity().overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        doClick(v);
    }


    /**
     * Builds each contact row and the letter headers that group rows by their first pinyin
     * character. The adapter starts from whatever contactInfoList holds when it is created.
     */
    private class ContactListAdapter extends QuickAdapter<ContactInfo> implements SectionIndexer {

        public ContactListAdapter(Context context) {
            super(context, R.layout.adapter_contact, contactInfoList);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, ContactInfo item) {
            // A contact with a name shows only the name. A contact without one shows an empty name
            // and the telephone, or a fixed placeholder when the telephone is empty too.
            if (!TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.textView_contact_name, item.getName());
                helper.setVisible(R.id.txv_number, false);
            } else {
                helper.setText(R.id.textView_contact_name, "");
                helper.setText(R.id.txv_number, !TextUtils.isEmpty(item.getTelephone())?item.getTelephone():"暂无");
                helper.setVisible(R.id.txv_number, true);
            }
            // Every item needs a non-empty pinyin, since its first character is taken without a
            // check; the header choice below uses only that character.
            String catalog = item.getPinyin().substring(0, 1);

            Pattern pattern = Pattern.compile("[a-zA-Z]");
            Matcher matcher = pattern.matcher(catalog);
            boolean b = matcher.matches();

            // The first row always shows a header, using '#' when its initial is not a letter.
            // Each later row is compared with the previous row's initial, ignoring case: a match
            // hides the header, a change to a letter shows the upper-cased letter and hides the
            // divider, and a change to a non-letter shows only the divider. For example, a row
            // 'li' after 'zhang' starts header L.
            if (helper.getPosition() == 0) {
                helper.setVisible(R.id.contact_line, false);
                helper.setVisible(R.id.adapter_contact_catalog, true);

                if (!b) {
                    catalog = "#";
                }
                helper.setText(R.id.adapter_contact_catalog, catalog.toUpperCase(Locale.getDefault()));
            } else {
                helper.setVisible(R.id.contact_line, true);

                String lastCatalog = contactInfoList.get(helper.getPosition() - 1).getPinyin().substring(0, 1);
                if (catalog.equalsIgnoreCase(lastCatalog)) {
                    helper.setVisible(R.id.adapter_contact_catalog, false);
                } else if (b) {
                    helper.setVisible(R.id.contact_line, false);
                    helper.setVisible(R.id.adapter_contact_catalog, true);
                    helper.setText(R.id.adapter_contact_catalog, catalog.toUpperCase(Locale.getDefault()));
                } else {
                    helper.setVisible(R.id.contact_line, true);
                    helper.setVisible(R.id.adapter_contact_catalog, false);
                }
            }

            // The push-to-talk icon appears only when the device supports it and the contact's ptt
            // value is 1.
            if (item.getPtt() == 1 && isptt)
                helper.setVisible(R.id.img_ptt, true);
            else
                helper.setVisible(R.id.img_ptt, false);

        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Returns the first row whose upper-cased pinyin initial is at or past the section,
         * compared as a character code. For section 'M' in a list running 'li', 'ma', the 'li' row
         * is skipped (76 < 77) and the 'ma' row is returned. -1 means no row reaches the section.
         */
        @Override
        public int getPositionForSection(int section) {

            for (int i = 0; i < contactInfoList.size(); i++) {
                String l = contactInfoList.get(i).getPinyin().substring(0, 1);
                char firstChar = l.toUpperCase(Locale.US).charAt(0);
                if (firstChar >= section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }
    
    
    /**
     * Writes the downloaded workers with the server time as the timestamp, reloads the list from
     * the store, and only then sets the updated flag. A failed save therefore leaves the flag
     * false, and the next onStart downloads again. The work runs on an IO thread and the result is
     * delivered on the main thread.
     */
    private void saveAndShowContacts(final PostListOutworkersResponse response) {
        Observable.create(new Observable.OnSubscribe<List<ContactInfo>>() {

            @Override
            public void call(Subscriber<? super List<ContactInfo>> subscriber) {
                try {
                    String timeStamp = DateUtil.GetFullFormatDateString(new Date(response.getServerTime()));
                    contaceImp.saveContacts(response.getResponse().getOutworkers(), timeStamp);
                    contactInfoList = contaceImp.getAllContacts();
                    C.GetInstance().setUpdated_Outworker(true);
                    subscriber.onNext(contactInfoList);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    MTSUtils.write(e);
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ContactInfo>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("读取数据库失败,数据库异常");
                        getDialogManager().dismissSpinnerDialog();
                    }

                    @Override
                    public void onNext(List<ContactInfo> contactInfos) {
                        // The adapter does not exist if initData failed. The spinner is closed and
                        // the completion toast shown either way.
                        if (contactListAdapter != null) {
                            contactListAdapter.clear();
                            contactListAdapter.addAll(contactInfos);
                            contactListAdapter.notifyDataSetChanged();
                        }

                        getDialogManager().dismissSpinnerDialog();
                        showToast("更新已完成");
                    }
                });
    }
}
