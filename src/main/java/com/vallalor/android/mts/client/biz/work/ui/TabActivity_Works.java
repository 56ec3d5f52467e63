/*
 * Shows two tabs in a pager, backed by Fragment_HistoryWorks and Fragment_LocalWorks, plus a right
 * title button that opens Activity_CreateWork. The base class builds the pager in its onCreate and
 * then asks getTabNames and getFragment for titles and pages. A guide image is shown on start and
 * gets first claim on the back key.
 */
package com.vallalor.android.mts.client.biz.work.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.ui.fragment.Fragment_HistoryWorks;
import com.vallalor.android.mts.client.biz.work.ui.fragment.Fragment_LocalWorks;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.BaseTabActivity;

public class TabActivity_Works extends BaseTabActivity {
	/**
	 * Order matters: index 0 and 1 must match the positions handled in getFragment, and the array
	 * length sets the page count.
	 */
	private static final String[] tabs = new String[] { "上报记录", "暂存箱" };

	Fragment_HistoryWorks fragment_historyWorks;
	Fragment_LocalWorks fragment_localWorks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getDefaultApplication().getSkinManager().title_main_myworking());
		setRightButton("新建", onRightButtonClickListener);

		// getFragment hands out these instances, so they must exist before the pager first asks
		// for a page.
		fragment_historyWorks = new Fragment_HistoryWorks();
		fragment_localWorks = new Fragment_LocalWorks();

		guideManager.show(R.drawable.guide_work_report);
	}

	private android.view.View.OnClickListener onRightButtonClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startCreateActivity();
		}
	};

	@Override
	protected String[] getTabNames() {
		return tabs;
	}

	@Override
	protected BaseFragment getFragment(int position) {
		if (position == 0) {
			return fragment_historyWorks;
		} else if (position == 1) {
			return fragment_localWorks;
		}
		// Only two tabs exist, so any other position yields null; adding a tab name needs a
		// matching branch here.
		return null;
	};

	private void startCreateActivity() {
		Intent intent = new Intent(this, Activity_CreateWork.class);
		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Passing zero for both animations turns off the transition for every activity started
		// from here.
		this.overridePendingTransition(0, 0);
	};

	@Override
	public void onBackPressed() {
		// The back key goes to the guide first; the base class sees it only when the guide does
		// not consume it.
		if (!guideManager.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
