/*
 * Hosts the approval list as two tabs, pending approvals and processed approvals, with a "新建"
 * button that opens template selection. When that selection returns RESULT_OK, the pending list is
 * refreshed.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.biz.workflow.ui.fragment.Fragment_HistoryWorkFlow;
import com.vallalor.android.mts.client.biz.workflow.ui.fragment.Fragment_LocalWorkFlow;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;

public class TabActivity_WorkFlow extends TabActivity {

    /**
     * Tab titles; position 0 maps to fragment_localWorkFlow and position 1 to
     * fragment_historyWorkFlow in getFragment.
     */
    private static final String[] tabs = new String[]{"待办审批","已办审批"};

    Fragment_HistoryWorkFlow fragment_historyWorkFlow;
    Fragment_LocalWorkFlow   fragment_localWorkFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("title");
        setTitle(getDefaultApplication().getSkinManager().title_main_myworking(name));
        setRightButton("新建",onRightButtonClickListener);
        fragment_historyWorkFlow = new Fragment_HistoryWorkFlow();
        fragment_localWorkFlow = new Fragment_LocalWorkFlow();
    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }

    @Override
    protected BaseFragment getFragment(int position) {
        // Any position other than 0 or 1 yields null.
        return position == 0 ? fragment_localWorkFlow : position == 1 ? fragment_historyWorkFlow : null;
    }
    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TabActivity_WorkFlow.this, Activity_SelectWorkFlow.class);
            // 100 is the same value as Activity_CreateWorkFlow.REQUEST_CODE_WORKFLOW_LIST_REFRESH
            // and is checked in onActivityResult.
            startActivityForResult(intent, 100);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 refreshes the pending tab; cancelled or other
        // results leave it as is.
        if (resultCode == RESULT_OK&&requestCode == 100&&fragment_localWorkFlow!=null) {
            fragment_localWorkFlow.onRefresh();
        }
    }
}
