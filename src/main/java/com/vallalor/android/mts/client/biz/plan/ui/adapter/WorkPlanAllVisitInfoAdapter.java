/*
 * Lists VisitInfo records through the RecyclerView CommonAdapter, one row each with the visit
 * name, its time and a validity badge. Validity 1 gets the orange text and background labelled
 * "有效", and any other value gets gray labelled "无效". Both colours are resolved once at
 * construction, and the layout and binding match WorkPlanLastVisitInfoAdapter, which uses the
 * QuickAdapter base.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.UIUtils;

import java.util.Date;
import java.util.List;

public class WorkPlanAllVisitInfoAdapter extends CommonAdapter<VisitInfo> {

    private int color_orange;
    private int color_gray;

    public WorkPlanAllVisitInfoAdapter(Context context, List<VisitInfo> datas) {
        super(context, R.layout.adapter_workpaln_visit, datas);
        init(context);
    }

    private void init(Context context) {
        color_orange = UIUtils.getColor(context, R.color.mts_orange);
        color_gray = UIUtils.getColor(context, R.color.mts_gray_2);
    }

    @Override
    protected void convert(ViewHolder holder, final VisitInfo visitInfo, int position) {
        holder.setText(R.id.tvt_visitName, visitInfo.getVisitName());
        // The visit time is epoch milliseconds shown to the second.
        String time = DateUtil.Date2String(new Date(visitInfo.getVisitTime()), "yyyy-MM-dd HH:mm:ss");
        holder.setText(R.id.tvt_visitTime, time);
        // Both branches set background, text colour and text, so a recycled row never keeps the
        // badge of its previous item.
        if (visitInfo.getVisitValidity() == 1) {
            holder.setBackgroundRes(R.id.tvt_visitplan_status, R.drawable.bg_txv_status);
            holder.setTextColor(R.id.tvt_visitplan_status, color_orange);
            holder.setText(R.id.tvt_visitplan_status, "有效");
        } else {
            holder.setTextColor(R.id.tvt_visitplan_status, color_gray);
            holder.setText(R.id.tvt_visitplan_status, "无效");
            holder.setBackgroundRes(R.id.tvt_visitplan_status, R.drawable.bg_tvt_status_gray);
        }
    }
}
