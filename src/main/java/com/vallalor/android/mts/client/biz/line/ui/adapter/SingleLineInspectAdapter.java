/*
 * Binds each Inspection of a single line into a row showing the end time, the elapsed duration
 * and, for status 0 only, a location-anomaly label.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.Context;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.Date;
import java.util.List;

/**
 * <p/>
 * 单线路巡检记录Adapter
 */
public class SingleLineInspectAdapter extends CommonAdapter<Inspection> {
    public SingleLineInspectAdapter(Context context, List<Inspection> datas) {
        super(context, R.layout.adapter_single_line_inspection_record, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Inspection inspection, int poaition) {
        // The end time is taken as epoch milliseconds by the Date constructor and formatted as
        // "yyyy/MM/dd HH:mm:ss".
        Date date = new Date(inspection.getEndTime());
        String dateStr = DateUtil.Date2String(date, "yyyy/MM/dd HH:mm:ss");

        // Duration is end minus start; for a start of 1000 and an end of 61000 formatDuring
        // receives 60000.
        String duringStr = DateUtil.formatDuring(
                inspection.getEndTime() - inspection.getStartTime());
        holder.setText(R.id.txv_endtime, dateStr);
        holder.setText(R.id.txv_duration, duringStr);

        if (inspection != null && inspection.getInspectionStatus() == 0) {
            holder.setVisible(R.id.txv_inspection_status, View.VISIBLE);
            holder.setText(R.id.txv_inspection_status, "位置异常");
        } else {
            // INVISIBLE keeps the label's space, so rows with and without the label line up.
            holder.setVisible(R.id.txv_inspection_status, View.INVISIBLE);
        }
    }
}
