/*
 * Adapts a list of Record items for the adapter_inspection_work layout, with each row showing only
 * the record's name.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Record;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;

import java.util.ArrayList;

/**
 * 巡检工作上报adapter
 */
public class WorkReportAdapter extends QuickAdapter<Record> {
    public WorkReportAdapter(Context context, ArrayList<Record> data) {
        super(context, R.layout.adapter_inspection_work, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Record item) {
        // Only the name is bound; no other Record field appears in the row.
        helper.setText(R.id.tvt_work_name, item.getName());
    }
}
