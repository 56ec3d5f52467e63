/*
 * Shows applications in three tabs: unfinished, finished and rejected. Tab labels come from
 * getTabNames and page fragments from getFragment. The right-hand "新建" button opens
 * Activity_NewAddApplication for a result. When that screen returns RESULT_OK, this screen goes
 * back to the first tab and pull-refreshes the unfinished list. The three fragments are created
 * once in onCreate, so getFragment returns null until onCreate has run.
 */
package com.vallalor.android.mts.client.biz.application.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.Activity_NewAddApplication;
import com.vallalor.android.mts.client.biz.application.ui.fragment.Fragment_FinishedApplication;
import com.vallalor.android.mts.client.biz.application.ui.fragment.Fragment_RejectedApplication;
import com.vallalor.android.mts.client.biz.application.ui.fragment.Fragment_UnfinishedApplication;
import com.vallalor.android.mts.client.common.activity.TabActivity;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;

public class TabActivity_Application extends TabActivity {

    /**
     * Label order must match the positions in getFragment: 0 is unfinished, 1 is finished, 2 is
     * rejected.
     */
    private final static String[] tabs = {"待完成", "已完成", "已退回"};
    /**
     * Lets onActivityResult recognise the reply from the new-application screen and ignore other
     * results.
     */
    private final static int APPLICATION_REQUESTCODE = 20010;
    private Fragment_FinishedApplication fragment_FinishedApplication;
    private Fragment_RejectedApplication fragment_RejectedApplication;
    private Fragment_UnfinishedApplication fragment_UnfinishedApplication;
    /**
     * The screen is started for a result, not plainly, so that onActivityResult can refresh the
     * list after creation succeeds.
     */
    private View.OnClickListener creatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(TabActivity_Application.this, Activity_NewAddApplication.class);
            startActivityForResult(intent, APPLICATION_REQUESTCODE);
            overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        setTitle(getDefaultApplication().getSkinManager().title_main_application(title));
        setRightButton("新建", creatOnClickListener);

        // getFragment returns these same instances, so each tab position always maps to one
        // fragment object for the life of the activity.
        fragment_UnfinishedApplication = new Fragment_UnfinishedApplication();
        fragment_FinishedApplication = new Fragment_FinishedApplication();
        fragment_RejectedApplication = new Fragment_RejectedApplication();
    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }

    @Override
    protected TabBaseLazyFragment getFragment(int position) {
        // Any position outside 0 to 2 yields null.
        return position == 0 ? fragment_UnfinishedApplication : position == 1 ? fragment_FinishedApplication : position == 2 ? fragment_RejectedApplication : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes fall through with no tab switch and no
        // refresh.
        if (requestCode == APPLICATION_REQUESTCODE && resultCode == RESULT_OK) {
            // 不在首页时切回首页
            if (mCurrentSelectIndex != 0) {
                showFirstFragment();
            }
            // 自动刷新首页
            if (fragment_UnfinishedApplication != null && fragment_UnfinishedApplication.pull_main != null) {
                fragment_UnfinishedApplication.pull_main.autoRefresh();
            }


        }
    }
}
