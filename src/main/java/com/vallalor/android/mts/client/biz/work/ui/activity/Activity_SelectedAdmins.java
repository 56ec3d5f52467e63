/*
 * Shows the admins passed as JSON under TODISPLAYADMINList and lets the user delete rows. When
 * back is pressed, the remaining admins are returned as JSON under RETURNSELECTEDADMINS with
 * RESULTCODE. Callers launch it through the static startActivity, which uses REQUESTCODE. If the
 * isShowAddButton extra is true, a header button opens Activity_AdminContacts with the current
 * list. When that screen returns its names, its JSON is passed straight through as this screen's
 * result and the screen closes.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择联系人
 */
public class Activity_SelectedAdmins extends SimpleActivity {

    /**
     * The backing list for the adapter. Delete taps remove entries from it in place.
     */
    private ArrayList<AdminInfo> adminList;
    private ListView listview;
    private AdminsAdapter adapter;
    public static final int REQUESTCODE = 10013;
    public static final int RESULTCODE = 50;
    private boolean showAddbutton = false;
    public static final String RETURNSELECTEDADMINS = "RETURNSELECTEDADMINS";
    public static final String TODISPLAYADMINList = "TODISPLAYADMINList";
    public static final String isShowAddButton = "isShowAddButton";
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectedadmins);
        setTitle("已选联系人");
        adminList = new ArrayList<>();
        String adminsString = getIntent().getStringExtra(TODISPLAYADMINList);
        // Without the extra, the list stays empty.
        if (adminsString != null) {
            adminList.clear();
            adminList.addAll(G.fromJson(adminsString, new TypeToken<ArrayList<AdminInfo>>() {
            }));
        }
        showAddbutton = getIntent().getBooleanExtra(isShowAddButton, false);
        if (showAddbutton) {
            setRightButton(R.drawable.ic_add_new, "新增联系人", new CtsiHeaderBar.OnCtsiMenuItemClickListener() {
                @Override
                public void onClick(MenuItem item) {
                    Intent ii = new Intent(Activity_SelectedAdmins.this, Activity_AdminContacts.class);
                    // The current selection is passed to the contacts screen only when it is not
                    // empty.
                    if (null != adminList && adminList.size() > 0) {
                        ii.putExtra("SELECTED_ADMIN_NAMES", G.toJson(adminList));
                    }
                    startActivityForResult(ii, Activity_AdminContacts.REQUESTCODE);
                }
            });
        }
        adapter = new AdminsAdapter(this);
        listview = (ListView) this.findViewById(R.id.adminlistview);
        listview.setAdapter(adapter);
        
        // The header back button goes through onBackPressed, so the result is set the same way as
        // with the system back key.
        this.setOnBackButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
    }

    /**
     * The JSON extra is added only when the list is non-null and serializes to a non-null string.
     */
    public static void startActivity(Activity activtiy, List<AdminInfo> admins, boolean showaddbutton) {
        Intent intent = new Intent(activtiy, Activity_SelectedAdmins.class);
        intent.putExtra(isShowAddButton, showaddbutton);
        if (admins != null) {
            String adminString = G.toJson(admins);
            if (adminString != null) {
                intent.putExtra(TODISPLAYADMINList, adminString);
            }
        }
        activtiy.startActivityForResult(intent, REQUESTCODE);
    }

    class AdminsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public AdminsAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return adminList.size();
        }

        @Override
        public Object getItem(int position) {
            return adminList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_selectedadmins, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_adminName);
                holder.delete = (ImageView) convertView.findViewById(R.id.img_delete);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(adminList.get(position).getName());
            // The position is stored in the tag and read back at click time. Rebinding a recycled
            // row overwrites the tag, so a delete always removes the row it belongs to.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) v.getTag();
                    // intValue() makes this call remove(int index). Passing the Integer itself
                    // would pick remove(Object) and remove nothing.
                    adminList.remove(pos.intValue());
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    class ViewHolder {
        TextView name;
        ImageView delete;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // When every admin has been deleted, the result intent carries no RETURNSELECTEDADMINS
        // extra at all.
        if (null != adminList && adminList.size() > 0) {
            i.putExtra(RETURNSELECTEDADMINS, G.toJson(adminList));
        }
        // The result must be set before super.onBackPressed finishes the activity.
        setResult(RESULTCODE, i);
        super.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any other result leaves the list and the screen as they are.
    	if(requestCode == Activity_AdminContacts.REQUESTCODE
    			&& resultCode == Activity_AdminContacts.RESULTCODE_ADMIN_NAMES && data !=null){
    		String result = data.getStringExtra("RETURN_SELECTEDADMINS");
            // The result string from the contacts screen replaces the local list in this screen's
            // result, so local deletions are not merged in.
            data.putExtra(Activity_SelectedAdmins.RETURNSELECTEDADMINS, result);
            setResult(Activity_SelectedAdmins.RESULTCODE, data);
            finish();
            overridePendingTransition(0, 0);
    	}
    }
}
