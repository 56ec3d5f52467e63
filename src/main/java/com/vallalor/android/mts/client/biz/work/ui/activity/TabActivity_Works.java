/*
 * Hosts two tabs of work records, reported and stashed. Their fragments are built once in onCreate
 * and handed out by position to the TabActivity base. The title bar's right button starts a new
 * record, choosing the sanitation or the general create screen by app version. Back presses go to
 * the guide overlay first.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
import com.vallalor.android.mts.client.biz.work.ui.fragment.Fragment_HistoryWorks;
import com.vallalor.android.mts.client.biz.work.ui.fragment.Fragment_LocalWorks;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;
import com.vallalor.android.mts.client.util.VersionUtil;

public class TabActivity_Works extends TabActivity {
	private static final String[] tabs = { "上报记录", "暂存箱", };
	Fragment_HistoryWorks fragment_historyWorks;
	Fragment_LocalWorks fragment_localWorks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		// The intent's title is passed through the skin manager to build the title shown.
		setTitle(getDefaultApplication().getSkinManager().title_main_myworking(title));
		setRightButton("新建", onRightButtonClickListener);
		fragment_historyWorks = new Fragment_HistoryWorks();
		fragment_localWorks = new Fragment_LocalWorks();
		// The guide overlay is shown over the tabs, and onBackPressed lets it consume back first.
		guideManager.show(R.drawable.guide_work_report);
	}

	private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears the shared template name before either create screen opens, so a name from an
			// earlier record is not carried over.
			TemplateLine.getInstance().setName(null);
			if (VersionUtil.isSanitationVersion(TabActivity_Works.this)) {
				startSanitationCreateActivity();
			} else {
				startCreateActivity();
			}
		}
	};

	@Override
	protected BaseFragment getFragment(int position ) {
		// Position 0 maps to the history fragment and 1 to the local stash fragment; any other
		// position gets null, matching the two entries in tabs.
		return position == 0 ? fragment_historyWorks : ((position == 1) ? fragment_localWorks : null);
	}

	@Override
	protected String[] getTabNames() {
		return tabs;
	}

	private void startCreateActivity() {
		Intent intent = new Intent(TabActivity_Works.this, Activity_CreateWork.class);
		startActivity(intent);
	}

	private void startSanitationCreateActivity() {
		Activity_CreateSanitationWork.startNew(TabActivity_Works.this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The guide handles back first, and the activity closes only when the guide reports it did
		// not.
		if(!guideManager.onBackPressed()){
			super.onBackPressed();
		}
	}
}
