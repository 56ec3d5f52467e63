/*
 * Visit record screen: onCreate sets the title, inflates activity_visithistorydetail_on, looks up
 * four of the declared views in initView, and then calls initData, whose body is empty.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Activity_VisitHistoryDetail extends SimpleActivity {
    private View visitedName;
    private View startTime;
    private View endTime;
    private View visitStatus;
    private View duringTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("门店记录");
        setContentView(R.layout.activity_visithistorydetail_on);
        initView();
        initData();
    }

    private void initView() {
        visitedName = findViewById(R.id.tv_visit_name);
        startTime = findViewById(R.id.tv_visit_start_time);
        endTime = findViewById(R.id.tv_visit_end_time);
        visitStatus = findViewById(R.id.tv_visit_status);

    }

    private void initData() {

    }
}
