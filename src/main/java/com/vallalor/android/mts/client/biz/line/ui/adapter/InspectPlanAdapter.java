/*
 * Binds inspection plans into a RecyclerView row template, formatting each plan's date range and
 * completeness and setting when its count badge and status icon appear.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionPlan;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.UIUtils;

import java.util.Date;
import java.util.List;

public class InspectPlanAdapter extends CommonAdapter<InspectionPlan> {

    private Context mContext;

    public InspectPlanAdapter(Context context, List<InspectionPlan> planList) {
        super(context, R.layout.adapter_item_line_plan, planList);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, InspectionPlan inspectionPlan, int position) {

        holder.setText(R.id.txv_line_plan_name, inspectionPlan.getName());//计划名称

        // Start and end times are read as epoch milliseconds and each shown as yyyy.MM.dd, then
        // joined with a hyphen after the prefix.
        String startTime = DateUtil.Date2String(new Date(inspectionPlan.getStartTime()), "yyyy.MM.dd");
        String endTime = DateUtil.Date2String(new Date(inspectionPlan.getEndTime()), "yyyy.MM.dd");
        String time = "时间: " + startTime + "-" + endTime;
        holder.setText(R.id.txv_line_plan_time, time);//计划时间

        String progress = "完成度 " + inspectionPlan.getCompleteness();
        holder.setText(R.id.txv_line_plan_completeness, progress);//完成进度

        // The count badge is hidden when the count is zero or negative.
        holder.setVisible(R.id.txv_lines_counts, inspectionPlan.getIconCount() > 0);
        holder.setText(R.id.txv_lines_counts, inspectionPlan.getIconCount() + "");

        // The timeout icon shows only for status 1 or 4. Its drawable is set on every bind,
        // whatever the status.
        holder.setVisible(R.id.img_line_plan_stuate,
                inspectionPlan.getStatus() == 1 || inspectionPlan.getStatus() == 4);
        holder.setImageDrawable(R.id.img_line_plan_stuate, UIUtils.getDrawable(mContext, R.drawable.icon_line_timeout));




    }
}
