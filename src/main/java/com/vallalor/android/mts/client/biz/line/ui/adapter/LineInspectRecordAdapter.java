/*
 * Binds each Inspection record into a row showing the line name, the creation time, the elapsed
 * duration and, for status 0 only, a location-anomaly label.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.Context;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

/**
 * <p/>
 * 巡检记录Adapter
 */
public class LineInspectRecordAdapter extends CommonAdapter<Inspection> {

    public LineInspectRecordAdapter(Context context, List<Inspection> datas) {
        super(context, R.layout.adapter_item_inspection, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Inspection inspection, int position) {
        holder.setText(R.id.txv_line_name, inspection.getLineName());
        // The start time is turned into a string by concatenation with an empty string before
        // DateUtil formats it as "yyyy-MM-dd HH:mm", and a "created" suffix is appended.
        holder.setText(R.id.txv_line_createTime, DateUtil.getTimeFormat(inspection.getStartTime() + "", "yyyy-MM-dd HH:mm") + " 创建");
        // Duration is end minus start, in whatever unit both getters use, handed to formatDuring.
        holder.setText(R.id.txv_inspection_time, DateUtil.formatDuring(inspection.getEndTime() - inspection.getStartTime()));

        if (inspection != null && inspection.getInspectionStatus() == 0) {
            holder.setVisible(R.id.txv_inspection_status, View.VISIBLE);
            holder.setText(R.id.txv_inspection_status, "位置异常");
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space and rows stay aligned.
            holder.setVisible(R.id.txv_inspection_status, View.INVISIBLE);
        }

    }
}
