/*
 * Shows administrators grouped by department as a checkable list, lets the user pick some, and
 * hands the chosen id and name pairs back to the caller. On creation it reads stored recent
 * admins, seeds the selection from a JSON extra, and starts a background request for departments.
 * When that request succeeds, the department tree is flattened into contactInfoList with a
 * recent-contacts section in front, and the adapter is refreshed. selectedMap, keyed by admin id,
 * is the shared selection state: the adapter, the row click handler, the search and review results
 * and the done button all read or change it. Done stores the selection with the current time,
 * returns it as JSON under RESULTCODE_ADMIN_NAMES and finishes.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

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
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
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

public class Activity_AdminContacts extends SimpleActivity {
    private RelativeLayout rlt_searchLayout;
    private ListView adminlistview;
    private TextView tv_sumNum;
    public static final String ADMINCONTACTLIST = "ADMINCONTACTLIST";
    public static final int REQUESTCODE = 10012;
    private ArrayList<AdminDepartment> adminDepartments;
    private AdminContactInterface adminContactImp;
    private SharedPreferences mSharedPref;
    /**
     * Rows backing the adapter, with the recent section first and then every department's admins;
     * click positions index straight into this list.
     */
    private List<ContactInfo> contactInfoList;
    public static final String SELECTED_ADMIN_NAMES = "SELECTED_ADMIN_NAMES";
    public static final String RETURN_SELECTEDADMINS = "RETURN_SELECTEDADMINS";
    public static final String TODISPLAYADMINS = "TODISPLAYADMINS";


    private AdminListAdapter adminAdapter;
    /**
     * Maps admin id to name, and insertion order is the order the user picked. Putting an id that
     * is already present keeps its old position, so returned lists follow first-pick order.
     */
    private LinkedHashMap<String, String> selectedMap = new LinkedHashMap<String, String>();
    public static final int RESULTCODE_ADMIN_NAMES = 30;
    /**
     * Department rows only, without the recent section, so the search screen never sees an admin
     * twice.
     */
    private List<ContactInfo> searchContactList = new ArrayList<ContactInfo>();
    /**
     * Stored recent admins, id to name; if the read fails, this keeps its empty initial map and no
     * recent section appears.
     */
    private LinkedHashMap<String, String> recentAdmins = new LinkedHashMap<String, String>();
    /**
     * Recent admins that still exist in the fetched data under the same name; entries are added
     * here and never removed.
     */
    private LinkedHashMap<String, String> newRecentAdmins = new LinkedHashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admincontacts);
        setTitle("可选联系人");
        setRightButton(R.drawable.img_template_item_option_selected, "完成", onRightClickListener);
        rlt_searchLayout = (RelativeLayout) findViewById(R.id.rlt_searchLayout);
        adminlistview = (ListView) findViewById(R.id.adminlistview);
        tv_sumNum = (TextView) findViewById(R.id.tv_sumNum);
        adminDepartments = new ArrayList<AdminDepartment>();
        adminContactImp = new AdminContactImp(Activity_AdminContacts.this);
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        contactInfoList = new ArrayList<ContactInfo>();
        rlt_searchLayout.setOnClickListener(viewListener);
        tv_sumNum.setOnClickListener(viewListener);
        try {
            // getAdminList checks this for null, so a null return from the store only drops the
            // recent section.
            recentAdmins = (LinkedHashMap<String, String>) adminContactImp.getAdminContactsBySortTime();
        } catch (SqliteException e) {
            MTSUtils.write(e);
            showToast("读取数据库失败,数据库异常");
        }

        // JSON array of AdminInfo written by startActivity; a missing or empty extra starts with
        // nothing selected.
        String selectedAdmins = getIntent().getStringExtra(SELECTED_ADMIN_NAMES);
        if (!TextUtils.isEmpty(selectedAdmins)) {
            ArrayList<AdminInfo> selectedList = G.fromJson(selectedAdmins,
                    new TypeToken<ArrayList<AdminInfo>>() {
                    });
            if (selectedList != null && selectedList.size() > 0) {
                selectedMap.clear();
                for (AdminInfo info : selectedList) {
                    // Duplicate ids collapse into one entry with the last name winning; two
                    // entries with id "7" give a count of 1.
                    selectedMap.put(info.getId(), info.getName());
                }
                tv_sumNum.setText("已选择@给：" + selectedMap.size() + "人");
            }
        }

        // The adapter is attached below with an empty contactInfoList, so the list stays blank
        // until onSuccess fills it.
        new GetListAdminDepartmentsThread(this, listener).start();

        adminAdapter = new AdminListAdapter(Activity_AdminContacts.this);
        adminlistview.setAdapter(adminAdapter);

        adminlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The same admin can appear both in the recent section and under a department;
                // both rows share the id, so toggling either one flips both checkboxes.
                if (selectedMap.containsKey(contactInfoList.get(position).getId())) {
                    selectedMap.remove(contactInfoList.get(position).getId());
                } else {
                    selectedMap.put(contactInfoList.get(position).getId(), contactInfoList.get(position).getName());

                }
                // Redraws all visible rows so every checkbox re-reads selectedMap.
                adminAdapter.notifyDataSetChanged();
                // The counter is rewritten after every toggle, including when it falls back to
                // zero.
                if (selectedMap.size() >= 0) {
                    tv_sumNum.setText("已选择@给：" + selectedMap.size() + "人");
                }

            }
        });

    }

    View.OnClickListener viewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.rlt_searchLayout: {
                    Intent intent = new Intent(Activity_AdminContacts.this, Activity_Search_AdminsContact.class);
                    // searchContactList is only filled by a successful fetch, so before that the
                    // search screen is refused with a toast.
                    if (searchContactList != null && searchContactList.size() > 0) {
                        String adminContacts = G.toJson(searchContactList);
                        intent.putExtra(ADMINCONTACTLIST, adminContacts);
                        // The picked contact comes back through onActivityResult with
                        // Activity_Search_AdminsContact.SEARCH_RESULTCODE.
                        startActivityForResult(intent, REQUESTCODE);
                        Activity_AdminContacts.this.overridePendingTransition(0, 0);
                    } else {
                        showToast("未获取到管理员列表，请刷新后搜索");
                    }

                }
                break;
                case R.id.tv_sumNum: {
                    // Never null; an empty map gives an empty list and shows the toast instead.
                    ArrayList<AdminInfo> displayAdmins = selectedMapToAdminInfoList();

                    if (displayAdmins != null && displayAdmins.size() > 0) {
                        Activity_SelectedAdmins.startActivity(Activity_AdminContacts.this, displayAdmins, false);
                        Activity_AdminContacts.this.overridePendingTransition(0, 0);
                    } else {
                        showToast("你还没有选择人哦");
                    }
                }
                break;
            }
        }
    };


    /**
     * The caller receives the result in its own onActivityResult under requestCode, with result
     * code RESULTCODE_ADMIN_NAMES and the JSON list in RETURN_SELECTEDADMINS.
     */
    public static void startActivity(Activity activtiy, List<AdminInfo> admins, int requestCode) {
        Intent intent = new Intent(activtiy, Activity_AdminContacts.class);
        String adminString = G.toJson(admins);

        // When toJson yields null, no extra is set and the screen opens with nothing selected.
        if (adminString != null) {
            intent.putExtra(SELECTED_ADMIN_NAMES, adminString);
        }
        activtiy.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses REQUESTCODE as the request code.
     */
    public static void startActivity(Activity activtiy, List<AdminInfo> admins) {
        Activity_AdminContacts.startActivity(activtiy, admins, REQUESTCODE);
    }

    /**
     * Builds a fresh AdminInfo for each map entry in selection order; an empty map gives an empty
     * list.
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


    private CtsiHeaderBar.OnCtsiMenuItemClickListener onRightClickListener = new CtsiHeaderBar.OnCtsiMenuItemClickListener() {

        @Override
        public void onClick(MenuItem item) {
            try {
                // The timestamp in milliseconds is stored with the selection, and
                // getAdminContactsBySortTime reads the stored admins back by that value. If the
                // save throws, the screen stays open and no result is set.
                adminContactImp.saveAdminContacts(selectedMap, new Date().getTime());
                Intent data = new Intent();
                ArrayList<AdminInfo> adminList = selectedMapToAdminInfoList();
                // With no selection the result intent carries no RETURN_SELECTEDADMINS extra, but
                // the result code is still RESULTCODE_ADMIN_NAMES.
                if (adminList != null && adminList.size() > 0) {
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
     * onPrev shows a spinner before the request, and the failure callbacks and the posted success
     * work dismiss it.
     */
    private GetListAdminDepartmentsListener listener = new GetListAdminDepartmentsListener() {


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
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_AdminContacts.this, Activity_VersionDialog.class);
            // Opens the version dialog on top of this screen without finishing it.
            startActivity(intent);
        }


        @Override
        public void onSuccess(GetListAdminDepartmentsResponse response) {
            // Replaces the field with the server list, which may be null.
            adminDepartments = response.getResponse().getOrgs();

            if (adminDepartments != null && adminDepartments.size() > 0) {
                // The list rebuild, refresh and spinner dismissal run as one posted task through
                // baseHandler, not inside this callback. With no departments, the list stays as it
                // was.
                baseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getAdminList(adminDepartments);
                        adminAdapter.notifyDataSetChanged();
                        dismissSpinnerDialog();
                        showToast("更新已完成");
                    }
                });

            }

        }

    };


    /**
     * 转换list的adapter
     */
    class AdminListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public AdminListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer contactInfoList directly, so each change to that list must be
            // followed by notifyDataSetChanged.
            return contactInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, not admin ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                // Recycled views skip inflation and take their holder back from the view tag.
                convertView = inflater.inflate(R.layout.adapter_admin, null);
                holder = new ViewHolder();
                holder.adminDepartment = (TextView) convertView.findViewById(R.id.adapter_admin_department);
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

                // A department header shows only on the first row of a run of equal names. For
                // rows [最近联系人 A, 最近联系人 B, X C], headers show at positions 0 and 2 and are hidden
                // at 1. department must be non-null for equals.
                if ((position - 1) >= 0) {
                    String lastDepartment = contactInfoList.get(position - 1).getDepartmentName();
                    if (department.equals(lastDepartment)) {
                        //如果一样，隐藏
                        holder.adminDepartment.setVisibility(View.GONE);
                    } else {
                        //不一样，更改部门名称并显示
                        holder.adminDepartment.setVisibility(View.VISIBLE);
                        holder.adminDepartment.setText(department);
                    }
                } else {
                    // Position 0 has no predecessor, so its header always shows.
                    holder.adminDepartment.setVisibility(View.VISIBLE);
                    holder.adminDepartment.setText(department);

                }
                // Both states are set explicitly because a recycled view still holds the previous
                // row's checkbox state.
                if (selectedMap.containsKey(contactInfo.getId())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            return convertView;
        }
    }


    /**
     * Walks the departments in order and appends one row per admin, tagged with its department's
     * name, then builds the search copy and prepends the recent section.
     */
    private void getAdminList(ArrayList<AdminDepartment> departments) {


        contactInfoList.clear();

        for (int i = 0; i < departments.size(); i++) {

            ArrayList<AdminInfo> adminInfos = departments.get(i).getAdmins();

            for (int j = 0; j < adminInfos.size(); j++) {
                ContactInfo contact = new ContactInfo();
                contact.setDepartmentName(departments.get(i).getName());
                contact.setName(adminInfos.get(j).getName());
                contact.setId(adminInfos.get(j).getId());

                // A stored recent admin is kept only if its id appears in the fetched data and its
                // stored name still equals the current name.
                if ((recentAdmins != null) && (recentAdmins.containsKey(contact.getId()))
                        && (recentAdmins.get(contact.getId()).equals(contact.getName()))) {
                    newRecentAdmins.put(contact.getId(), contact.getName());
                }
                contactInfoList.add(contact);
            }
        }

        //搜索列表
        if (searchContactList.size() > 0) {
            // The search list is refilled from the department rows before the recent rows are
            // inserted, so it never holds the recent duplicates.
            searchContactList.clear();
        }
        searchContactList.addAll(contactInfoList);

        List<ContactInfo> recentContactList = new ArrayList<ContactInfo>();
        // newRecentAdmins is ordered by when each admin was met during the department walk, not by
        // the stored sort order. An id met twice keeps its first place.
        if ((newRecentAdmins != null) && (newRecentAdmins.size() > 0)) {
            for (String key : newRecentAdmins.keySet()) {
                ContactInfo recentContact = new ContactInfo();
                recentContact.setDepartmentName("最近联系人");
                recentContact.setName(newRecentAdmins.get(key));
                recentContact.setId(key);
                recentContactList.add(recentContact);
            }
            //插入最近联系人
            contactInfoList.addAll(0, recentContactList);
        }
    }

    /**
     * Caches the row's child views on the row view so getView does not look them up again on
     * reuse.
     */
    static class ViewHolder {

        TextView adminDepartment;
        TextView adminName;
        CheckBox checkBox;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by result code, not request code; data is read without a null
        // check.
        if (resultCode == Activity_Search_AdminsContact.SEARCH_RESULTCODE) {

            String str = data.getStringExtra("SEARCHED_SELECTEDADMIN");
            if (!TextUtils.isEmpty(str)) {
                ContactInfo info = G.fromJson(str, ContactInfo.class);
                // A search result only adds; an id already selected keeps its place and gets the
                // new name.
                selectedMap.put(info.getId(), info.getName());
                adminAdapter.notifyDataSetChanged();
                tv_sumNum.setText("已选择@给：" + selectedMap.size() + "人");
            }
        } else if (resultCode == Activity_SelectedAdmins.RESULTCODE) {
            String str = data.getStringExtra("RETURNSELECTEDADMINS");

            // The review screen returns the whole remaining selection, so the map is rebuilt from
            // it; a missing extra leaves nothing selected.
            selectedMap.clear();
            if (str != null) {
                ArrayList<AdminInfo> admins = G.fromJson(str,
                        new TypeToken<ArrayList<AdminInfo>>() {
                        });
                for (AdminInfo admin : admins) {
                    selectedMap.put(admin.getId(), admin.getName());
                }
            }


            // Refreshes the checkboxes and the counter to match the rebuilt selection.
            adminAdapter.notifyDataSetChanged();
            tv_sumNum.setText("已选择@给：" + selectedMap.size() + "人");

        }
    }
}
