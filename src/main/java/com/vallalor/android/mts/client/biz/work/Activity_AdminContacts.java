/*
 * Shows a checkable list of admin contacts built from department data that a background thread
 * fetches, with recent contacts placed first. The choice lives in selectedMap, keyed by admin id.
 * Row taps toggle entries, the search screen adds one entry, and the selected-admins screen
 * replaces the whole map. The count label is refreshed after each of these changes. recentAdmins
 * is read from the database in onCreate before the fetch starts, so getAdminList can match against
 * it. The done button saves the choice with the current time and returns it as JSON to the caller
 * that launched this screen through startActivity with REQUESTCODE.
 */
package com.vallalor.android.mts.client.biz.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.AdminContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.AdminContactImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsListener;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsResponse;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsThread;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_Search_AdminsContact;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_SelectedAdmins;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.entity.biz.AdminDepartment;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选人控件把，包括搜索，最近联系人，部门等
 */
public class Activity_AdminContacts extends BaseUIActivity {
	
	public static final int RESULTCODE_ADMIN_NAMES = 30;
	public static final String RETURN_SELECTEDADMINS = "RETURN_SELECTEDADMINS";
	public static final String SELECTED_ADMIN_NAMES = "SELECTED_ADMIN_NAMES";
	/**
	 * Keyed by admin id with the name as value; a LinkedHashMap keeps pick order, so the list
	 * returned to the caller follows the order in which admins were chosen.
	 */
	private LinkedHashMap<String, String> selectedMap = new LinkedHashMap<String, String>(); // 已选人名字
	public static final int REQUESTCODE = 10012;
	public static final String ADMINCONTACTLIST = "ADMINCONTACTLIST";
	public static final String TODISPLAYADMINS = "TODISPLAYADMINS";
	private RelativeLayout rlt_searchLayout;
	private ListView adminlistview;
	private AdminListAdapter adminAdapter;
	private TextView tv_sumNum;
	/**
	 * Rows behind the adapter: the recent-contact rows first, then each department's admins in
	 * server order.
	 */
	private List<ContactInfo> contactInfoList;
	/**
	 * Department rows only, copied before recent rows are inserted, so the search screen lists
	 * each admin once.
	 */
	private List<ContactInfo> searchContactList = new ArrayList<ContactInfo>();
	private AdminContactInterface adminContactImp;
	private ArrayList<AdminDepartment> adminDepartments;
	/**
	 * Id-to-name pairs read from the database; if that read fails, this empty map from the
	 * initializer stays.
	 */
	private LinkedHashMap<String, String> recentAdmins = new LinkedHashMap<String, String>();
	/**
	 * Recent entries whose id and name both still match a fetched admin; only these become recent
	 * rows.
	 */
	private LinkedHashMap<String, String> newRecentAdmins = new LinkedHashMap<String, String>();
    private SharedPreferences mSharedPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admincontacts);
        setTitle("可选联系人");
        setRightButton(R.drawable.ic_ok, "完成", onRightClickListener);
        rlt_searchLayout=(RelativeLayout)findViewById(R.id.rlt_searchLayout);
        adminlistview = (ListView)findViewById(R.id.adminlistview);
        tv_sumNum=(TextView) findViewById(R.id.tv_sumNum);
        adminDepartments = new ArrayList<AdminDepartment>();
        adminContactImp = new AdminContactImp(this);
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        
		contactInfoList = new ArrayList<ContactInfo>();
		rlt_searchLayout.setOnClickListener(viewListener);
		tv_sumNum.setOnClickListener(viewListener);
		try {
			// On SqliteException the field keeps its empty map, so the list simply shows no recent
			// section.
			recentAdmins = (LinkedHashMap<String, String>) adminContactImp.getAdminContactsBySortTime();
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("读取数据库失败,数据库异常");
		}
		// Preselection JSON from startActivity; for example, [{id:"7",name:"A"}] yields
		// selectedMap {7=A} and a label count of 1.
		String selectedAdmins = getIntent().getStringExtra(SELECTED_ADMIN_NAMES);
		if (!TextUtils.isEmpty(selectedAdmins)) { 
			ArrayList<AdminInfo> selectedList = G.fromJson(selectedAdmins, new TypeToken<ArrayList<AdminInfo>>(){});
			if (selectedList != null && selectedList.size() > 0) {
				selectedMap.clear();
				for (AdminInfo admin : selectedList) {
					selectedMap.put(admin.getId(), admin.getName());
				}
				tv_sumNum.setText("已选择@给：" + selectedMap.size() +"人");
			}
		}
		// 初始化请求数据
		new GetListAdminDepartmentsThread(this, listener).start();
		// 设置adapter
		adminAdapter = new AdminListAdapter(this);
		adminlistview.setAdapter(adminAdapter);
		adminlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// A recent row and that admin's department row share one id, so tapping either one
				// checks or unchecks both.
				if (selectedMap.containsKey(contactInfoList.get(position).getId())) {
					selectedMap.remove(contactInfoList.get(position).getId());
				}else{
					selectedMap.put(contactInfoList.get(position).getId(), contactInfoList.get(position).getName());
				}
				adminAdapter.notifyDataSetChanged();
				if(selectedMap.size() >= 0){
					tv_sumNum.setText("已选择@给：" + selectedMap.size() +"人");
				}
			}
		});
	}
	/**
	 * 启动另一个Activity
	 * @param activtiy
	 */
	public static void startActivity(Activity activtiy,  List<AdminInfo> admins) {
		// The selection is only attached when serialization gives a non-null string; the result
		// comes back to the caller's onActivityResult under REQUESTCODE.
		Intent intent = new Intent(activtiy, Activity_AdminContacts.class);
		String adminString = G.toJson(admins);
		if (adminString != null) {
			intent.putExtra(Activity_AdminContacts.SELECTED_ADMIN_NAMES, adminString);
		}
		activtiy.startActivityForResult(intent, REQUESTCODE);
	}
	/**
	 * 点击搜索栏或已选人数
	 */
	View.OnClickListener viewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlt_searchLayout:
				Intent intent=new Intent(Activity_AdminContacts.this, Activity_Search_AdminsContact.class);
				// Search opens only after a successful fetch has filled searchContactList; before
				// that, only a toast is shown.
				if (null!=searchContactList&&searchContactList.size()>0) {
					String adminContacts = G.toJson(searchContactList);
					intent.putExtra(ADMINCONTACTLIST, adminContacts);
					startActivityForResult(intent, REQUESTCODE);
					overridePendingTransition(0, 0);
				}else {
					showToast("未获取到管理员列表，请刷新后搜索");
				}
				break;

			case R.id.tv_sumNum:
				ArrayList<AdminInfo> displayAdmins = selectedMapToAdminInfoList();
				if (displayAdmins!=null&&displayAdmins.size()>0) {
					Activity_SelectedAdmins.startActivity(Activity_AdminContacts.this,
							displayAdmins, false);
					overridePendingTransition(0, 0);
					 
				}else {
					showToast("你还没有选择人哦");
				}
				break;
			default:
				break;
			}
		}
	};
	private CtsiHeaderBar.OnCtsiMenuItemClickListener onRightClickListener = new CtsiHeaderBar.OnCtsiMenuItemClickListener() {
		@Override
		public void onClick(MenuItem item) {
			try {
				// Saving runs first; if it throws, no result is set and the screen stays open with
				// its selection.
				adminContactImp.saveAdminContacts(selectedMap, new Date().getTime());
				Intent data = new Intent();
				ArrayList<AdminInfo> adminList = selectedMapToAdminInfoList();
				// An empty choice still sets the result code but adds no extra, so callers get a
				// null string for that key.
				if(adminList != null && adminList.size() > 0){
					data.putExtra(RETURN_SELECTEDADMINS, G.toJson(adminList));
				}
				setResult(RESULTCODE_ADMIN_NAMES, data);
				finish();
				overridePendingTransition(0, 0);
			} catch (SqliteException e) {
				MTSUtils.write(e);
				showToast("读取数据库失败,数据库异常");
			}
		}
	};
	/**
	 * 把选择的人名做成一个列表返回
	 */
	private ArrayList<AdminInfo> selectedMapToAdminInfoList() {
		ArrayList<AdminInfo> returnAdmins = new ArrayList<AdminInfo>();
		if (selectedMap != null && selectedMap.size() > 0) {
			for (String key : selectedMap.keySet()) {
				AdminInfo admin = new AdminInfo();
				admin.setId(key);
				admin.setName(selectedMap.get(key));
				returnAdmins.add(admin);
			}
		}
		return returnAdmins;
	}
	/**
	 * onPrev shows the spinner, and every other callback dismisses it. onSuccess posts its list
	 * work through baseHandler, while the other callbacks touch the UI directly.
	 */
	private GetListAdminDepartmentsListener listener = new  GetListAdminDepartmentsListener() {

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
            showToast(message);
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("正在更新，请稍等");
		}

		@Override
		public void updatable(){
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_AdminContacts.this,Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(final GetListAdminDepartmentsResponse response) {
			// A null or empty org list only dismisses the spinner, which leaves the current rows
			// unchanged (empty on first load).
			adminDepartments = response.getResponse().getOrgs();			
			if (null != adminDepartments && adminDepartments.size() > 0) {
				baseHandler.post(new Runnable() {
					
					@Override
					public void run() {
						getAdminList(adminDepartments);
						adminAdapter.notifyDataSetChanged();
						dismissSpinnerDialog();
						showToast("更新已完成");
					}
				});
			} else {
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissSpinnerDialog();
					}
				});
			}
		}
	};
	/**
	 * 由部门数据生成联系人列表，并把仍存在的最近联系人放在列表最前面
	 * @param adminDepartments
	 */
	private void getAdminList(final ArrayList<AdminDepartment> adminDepartments) {
		// Example: D1{a,b}, D2{c} and recent {c=C}, where c's name is C, give contactInfoList
		// [recent C, D1 a, D1 b, D2 c] and searchContactList [a, b, c].
		contactInfoList.clear();
		for (int i = 0; i < adminDepartments.size(); i++) {
			ArrayList<AdminInfo> adminInfos = adminDepartments.get(i).getAdmins();
			for (int j = 0; j < adminInfos.size(); j++) {
				ContactInfo contact = new ContactInfo();
				contact.setDepartmentName(adminDepartments.get(i).getName());
				contact.setName(adminInfos.get(j).getName());
				contact.setId(adminInfos.get(j).getId());
				if (null != recentAdmins) {
					if (recentAdmins.containsKey(contact.getId())) {
						// The name must match too, so a recent entry whose admin's name has
						// changed is dropped from the recent section.
						if (recentAdmins.get(contact.getId()).equals(contact.getName())) {
							newRecentAdmins.put(contact.getId(), contact.getName());
							
						}
					}
				}
				contactInfoList.add(contact);
			}
		}
		if (searchContactList.size()>0) {
			searchContactList.clear();
		}
		// The copy is taken here, before recent rows are added, so search results carry department
		// names and contain no duplicates.
		searchContactList.addAll(contactInfoList);
		// "最近联系人"的列表
		List<ContactInfo> recentContactList = new ArrayList<ContactInfo>();
		if (null != newRecentAdmins && newRecentAdmins.size() > 0) {
			for (String key : newRecentAdmins.keySet()) {
				ContactInfo recentContact = new ContactInfo();
				recentContact.setDepartmentName("最近联系人");
				recentContact.setName(newRecentAdmins.get(key));
				recentContact.setId(key);
	
				recentContactList.add(recentContact);
			}
			// Inserting at index 0 groups all recent rows together, so getView draws one "最近联系人"
			// header above them.
			contactInfoList.addAll(0, recentContactList);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by result code only. A search result adds one admin and never removes one,
		// while the selected-admins result replaces the whole selection.
		if (resultCode == Activity_Search_AdminsContact.SEARCH_RESULTCODE) {
			String str = data.getStringExtra("SEARCHED_SELECTEDADMIN");
			if (!TextUtils.isEmpty(str)) {
				ContactInfo info = G.fromJson(str, ContactInfo.class);
				selectedMap.put(info.getId(), info.getName());
				adminAdapter.notifyDataSetChanged();
				tv_sumNum.setText("已选择@给：" + selectedMap.size() +"人");
			}
		}else if (resultCode == Activity_SelectedAdmins.RESULTCODE) {
			String str = data.getStringExtra("RETURNSELECTEDADMINS");
			selectedMap.clear();
			if (str != null) {
				ArrayList<AdminInfo> admins = G.fromJson(str, new TypeToken<ArrayList<AdminInfo>>(){});
				for (AdminInfo admin : admins) {
					selectedMap.put(admin.getId(), admin.getName());
				}
			}
			adminAdapter.notifyDataSetChanged();
			tv_sumNum.setText("已选择@给：" + selectedMap.size() +"人");
		}
	}
	class AdminListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		public AdminListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contactInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, because rows have no stable numeric id.
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_admin, null);
				holder = new ViewHolder();
				holder.adminDepartment = (TextView) convertView
						.findViewById(R.id.adapter_admin_department);
				holder.adminName = (TextView) convertView.findViewById(R.id.tv_adminName);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (contactInfoList != null && contactInfoList.size() > 0) {
				ContactInfo contactInfo = contactInfoList.get(position);
				holder.adminName.setText(contactInfo.getName());
				String department = contactInfo.getDepartmentName();
				// A department header is shown only when this row's department differs from the
				// previous row's. With the example above, headers appear at rows 0, 1 and 3. Both
				// branches set visibility because recycled views keep their old state.
				if (position - 1 >= 0) {
					String lastDepartment = contactInfoList.get(position - 1).getDepartmentName();
					if (department.equals(lastDepartment)) {
						holder.adminDepartment.setVisibility(View.GONE);
					} else {
						holder.adminDepartment.setVisibility(View.VISIBLE);
						holder.adminDepartment.setText(department);
					}
				} else {
					holder.adminDepartment.setVisibility(View.VISIBLE);
					holder.adminDepartment.setText(department);
				}
				// The checkbox is rebuilt from selectedMap on every bind, so a recycled row never
				// shows another contact's check.
				if (selectedMap.containsKey(contactInfo.getId())) {
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
			}
			return convertView;
		}
	}
	 /**
	  * Holds a row's looked-up views in the row's tag, so getView calls findViewById only when it
	  * inflates a new row.
	  */
	 static class ViewHolder {
		TextView adminDepartment;
		TextView adminName;
		CheckBox checkBox;
	}
}
