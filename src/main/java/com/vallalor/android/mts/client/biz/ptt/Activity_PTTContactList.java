/*
 * Lists contacts of type 1 from the local database as a multi-select list, then saves a
 * talk-history entry and starts a PTT call with the chosen members. pttContacts, selectedIndex and
 * selectedContacts move together: selectedIndex[i] is 1 exactly when pttContacts.get(i) is in
 * selectedContacts, and all three are reset whenever the list is reloaded. Selections come from
 * row taps or from ids returned by the search screen. While the list is flung, a floating overlay
 * added straight to the WindowManager shows the initial of the middle visible contact and hides
 * 600 ms after the last scroll event. onStart may start a background outworker sync whose success
 * saves and reloads the contacts.
 */
package com.vallalor.android.mts.client.biz.ptt;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.Interface.imp.TalkHistoryImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.contact.ui.view.SideBar;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutWorkersListener;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.PostListOutworkersThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.ptt.PTTUtils;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_PTTContactList extends SimpleActivity {
	private static final String TAG = Activity_PTTContactList.class
			.getSimpleName();
	/**
	 * Headers in the adapter appear only where a row's pinyin initial differs from the previous
	 * row, so contacts sharing an initial must be adjacent to get one header per letter.
	 */
	private List<ContactInfo> pttContacts = new ArrayList<ContactInfo>();
	private List<ContactInfo> selectedContacts = new ArrayList<ContactInfo>();
	/**
	 * One slot per entry of pttContacts, 1 meaning selected; its length must equal
	 * pttContacts.size(), which is why it is reallocated each time the list is loaded.
	 */
	private int[] selectedIndex;
	private ListView lvContact;
	private SideBar sideBar;
	private TextView dialogText;
	private WindowManager windowManager;
	private View layout_bottom_tool;
	private View searchLayout;
	private ContactImp contactImp;
	TalkHistoryImp talkHistoryImp;
	Handler mHandler = new Handler();
	private ContactPttAdapter contactPttAdapter;
	/**
	 * True only while the list is flinging; onScroll updates the letter overlay only in that
	 * state.
	 */
	private boolean mReady;
	/**
	 * Tracks whether the overlay is currently visible, so removeWindow hides it only once.
	 */
	private boolean mShowing;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	private String mPrevLetter = "#";
	/**
	 * The search screen must return this same value as its result code for its selections to be
	 * applied.
	 */
	public static final int PTT_SEARCH_CODE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableActionBar();
		setContentView(R.layout.activity_contact_ptt, R.layout.layout_ptt_buttons);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		talkHistoryImp = new TalkHistoryImp(Activity_PTTContactList.this);
		lvContact = (ListView) findViewById(R.id.ptt_contactlistview);
		sideBar = (SideBar) findViewById(R.id.ptt_sideBar);
		layout_bottom_tool=findViewById(R.id.layout_bottom_tool);
		layout_bottom_tool.setOnClickListener(onViewClickListener);
		searchLayout=findViewById(R.id.searchLayout);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_PTTContactList.this,
						Activity_PTTSearch.class);
				startActivityForResult(intent, PTT_SEARCH_CODE);
				// Passing 0 for both animations opens the search screen without a transition.
				overridePendingTransition(0, 0);
			}
		});
		lvContact.setOnScrollListener(this.onScrollListener);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view,
									int position,
									long id) {
				// The toggle keeps the array and the list in step: tapping row 3 sets slot 3 to 1
				// and adds that contact, and tapping it again sets 0 and removes the same object.
				if(selectedIndex[position]==1){
					selectedIndex[position]=0;
					selectedContacts.remove(pttContacts.get(position));
				}else{
					selectedIndex[position]=1;
					selectedContacts.add(pttContacts.get(position));
				}
				contactPttAdapter.notifyDataSetChanged();
			}
		});
		contactImp = new ContactImp(this);
		try {
			// If the query throws, pttContacts keeps its initial empty list, so selectedIndex gets
			// length 0 and the list shows no rows.
			pttContacts = contactImp.queryContactsForType(1);
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
		selectedIndex=new int[pttContacts.size()];
		contactPttAdapter = new ContactPttAdapter(this);
		lvContact.setAdapter(contactPttAdapter);
		sideBar.setListView(lvContact);
		dialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.adapter_contact_list_position, null);
		dialogText.setVisibility(View.INVISIBLE);
		// The overlay is made non-focusable and non-touchable so it never takes touches or focus
		// away from the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The view is attached to the WindowManager directly, not to the layout, so it has to be
		// removed explicitly in onDestroy.
		windowManager.addView(dialogText, lp);
		sideBar.setTextView(dialogText);
	}
	@Override
	protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
		if (requestCode==PTT_SEARCH_CODE&&resultCode==PTT_SEARCH_CODE) {
			ArrayList<String> selectedIds=data.getStringArrayListExtra("selected_ids");
			for (int i=0; i< pttContacts.size();i++) {
				for (String selectedId:selectedIds) {
					// The selectedIndex check skips contacts already chosen, so a returned id
					// never adds a duplicate; ids from search can only add selections, never clear
					// them.
					if (pttContacts.get(i).getId().equals(selectedId)&&selectedIndex[i]==0) {
						selectedIndex[i]=1;
						selectedContacts.add(pttContacts.get(i));
					}
				}
			}
			contactPttAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The flag lives on the shared C instance and is set before the thread starts, so the sync
		// runs only while the flag is still false.
		if(!C.GetInstance().isUpdated_Outworker()){
			C.GetInstance().setUpdated_Outworker(true);
			new PostListOutworkersThread(this, postListOutWorkerListener).start();
		}
	}

	@Override
	protected void onDestroy() {
		dialogText.setVisibility(View.GONE);
		windowManager.removeView(dialogText);
		super.onDestroy();
	}

	/**
	 * The overlay is only made invisible here; it stays attached to the window until onDestroy.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			dialogText.setVisibility(View.INVISIBLE);
		}
	}

	private final class RemoveWindow implements Runnable {
		@Override
		public void run() {
			removeWindow();
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling matches neither case, so mReady keeps whatever value it had before.
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mReady = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mReady = true;
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
			if (mReady && pttContacts != null && pttContacts.size() > 0) {
				// The index picks the middle visible row: with firstVisibleItem 10 and 6 rows
				// visible it reads contact 13, and takes the first character of its name.
				String pinyin = pttContacts.get(
						firstVisibleItem + visibleItemCount / 2)
						.getName()
						.substring(0, 1);
				if (!mShowing && pinyin != mPrevLetter) {
					mShowing = true;
					dialogText.setVisibility(View.VISIBLE);
				}
				dialogText.setText(pinyin);
				// Removing the pending hide before posting a new one postpones it on each scroll
				// event, so the overlay disappears 600 ms after the last one.
				mHandler.removeCallbacks(mRemoveWindow);
				mHandler.postDelayed(mRemoveWindow, 600);
				mPrevLetter = pinyin;
			}
		}
	};
	private PostListOutWorkersListener postListOutWorkerListener = new PostListOutWorkersListener() {

		@Override
		public void onUnavaiableNetwork() {
			// Each failure callback closes the spinner that onPrev opened and reports the reason
			// in a toast.
			dismissSpinnerDialog();
			showToast(getResources().getString(
					R.string.tips_unavaliable_network));

		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));

		}

		@Override
		public void onServerException(String errmsg) {
			dismissSpinnerDialog();
			showToast(errmsg);
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("正在更新，请稍等");
		}

		@Override
		public void updatable() {
			// When an update is available, the spinner is closed and the version dialog opens
			// instead.
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_PTTContactList.this,
					Activity_VersionDialog.class);
			startActivity(intent);
		};

		@Override
		public void onSuccess(PostListOutworkersResponse response) {
			dismissSpinnerDialog();
			showToast("更新已完成");
			try {
				// The server time from the response is formatted into the timestamp saved
				// alongside the contacts.
				String timeStamp = DateUtil.GetFullFormatDateString(new Date(
						response.getServerTime()));
				contactImp.saveContacts(response.getResponse().getOutworkers(),
						timeStamp);
				response.getResponse()
						.getOutworkers();
				// After saving, the list is reloaded, and the array and selection are reset with
				// it, so any earlier selection is dropped.
				pttContacts = contactImp.queryContactsForType(1);
				selectedIndex=new int[pttContacts.size()];
				selectedContacts.clear();
				// The adapter refresh is posted through baseHandler so that it runs on that
				// handler's thread rather than inside the callback.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						contactPttAdapter.notifyDataSetChanged();
					}
				});
			} catch (SqliteException e) {
				MTSUtils.write(e);
				showToast("读取数据库失败,数据库异常");
			}
		}
	};

	private View.OnClickListener onViewClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v==layout_bottom_tool) {
				if (selectedContacts==null||selectedContacts.size()==0) {
					showToast("没有选中对讲联系人");
					return;
				}
				else if (selectedContacts.size()>25) {
					getDialogManager()
							.showErrorAlertDialog("无法选择更多...", "一个临时群组最多支持25个成员。");
					return;
				}
				else{
					boolean canCall=true;
					// Exactly 25 passes only when the user's own number is among them: 25 contacts
					// including it set canCall false and go on to the call, while 25 without it
					// show the limit error.
					if (selectedContacts.size()==25) {
						for (ContactInfo contact:selectedContacts) {
							if (contact.getTelephone().equals(C.GetInstance().getPhoneNumber(Activity_PTTContactList.this))) {
								canCall=false;
								break;
							}
						}
						if (canCall) {
							getDialogManager()
									.showErrorAlertDialog("无法选择更多...", "一个临时群组最多支持25个成员。");
							return;
						}
					}
					else if (selectedContacts.size()==1&&selectedContacts.get(0).getTelephone().equals(C.GetInstance().getPhoneNumber(Activity_PTTContactList.this))) {
						showToast("无法与自己对讲");
						return;
					}
				}
				// A failure to save history only shows a toast; the call below is still placed.
				try {
					if(selectedContacts.size() == 1) {
						talkHistoryImp.saveSingleNumber(selectedContacts.get(0));
					}else{
						talkHistoryImp.saveMultiNumbers(selectedContacts);
					}
				}catch(SqliteException e) {
					MTSUtils.write(e);
					showToast("保存通话记录失败");
				}
				PTTUtils.call(Activity_PTTContactList.this, selectedContacts);
			}
		}
	};


	/**
	 * Reads the outer pttContacts and selectedIndex directly, so notifyDataSetChanged reflects any
	 * reload or toggle; item ids are just positions.
	 */
	class ContactPttAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater inflater;

		public ContactPttAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pttContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return pttContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,
                            View convertView,
                            ViewGroup parent) {
			// Recycled rows are reused, so every view in the row is set again below, including the
			// header's visibility.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.adapter_ptt_contact, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			ImageView imgSelect = (ImageView) convertView
					.findViewById(R.id.img_ptt_select);
			ContactInfo contact = pttContacts.get(position);
			name.setText(contact.getName());
			if(selectedIndex[position]==1){
				imgSelect.setImageResource(R.drawable.multi_choice_selected);
			}else{
				imgSelect.setImageResource(R.drawable.multi_choice_unselected);
			}
			TextView tvCatalog = (TextView) convertView
					.findViewById(R.id.adapter_contact_catalog);
			// The first row always shows a header, using "#" for a non-letter initial; later rows
			// hide it when the initial matches the previous row ignoring case, show it uppercased
			// for a new letter, and hide it for a new non-letter. For example, "zhang" after
			// "wang" shows "Z", and "1abc" after "zhang" shows nothing.
			String catalog = contact.getPinyin().substring(0, 1);
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			Matcher matcher = pattern.matcher(catalog);
			boolean isLetter = matcher.matches();
			if (position == 0) {
				tvCatalog.setVisibility(View.VISIBLE);
				if (!isLetter) {
					catalog = "#";
				}
				tvCatalog.setText(catalog.toUpperCase());
			} else {
				String pinyin = pttContacts.get(position - 1).getPinyin()
						.substring(0, 1);
				if (catalog.equalsIgnoreCase(pinyin))
					tvCatalog.setVisibility(View.GONE);
				else if (isLetter) {
					tvCatalog.setVisibility(View.VISIBLE);
					tvCatalog.setText(catalog.toUpperCase());
				} else {
					tvCatalog.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Returns the first row whose uppercased initial has a char code at or above
			// sectionIndex: for 'M' (77) and initials A, C, N it returns 2, and -1 if no initial
			// reaches it.
			for (int i = 0; i < pttContacts.size(); i++) {
				String contact = pttContacts.get(i).getPinyin()
						.substring(0, 1);
				char firstChar = contact.toUpperCase().charAt(0);
				if (firstChar >= sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

	}

}
