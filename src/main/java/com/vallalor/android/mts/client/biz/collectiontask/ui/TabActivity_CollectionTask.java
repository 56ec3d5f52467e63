/*
 * Hosts the collection-task tabs 未处理, 逾期 and 已完成, in that order. Each tab is backed by a fragment
 * created once in onCreate and handed to TabActivity through getFragment by tab index.
 */
package com.vallalor.android.mts.client.biz.collectiontask.ui;

import android.os.Bundle;

import com.vallalor.android.mts.client.biz.collectiontask.ui.fragment.Fragment_HistoryCollectionTasks;
import com.vallalor.android.mts.client.biz.collectiontask.ui.fragment.Fragment_OverdueCollectionTasks;
import com.vallalor.android.mts.client.biz.collectiontask.ui.fragment.Fragment_UnfinishCollectionTasks;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;

public class TabActivity_CollectionTask extends TabActivity {
    /**
     * The order of these names must match the index mapping in getFragment.
     */
    private static final String []  tabs = new String[]{"未处理","逾期","已完成"};
    Fragment_UnfinishCollectionTasks fragment_unfinishCollectionTasks;
    Fragment_OverdueCollectionTasks fragment_overdueCollectionTasks;
    Fragment_HistoryCollectionTasks fragment_historyCollectionTasks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle("收运任务");

        fragment_unfinishCollectionTasks = new Fragment_UnfinishCollectionTasks();
        fragment_overdueCollectionTasks = new Fragment_OverdueCollectionTasks();
        fragment_historyCollectionTasks = new Fragment_HistoryCollectionTasks();
    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }

    @Override
    protected BaseFragment getFragment(int index) {
        // Indexes 0, 1 and 2 map to the unfinished, overdue and history fragments, in the same
        // order as tabs. Any other index yields null.
        return index == 0 ? fragment_unfinishCollectionTasks : index == 1 ? fragment_overdueCollectionTasks : index == 2 ? fragment_historyCollectionTasks : null;
    }

}
