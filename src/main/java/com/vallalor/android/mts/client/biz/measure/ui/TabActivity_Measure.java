/*
 * Two-tab screen that shows measurement history and locally stored works. The base TabActivity
 * gets its labels from getTabNames and its pages from getFragment. Both fragments are created once
 * in onCreate, so the same instances are handed out each time. The right-hand button opens the
 * measurement map. A guide image is shown on creation, and it takes back presses first.
 */
package com.vallalor.android.mts.client.biz.measure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.measure.ui.fragment.Fragment_HistoryMeasures;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_CreateSanitationWork;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_CreateWork;
import com.vallalor.android.mts.client.biz.work.ui.fragment.Fragment_LocalWorks;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;

public class TabActivity_Measure extends TabActivity {

    /**
     * The order must match getFragment: index 0 is the history list and index 1 is the local works
     * list.
     */
    private final static String[] tabs = {"历史记录", "暂存箱"};

    Fragment_HistoryMeasures fragment_historyMeasures;
    Fragment_LocalWorks fragment_localWorks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the launching intent's "title" extra and goes through the skin
        // manager before it is displayed.
        String title = getIntent().getStringExtra("title");
        setTitle(getDefaultApplication().getSkinManager().title_main_myworking(title));
        setRightButton("新建", onRightButtonClickListener);
        fragment_historyMeasures = Fragment_HistoryMeasures.newInstance();
        fragment_localWorks = new Fragment_LocalWorks();
        guideManager.show(R.drawable.guide_work_report);
    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }

    @Override
    protected BaseFragment getFragment(int position) {

        // Any position other than 0 or 1 returns null.
        if (position == 0) {
            return fragment_historyMeasures;
        } else if (position == 1) {
            return fragment_localWorks;
        } else {
            return null;
        }
    }

    // 监听点击右侧按钮，新建测量
    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the map screen through Activity_MeasureMap's static starter rather than
            // building an Intent here.
            Activity_MeasureMap.startMeasureMap(TabActivity_Measure.this);
        }
    };

    private void startCreateActivity() {
        Intent intent = new Intent(this, Activity_CreateWork.class);
        startActivity(intent);
    }

    private void startSanitationCreateActivity() {
        Activity_CreateSanitationWork.startNew(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when guideManager.onBackPressed returns false, so a visible
        // guide takes the first back press.
        if (!guideManager.onBackPressed())
            super.onBackPressed();
    }

}
