/*
 * Shows the contact list with a letter side bar and a search entry, and refreshes the stored
 * coworker list when a global flag allows. initView binds the list cached in
 * ContactPersonInfoResponse if there is one. Otherwise it asks YunIMPresenter to fetch it, which
 * answers through onPreExecute, OnLoadContactPersonInfoSuccess or onFailed. onStart separately
 * starts PostListOutworkersThread, whose listener drives a spinner and writes the returned
 * coworkers to SQLite on a background thread.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.biz.imyunxin.presenter.YunIMPresenter;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.SearchContactActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.UserDetailActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.adapter.ContactListAdapter;
import com.vallalor.android.mts.client.biz.imyunxin.ui.utils.ComparatorUtil;
import com.vallalor.android.mts.client.biz.contact.ui.view.SideBar;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutWorkersListener;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersThread;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p>Description:通讯录界面 </p>
 */
public class ContactsListFragment extends BaseFragment implements
		YunIMPresenter.OnLoadContactPersonInfo {

	private ListView contactListView;// 接触者list
	private SideBar mSidrbar;
	private YunIMPresenter presenter;
	private View view;
	private ContactListAdapter contactListAdapter;
	private ArrayList<ContactPersonInfo> contactPersonInfoList;
	private String account;
	private ContactImp contactImp;
	private View searchLayout;
	AdapterView.OnItemClickListener contactOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes contactPersonInfoList directly, so this field must hold the
			// order the adapter displays.
			account = contactPersonInfoList.get(position).getUserId();
			UserDetailActivity.start(getContext(), account);
		}
	};

	private SideBar.OnTouchingLetterChangedListener sidrbarOnTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Before the contacts have loaded there is no list to move.
			if (contactListAdapter == null) {
				return;
			}
			// 该字母首次出现的位置
			int position = contactListAdapter.getPositionForSection(s.charAt(0));
			// -1 means no row starts with the touched letter, so the list stays where it is.
			if (position != -1) {
				contactListView.setSelection(position);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept, but initView still runs on every call, building
		// a new presenter and rebinding listeners.
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.activity_im_contacts,
					null);
		}
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		upDateOutWork();
	}

	private void upDateOutWork() {
		// The flag is set before the thread starts, so later onStart calls skip the refresh until
		// it is cleared elsewhere, even if this request fails.
		if(!C.GetInstance().isUpdated_Outworker()){
			C.GetInstance().setUpdated_Outworker(true);
			new PostListOutworkersThread(getContext(),postListOutWorkerListener).start();
		}
	}

	private void initView() {
		presenter = new YunIMPresenter(getContext(), this);
		contactListView = (ListView) view.findViewById(R.id.dis_friendlistview);
		mSidrbar = (SideBar) view.findViewById(R.id.dis_sidrbar);
		contactPersonInfoList = ContactPersonInfoResponse.getInstance().getContactPersonInfos();
		mSidrbar.setOnTouchingLetterChangedListener(sidrbarOnTouchingLetterChangedListener);
		// A cached list is bound as it stands; only lists from the presenter go through
		// ComparatorUtil first.
		if (contactPersonInfoList == null) {
			// No adapter exists on this path until OnLoadContactPersonInfoSuccess creates one,
			// which is why the side-bar listener checks for null.
			presenter.getContactPersonInfoFromSever();
		} else {
			contactListAdapter = new ContactListAdapter(getContext(), contactPersonInfoList);
			contactListView.setAdapter(contactListAdapter);
			contactListView.setOnItemClickListener(contactOnItemClickListener);
		}

		contactImp = new ContactImp(getContext());
		searchLayout = view.findViewById(R.id.searchLayout);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchContactActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void OnLoadContactPersonInfoSuccess(ArrayList<ContactPersonInfo> contactPersonInfos) {
		getParentActivity().dismissSpinnerDialog();
		contactPersonInfoList = ComparatorUtil
				.makeMyComparator(contactPersonInfos);
		// The first successful load creates and attaches the adapter; a later one only asks the
		// existing adapter to redraw.
		if (contactListAdapter == null) {
			contactListAdapter = new ContactListAdapter(getParentActivity(),
					contactPersonInfoList);
			contactListView.setAdapter(contactListAdapter);
		} else {
			contactListAdapter.notifyDataSetChanged();
		}
		// Set here as well because on the fetch path initView never attached the click listener.
		contactListView.setOnItemClickListener(contactOnItemClickListener);
	}

	@Override
	public void onPreExecute() {
		getParentActivity().showSpinnerDialog("获取数据中,请稍候..");

	}

	@Override
	public void onFailed(String errorMsg) {
		getParentActivity().dismissSpinnerDialog();
		showToast(errorMsg);
	}

	/**
	 * Every outcome callback dismisses the spinner that onPrev shows. Errors become toasts, and an
	 * updatable response opens the version dialog instead.
	 */
	private PostListOutWorkersListener postListOutWorkerListener = new PostListOutWorkersListener() {
		@Override
		public void onUnavaiableNetwork() {
			getParentActivity().dismissSpinnerDialog();
			showToast(getParentActivity().getResources().getString(R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			getParentActivity().dismissSpinnerDialog();
			showToast(getParentActivity().getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void onServerException(String msg) {
			getParentActivity().dismissSpinnerDialog();
			showToast(msg);
		}

		@Override
		public void onPrev() {
			getParentActivity().showSpinnerDialog("正在更新同事列表，请稍候..");
		}

		@Override
		public void updatable() {
			getParentActivity().dismissSpinnerDialog();
			Intent intent = new Intent(getParentActivity(),Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(final PostListOutworkersResponse response) {
			getParentActivity().dismissSpinnerDialog();
			// The server time is formatted here and captured as final so the worker thread saves
			// with the response's own timestamp.
			final String timeStamp = DateUtil.GetFullFormatDateString(new Date(response.getServerTime()));
			// Saving runs on its own thread. A SqliteException is only printed, so the user is not
			// told of a failed save and the update flag stays set.
			new Thread(){
				@Override
				public void run() {
					try {
						contactImp.saveContacts(response.getResponse().getOutworkers(),timeStamp);
					} catch (SqliteException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	};
}
