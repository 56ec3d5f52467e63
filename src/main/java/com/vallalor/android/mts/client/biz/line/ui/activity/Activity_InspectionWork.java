package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Record;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionPlanReportPresenter;
import com.vallalor.android.mts.client.biz.line.ui.adapter.WorkReportAdapter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;

/**
 * 查看上报: the events reported during the running inspection.
 */
public class Activity_InspectionWork extends SimpleActivity implements InspectionPlanReportPresenter.OnLoadLcoalWorkRecordsView,
        InspectionPlanReportPresenter.OnEndInspectionView {

    private WorkReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        setTitle("上报记录");
        adapter = new WorkReportAdapter(this, new ArrayList<Record>());
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.txv_empty));
        listView.setAdapter(adapter);
        new InspectionPlanReportPresenter(this, this, this).getInspectionWorkRecords();
    }

    @Override
    public void onLoadLocakWorkRecordSuccess(ArrayList<Record> list) {
        adapter.clear();
        adapter.addAll(list);
    }

    @Override
    public void onEndInspectionSuccess(boolean status) {
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
    }
}
