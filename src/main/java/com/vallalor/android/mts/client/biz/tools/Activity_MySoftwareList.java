/*
 * Shows the installed applications, minus two fixed package names, and returns the one the user
 * taps to the activity that started it for a result. startActivity launches it with REQUEST_CODE,
 * and onCreate loads the list into apps. Both the adapter and the item-click listener index apps
 * by list position. A tap returns the package name and label under SELECTED_PACKAGENAME and
 * SELECTED_APPNAME with RESULT_OK. The back key and the title-bar back button finish with
 * RESULT_CANCELED and no data.
 */
package com.vallalor.android.mts.client.biz.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.mdm.device.control.app.AppInfo;
import com.vallalor.mdm.device.control.app.AppManager;

import java.util.ArrayList;
import java.util.List;

public class Activity_MySoftwareList extends SimpleActivity {

	ListView lsv_softwares;
	/**
	 * Request code the caller must match in onActivityResult; Activity_ToolsGrid switches on this
	 * same constant.
	 */
	public static final int REQUEST_CODE = 10013;
	public static final String SELECTED_PACKAGENAME = "SELECTED_PACKAGENAME";
	public static final String SELECTED_APPNAME = "SELECTED_APPNAME";

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, Activity_MySoftwareList.class);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onBackPressed() {
		// The result is recorded before super.onBackPressed finishes the activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("请选择");
		setContentView(R.layout.activity_mysoftwarelist);
		setOnBackButtonClickListener(onBackClickListener);

		// apps must be filled before the adapter is attached, because getCount and getView read it
		// directly.
		apps = getApps();
		lsv_softwares = (ListView) findViewById(R.id.lsv_softwares);
		lsv_softwares.setAdapter(adapter);
		lsv_softwares.setOnItemClickListener(onItemClickListener);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	List<AppInfo> apps;// 设置app列表
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// position indexes apps directly because the adapter shows one row per entry of apps,
			// in the same order.
			AppInfo info = apps.get(position);
			Intent intent = new Intent();
			intent.putExtra(SELECTED_PACKAGENAME, info.getPackageName());
			intent.putExtra(SELECTED_APPNAME, info.getLabel());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled row is the ViewHolder itself, since it is a FrameLayout, so a cast
			// recovers it without a tag; only a new row inflates the layout.
			if (convertView != null) {
				vh = (ViewHolder) convertView;
			} else {
				vh = new ViewHolder();
			}
			vh.setDetails(apps.get(position));
			return vh;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public int getCount() {
			return apps.size();
		}
	};

	class ViewHolder extends FrameLayout {
		TextView txv_name;
		ImageView img;

		public ViewHolder() {
			super(Activity_MySoftwareList.this);
			getLayoutInflater().inflate(R.layout.adapter_mysoftware, this);
			img = (ImageView) findViewById(R.id.img);
			txv_name = (TextView) findViewById(R.id.txv_name);
		}

		public void setDetails(AppInfo info) {
			txv_name.setText(info.getLabel());
			try {
				Drawable drawable = AppManager.getDrawableByPackageInfo(
						Activity_MySoftwareList.this, info.getPackageName());
				img.setImageDrawable(drawable);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				img.setImageDrawable(null);
			}
		}
	}

	private List<AppInfo> getApps() {
		List<AppInfo> applications = AppManager
				.getAppList(Activity_MySoftwareList.this, false);
		/** 过滤自己及皮肤 */
		List<AppInfo> application_filters = new ArrayList<AppInfo>();
		for (AppInfo info : applications) {
			if (info.getPackageName().equals("com.vallalor.android.mts.client")
					|| info.getPackageName().equals(
							"com.vallalor.android.mts.skin")) {
				application_filters.add(info);
			}
		}
		// Matches are collected first and removed in a second loop, because removing from
		// applications inside its own for-each loop would throw ConcurrentModificationException.
		for (AppInfo info : application_filters) {
			applications.remove(info);
		}
		return applications;
	}
}
