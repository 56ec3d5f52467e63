/*
 * Builds a two-tab screen that runs the PTT call history and the PTT contact list as child
 * activities inside one TabHost, using the ActivityGroup's local activity manager. onCreate builds
 * each tab from an intent carrying a title extra and an indicator inflated from the shared tab
 * layout with its own background, then binds the manager before adding the tabs. Leaving through
 * the title-bar home icon or the system back key plays a right-push animation. Every startActivity
 * made through this group plays a left-push animation.
 */
package com.vallalor.android.mts.client.biz.ptt;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

/**
 * Extends ActivityGroup so the tab contents can be real activities hosted in this screen's window
 * rather than plain views.
 */
public class Activity_PTT extends ActivityGroup {
	TabSpec tab0;
	TabSpec tab1;
	TabHost tabHost;
	View img_titlebar_home;
	TextView txv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabactivity_ptt);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		img_titlebar_home = findViewById(R.id.img_title_home);
		img_titlebar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_PTT.this.finish();
				// The transition is overridden right after finish() so that it replaces the
				// default exit animation of the closing activity.
				overridePendingTransition(R.anim.activity_push_right_in,
						R.anim.activity_push_right_out);
			}
		});
		// 1 呼出记录
		tab0 = tabHost.newTabSpec("tab0");
		Intent intent_talk_history = new Intent(Activity_PTT.this,
				Activity_PTT_History.class);
		View talk_history_view = getLayoutInflater().inflate(
				R.layout.layout_tabspec, null);
		// 1 给Tabhost加一个内容页，并把定义的意图赋给该tab0
		intent_talk_history.putExtra("INTENT_ACTIVITY_TITLE", "呼出记录");
		// The two indicators differ only in background, bg_tab_line for this tab and bg_tab for
		// the contact tab.
		talk_history_view.setBackgroundResource(R.drawable.bg_tab_line);
		TextView txv_name = (TextView) talk_history_view
				.findViewById(R.id.txv_title);
		txv_name.setText("呼出记录");
		tab0.setContent(intent_talk_history);
		// 2 设置Tabhost的标签页
		tab0.setIndicator(talk_history_view);

		// 2:新建内容
		tab1 = tabHost.newTabSpec("tab1");
		Intent intent_contact = new Intent(Activity_PTT.this,
				Activity_PTTContactList.class);
		intent_contact.putExtra("INTENT_ACTIVITY_TITLE", "对讲联系人");
		View contact_view = getLayoutInflater().inflate(R.layout.layout_tabspec,
				null);
		contact_view.setBackgroundResource(R.drawable.bg_tab);
		TextView txv_name2 = (TextView) contact_view
				.findViewById(R.id.txv_title);
		txv_name2.setText("对讲联系人");
		tab1.setContent(intent_contact);
		tab1.setIndicator(contact_view);
		// setup with the local activity manager has to come before addTab, because intent-based
		// tab content needs the manager to launch the child activity.
		tabHost.setup(getLocalActivityManager());
		// tab0 is added first, so the call history tab is the one shown when the screen opens.
		tabHost.addTab(tab0);
		tabHost.addTab(tab1);
	}

	// 点击系统返回按钮
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_push_right_in,
				R.anim.activity_push_right_out);
	}

	// 跳转其他activity
	@Override
	public void startActivity(Intent intent) {
		// Overriding startActivity makes every launch from this group use the left-push pair,
		// mirroring the right-push used on exit.
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_push_left_in,
				R.anim.activity_push_left_out);
	}

}
