/*
 * Shows approver contacts fetched from the server and returns the one the user picks to the
 * calling activity. onCreate binds views, loads recently chosen admins from the local store,
 * starts GetListAdminDepartmentsThread and attaches an adapter over contactInfoList. When
 * onSuccess fires, getAdminList turns departments into contact rows inside a Runnable posted to
 * baseHandler, puts still-matching recent admins at the top under a 最近联系人 heading, and refreshes
 * the list. A tap, or a pick returned by the search screen, goes into selectedMap;
 * returnSelectedAdmin saves it with the current time, sends it back under
 * SELECTED_APPLICATION_NAMES with RESULTCODE_ADMIN_NAMES and finishes.
 */
package com.vallalor.android.mts.client.biz.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.AdminContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ApplicationContactsImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsListener;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsResponse;
import com.vallalor.android.mts.client.biz.protocal.work.GetListAdminDepartmentsThread;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_Search_AdminsContact;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.AdminDepartment;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class Activity_ApplicationAdmins extends SimpleActivity {

	private RelativeLayout rlt_searchLayout;
	private ListView adminlistview;
	/**
	 * Replaced by the orgs list of each successful server response.
	 */
	private ArrayList<AdminDepartment> adminDepartments;
	private AdminListAdapter adminAdapter;
	private AdminContactInterface adminContactImp;
	/**
	 * Backs the adapter. After getAdminList it holds the recent rows first, then every
	 * department's admins in response order.
	 */
	private List<ContactInfo> contactInfoList;
	/**
	 * Maps admin id to name; the LinkedHashMap keeps insertion order.
	 */
	private LinkedHashMap<String, String> selectedMap = new LinkedHashMap<String, String>();
	/**
	 * Holds only the department rows, without the recent section; it is the list handed to the
	 * search screen.
	 */
	private List<ContactInfo> searchContactList = new ArrayList<ContactInfo>();

	public static final String SELECTED_APPLICATION_NAMES = "SELECTED_APPLICATION_NAMES";// 选中的审批人
	public static final int RESULTCODE_ADMIN_NAMES = 30010;// resultCode
	public static final String ADMINCONTACTLIST = "ADMINCONTACTLIST";// 将审批人列表传入搜索界面的key值
	public static final int REQUESTCODE = 20050;
	private LinkedHashMap<String, String> recentAdmins = new LinkedHashMap<String, String>();// 数据库存储的最近选择的管理员列表
	private LinkedHashMap<String, String> newRecentAdmins = new LinkedHashMap<String, String>();// 与最新的管理员列表相结合后目前保留的最近联系人（用户将要选择的最近联系人）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicationcontacts);
		setTitle("可选联系人");
		findIds();
		// findIds must run first because initDatas sets the adapter on adminlistview, and init
		// must come before initDatas because initDatas uses adminContactImp.
		init();
		initDatas();
		searchListener();
		selectListener();
	}

	private void findIds() {
		rlt_searchLayout = (RelativeLayout) this
				.findViewById(R.id.rlt_searchLayout);
		adminlistview = (ListView) this.findViewById(R.id.adminlistview);
	}

	private void init() {
		adminDepartments = new ArrayList<AdminDepartment>();
		adminContactImp = new ApplicationContactsImp(this);
		contactInfoList = new ArrayList<ContactInfo>();
	}

	private void initDatas() {
		try {

			// If the read fails, recentAdmins keeps its empty initial map, so no recent section is
			// built.
			recentAdmins = (LinkedHashMap<String, String>) adminContactImp
					.getAdminContactsBySortTime();// 获取数据库存储的最近选择的管理员列表
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("读取数据库失败,数据库异常");
		}
		// The thread starts before the adapter is set; the list shows nothing until onSuccess
		// fills contactInfoList.
		new GetListAdminDepartmentsThread(this, listener).start();
		adminAdapter = new AdminListAdapter(this);
		adminlistview.setAdapter(adminAdapter);
	}

	private void searchListener() {
		rlt_searchLayout.setOnClickListener(viewListener);
	}

	View.OnClickListener viewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlt_searchLayout:
				Intent intent = new Intent(Activity_ApplicationAdmins.this,
						Activity_Search_AdminsContact.class);
				// Search opens only after a successful load has filled searchContactList; before
				// that the user gets a toast.
				if (searchContactList != null && searchContactList.size() > 0) {
					String adminContacts = G.toJson(searchContactList);// 将审批人列表解析为json串
					intent.putExtra(Activity_ApplicationAdmins.ADMINCONTACTLIST,
							adminContacts);
					startActivityForResult(intent, REQUESTCODE);// 跳转到搜索页
					// Passing 0 for both animations turns off the transition to the search screen.
					overridePendingTransition(0, 0);
				} else {
					showToast("未获取到管理员列表，请刷新后搜索");
				}
				break;
			default:
				break;
			}
		}
	};

	private void selectListener() {
		adminlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes contactInfoList, recent rows included, so tapping an admin's
				// recent copy or department row stores the same id key.
				selectedMap.put(contactInfoList.get(position).getId(),
						contactInfoList.get(position).getName());// 将选中的审批人保存至selectedMap中，并且以{id -
																	// name}的方式存入
				returnSelectedAdmin();
			}
		});
	}

	private GetListAdminDepartmentsListener listener = new GetListAdminDepartmentsListener() {

		@Override
		public void onUnavaiableNetwork() {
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
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("正在更新，请稍等");
		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_ApplicationAdmins.this,
					Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(GetListAdminDepartmentsResponse response) {
			// A null or empty orgs list only closes the spinner; the shown list is left as it was
			// and no toast appears.
			adminDepartments = response.getResponse().getOrgs();
			if (adminDepartments == null || adminDepartments.size() <= 0) {
				dismissSpinnerDialog();
				return;
			}
			baseHandler.post(new Runnable() {

				@Override
				public void run() {
					// Rebuilding the list and calling notifyDataSetChanged run in the same
					// Runnable, so the adapter is told of the change right after contactInfoList
					// is rebuilt.
					getAdminList(adminDepartments);
					adminAdapter.notifyDataSetChanged();// 刷新管理员列表
					dismissSpinnerDialog();
					showToast("更新已完成");
				}
			});

		}
	};

	private AdminInfo selectedMapToAdminInfo(
			LinkedHashMap<String, String> selectedMap) {

		AdminInfo admin = null;
		// Returns null for a null or empty map; the caller then passes null to G.toJson.
		if (selectedMap == null || selectedMap.size() <= 0)
			return admin;
		Iterator<String> it = selectedMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Each pass replaces admin, so the result holds the last entry in insertion order; at
			// the call sites the map is expected to hold the one admin just picked.
			admin = new AdminInfo();
			admin.setId(key);
			admin.setName(selectedMap.get(key));
		}
		return admin;
	}

	/**
	 * 将部门列表展开为联系人列表，并把最近选择过的管理员放在列表最前
	 * 
	 * @param departments
	 *            部门列表
	 */
	private void getAdminList(ArrayList<AdminDepartment> departments) {

		// Clearing first means a repeated server response rebuilds the list instead of appending
		// duplicates.
		contactInfoList.clear();
		for (int i = 0; i < departments.size(); i++) {// 遍历部门列表
			ArrayList<AdminInfo> adminInfos = departments.get(i).getAdmins();// 获取部门下的管理员列表
			for (int j = 0; j < adminInfos.size(); j++) {// 遍历管理员列表
				ContactInfo contact = new ContactInfo();
				contact.setDepartmentName(departments.get(i).getName());// 设置管理员所在部门
				contact.setName(adminInfos.get(j).getName());// 设置管理员名
				contact.setId(adminInfos.get(j).getId());// 设置管理员id
				// A stored recent admin is kept only if the server still lists that id with the
				// same name. For example, stored {"7": nameA} is dropped if id 7 now comes back as
				// nameB.
				if (recentAdmins != null && recentAdmins.size() > 0
						&& recentAdmins.containsKey(contact.getId())
						&& recentAdmins.get(contact.getId()).equals(
								contact.getName()))// 获取到的最新的管理员含有该项
				{
					/**
					 * 把获得的最新管理员列表中的最近选择的管理员，存放在newRecentAdmins这个集合中
					 */
					newRecentAdmins.put(contact.getId(), contact.getName());
				}
				contactInfoList.add(contact);// 将管理员的名，id以及所在部门储存在联系人信息的集合中，作为所要显示的列表
			}
		}

		// searchContactList is filled before the recent rows are added, so search results never
		// include the recent section.
		if (searchContactList.size() > 0)
			searchContactList.clear();// 将列表中的数据全部清空

		searchContactList.addAll(contactInfoList);// 将所有的管理员放入搜索列表中

		List<ContactInfo> recentContactList = new ArrayList<ContactInfo>();

		// newRecentAdmins gains entries in the order admins appear across departments, not in the
		// stored sort-time order, and the recent rows follow that order.
		if (newRecentAdmins != null && newRecentAdmins.size() > 0) {
			Iterator<String> iterator = newRecentAdmins.keySet().iterator();// 如果最新的管理员列表中有最近的管理员，就把集合放入迭代器中
			while (iterator.hasNext()) {
				String key = iterator.next();
				ContactInfo recentContact = new ContactInfo();
				recentContact.setDepartmentName("最近联系人");
				recentContact.setName(newRecentAdmins.get(key));
				recentContact.setId(key);
				recentContactList.add(recentContact);
			}
			// Inserting at index 0 puts the recent rows first. For example, 2 recent and 10
			// department rows give positions 0–1 for recent and 2–11 for departments.
			contactInfoList.addAll(0, recentContactList);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The inflated row and its holder are reused through the tag, so findViewById runs
			// only once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.adapter_applicationcontacts, null);
				holder = new ViewHolder();
				holder.adminDepartment = (TextView) convertView
						.findViewById(R.id.adapter_admin_department);
				holder.adminName = (TextView) convertView
						.findViewById(R.id.tv_adminName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (contactInfoList != null && contactInfoList.size() > 0) {
				ContactInfo contactInfo = contactInfoList.get(position);// 获取list中第position个管理员
				holder.adminName.setText(contactInfo.getName());// 设置管理员姓名
				String department = contactInfo.getDepartmentName();
				// The heading shows only when a row's department differs from the row above. For
				// example, rows with departments R, R, D1, D1 show headings at positions 0 and 2,
				// so all recent rows share one 最近联系人 heading.
				if (position - 1 >= 0) {
					String lastDepartment = contactInfoList.get(position - 1)
							.getDepartmentName();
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
			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView adminName;
		TextView adminDepartment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resultCode 2000 is handled, which is the code this code expects from the search
		// page. The map is cleared first so that only the searched admin is saved and returned.
		if (resultCode == 2000) {// 搜索页返回的resultCode
			String str = data.getStringExtra("SEARCHED_SELECTEDADMIN");// 搜索页选中的联系人
			if (!TextUtils.isEmpty(str)) {
				ContactInfo info = G.fromJson(str, ContactInfo.class);
				if (selectedMap != null && selectedMap.size() > 0)
					selectedMap.clear();
				selectedMap.put(info.getId(), info.getName());
				returnSelectedAdmin();
			}
		}

	}

	/**
	 * 保存选中的审批人为最近联系人，并将其返回给调用方
	 */
	private void returnSelectedAdmin() {

		try {
			// A failed save still falls through to return the choice; the user only sees a toast.
			adminContactImp.saveAdminContacts(selectedMap, new Date().getTime());
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("读取数据库失败,数据库异常");
		}
		Intent intent = new Intent();
		intent.putExtra(Activity_ApplicationAdmins.SELECTED_APPLICATION_NAMES,
				G.toJson(selectedMapToAdminInfo(selectedMap)));
		// setResult must come before finish so the caller receives the chosen admin.
		setResult(RESULTCODE_ADMIN_NAMES, intent);
		finish();

	}

}
