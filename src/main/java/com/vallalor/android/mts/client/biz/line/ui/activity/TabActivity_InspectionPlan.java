/*
 * Shows the inspection plan as two tabs, unfinished first and finished second, each backed by one
 * fragment created in onCreate. The title comes from the intent's "title" extra, falls back to a
 * default when it is null or empty, and passes through the skin manager before display.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.line.ui.fragment.Fragment_PlanFinished;
import com.vallalor.android.mts.client.biz.line.ui.fragment.Fragment_PlanUnFinished;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;
import com.vallalor.android.mts.client.skin.SkinManager;

public class TabActivity_InspectionPlan extends TabActivity {

    private static final String[] tabs = new String[]{"未完成", "已完成"};

    Fragment_PlanFinished mFinished;
    Fragment_PlanUnFinished mUnFinished;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");

        SkinManager skinManager = getDefaultApplication().getSkinManager();
        if (TextUtils.isEmpty(title))
            title = "巡检计划";

        // The default is applied first, so the skin manager never gets an empty title.
        setTitle(skinManager.title_main_line(title));


        mUnFinished = new Fragment_PlanUnFinished();
        mFinished = new Fragment_PlanFinished();

    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }


    @Override
    protected BaseFragment getFragment(int pagePosition) {
        // Positions match the tabs array order; any position other than 0 or 1 yields null.
        return pagePosition == 0 ? mUnFinished : (pagePosition == 1 ? mFinished : null);
    }

}
