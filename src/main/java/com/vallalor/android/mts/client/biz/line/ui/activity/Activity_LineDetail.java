package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionResponse;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionPlanReportPresenter;
import com.vallalor.android.mts.client.biz.line.ui.fragment.Fragment_LineDetail;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 线路详情 (Fragment_LineDetail) with "开始巡检", offered while no inspection runs and, inside a
 * plan, only while the plan may be started; the inspection then runs on Activity_InspectionMap.
 */
public class Activity_LineDetail extends SimpleActivity implements InspectionPlanReportPresenter.OnStartInspectionView {

    private static final int REQUESTCODE_INSPECTION = 3000;
    private LineDetail lineDetail;
    private String planId;
    private InspectionPlanReportPresenter mPresenter;

    public static void start(Activity activity, LineDetail lineDetail, String planId) {
        Intent intent = new Intent(activity, Activity_LineDetail.class);
        intent.putExtra("INTENT_FRAGMENT_VALUE", lineDetail);
        intent.putExtra("planId", planId);
        activity.startActivityForResult(intent, REQUESTCODE_INSPECTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_detail);
        setTitle("线路详情");
        lineDetail = getIntent().getParcelableExtra("INTENT_FRAGMENT_VALUE");
        planId = getIntent().getStringExtra("planId");
        mPresenter = new InspectionPlanReportPresenter(this, this);
        if (savedInstanceState == null) {
            Fragment_LineDetail fragment = new Fragment_LineDetail();
            Bundle args = new Bundle();
            args.putParcelable("INTENT_FRAGMENT_VALUE", lineDetail);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_line_detail, fragment).commit();
        }
        View btn_start = findViewById(R.id.btn_start_inspection);
        InspectConfigManager config = InspectConfigManager.getInstance();
        boolean canStart = !config.isInspecting() && (planId == null || config.isInspectPlanStart());
        btn_start.setVisibility(canStart ? View.VISIBLE : View.GONE);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.startInspection(planId, lineDetail.getLineId());
            }
        });
    }

    @Override
    public void onStartInspectionSuccess(InspectionResponse response) {
        dismissSpinnerDialog();
        if (response == null || response.getInspection() == null) {
            showToast("开始巡检失败，请稍后重试");
            return;
        }
        findViewById(R.id.btn_start_inspection).setVisibility(View.GONE);
        Activity_InspectionMap.startInspectionMap(this, lineDetail.getLineId(), planId, response.getInspection());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_INSPECTION && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在开始巡检...");
    }

    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }
}
