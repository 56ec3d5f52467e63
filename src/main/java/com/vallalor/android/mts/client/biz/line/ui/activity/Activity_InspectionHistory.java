package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionRecordPresenter;
import com.vallalor.android.mts.client.biz.line.ui.adapter.LineInspectRecordAdapter;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.List;

/**
 * 巡检记录: past inspections, paged by start time; a tap shows that inspection's checkpoints.
 */
public class Activity_InspectionHistory extends RecyclerViewActivity<Inspection> implements InspectionRecordPresenter.OnInspectionRecordView {

    private InspectionRecordPresenter mPresenter;
    private Inspection mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        setTitle("巡检记录");
        mPresenter = new InspectionRecordPresenter(this, this);
        initView();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<Inspection> datas) {
        return new LineInspectRecordAdapter(context, datas);
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return (ExtendXRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.loadInspectionRecords(LIMIT, 0, 0);
    }

    @Override
    public void onLoadMore() {
        if (mDatas.size() > 0) {
            mPresenter.loadInspectionRecords(LIMIT, 0, mDatas.get(mDatas.size() - 1).getStartTime());
        }
    }

    @Override
    public void onLoadInspectionRecordSuccess(List<Inspection> inspections) {
        onLoadingSuccess(inspections);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Inspection inspection, int position) {
        mSelected = inspection;
        mPresenter.loadInspectionDetailByInspectionId(inspection.getId(), false);
    }

    @Override
    public void onLoadInspectionDetailSuccess(InspectionDetail inspectionRecord) {
        dismissSpinnerDialog();
        Activity_InspectionRun.start(this, inspectionRecord, mSelected.getLineId());
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
