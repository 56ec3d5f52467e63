/*
 * Hosts the task list as two tabs, taking names from tabs and pages from getFragment. The title
 * comes from the "title" extra and is passed through the skin manager's title_main_task. onCreate
 * creates both fragments once, and getFragment returns those same instances by position.
 */
package com.vallalor.android.mts.client.biz.task.ui;

import android.os.Bundle;

import com.vallalor.android.mts.client.biz.task.ui.fragment.Fragment_HistoryTasks;
import com.vallalor.android.mts.client.biz.task.ui.fragment.Fragment_UnfinishTasks;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;

public class TabActivity_Task extends TabActivity{


    /**
     * Index order must match getFragment: index 0 is the unfinished-task fragment and index 1 the
     * history fragment.
     */
    private static final String[] tabs = new String[]{"待办任务", "已办任务"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title=getIntent().getStringExtra("title");
        setTitle(getDefaultApplication().getSkinManager().title_main_task(title));
        fragment_unfinishTasks=new Fragment_UnfinishTasks();
        fragment_historyTasks=new Fragment_HistoryTasks();
    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }

    Fragment_UnfinishTasks fragment_unfinishTasks;
    Fragment_HistoryTasks fragment_historyTasks;


    @Override
    protected BaseFragment getFragment(int position){
        // Any position other than 0 or 1 yields null.
        return position == 0 ? fragment_unfinishTasks :(position == 1 ? fragment_historyTasks : null);
    }





}
