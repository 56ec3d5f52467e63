/*
 * Renders each LineItem of an inspection plan as a row. The title gets a suffix and a colour
 * chosen by the inspection status, and the code and a state icon are filled in. A start/progress
 * button block appears only while the plan status given at construction is 0 or 1 and the item's
 * own status is 1. Taps on that button go to the OnStartInspectionInDetail listener, which is read
 * at click time, so it may be set after the adapter is built.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.Context;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.LineItem;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.UIUtils;

import java.util.List;

/**
 * <p/>
 * 巡检详情列表
 */
@SuppressWarnings("ALL")
public class InspectionPlanDetailAdapter extends CommonAdapter<LineItem> {
    /**
     * Plan-level status, fixed at construction; only 0 and 1 let any row show its inspection
     * button block.
     */
    private int mInspectionPlanStatus;

    public InspectionPlanDetailAdapter(Context context, List<LineItem> datas, int inspectionPlanStatus) {
        super(context, R.layout.adapter_item_line_new, datas);
        mInspectionPlanStatus = inspectionPlanStatus;
    }
    public void setOnStartInspectionInDetail(OnStartInspectionInDetail mOnStartInspectionInDetail) {
        this.mOnStartInspectionInDetail = mOnStartInspectionInDetail;
    }
    /**
     * Receives the tapped row's line id: onStartInspection for inspection status 0 or 3,
     * onRunningInspection for 1; any other status calls neither.
     */
    public interface OnStartInspectionInDetail {
        void onStartInspection(String lineId);

        void onRunningInspection(String lineId);
    }

    private OnStartInspectionInDetail mOnStartInspectionInDetail;

    @Override
    protected void convert(ViewHolder holder, final LineItem lineItem, int position) {
        // Status 3 adds a location-anomaly suffix in orange and 4 adds a normal suffix. Every
        // other value shows the bare name, and the colour is set to black in both cases so a
        // recycled orange row does not keep its colour.
        if (lineItem.getInspectionStatus() == 3) {
            holder.setText(R.id.line_item_title, lineItem.getName() + "(位置异常)");
            holder.setTextColor(R.id.line_item_title, UIUtils.getColor(mContext, R.color.mts_orange));
        } else if (lineItem.getInspectionStatus() == 4) {
            holder.setText(R.id.line_item_title, lineItem.getName() + "(正常)");
            holder.setTextColor(R.id.line_item_title, UIUtils.getColor(mContext, R.color.mts_black));
        } else {
            holder.setText(R.id.line_item_title, lineItem.getName());
            holder.setTextColor(R.id.line_item_title, UIUtils.getColor(mContext, R.color.mts_black));
        }
        holder.setText(R.id.line_item_number, lineItem.getCode());
        holder.setVisible(R.id.img_line_stuate, lineItem.getStatus() == 0);
        // Copied into a final local so the click listener created below acts on the status seen at
        // this bind.
        final int inspectionStatus = lineItem.getInspectionStatus();
        if ((mInspectionPlanStatus == 0 || mInspectionPlanStatus == 1)
                && lineItem.getStatus() == 1) { //未完成的巡检计划才显示
            holder.setVisible(R.id.layout_inspect_status, true);
            // Statuses 0 and 3 show the start button with its selector background; 1 and 2 clear
            // the background and show the progress image instead.
            if (inspectionStatus == 0 || inspectionStatus == 3) {
                holder.setText(R.id.btn_start_polling, "开始巡检");
                holder.setBackgroundRes(R.id.btn_start_polling, R.drawable.tv_statues_selector);
                holder.setVisible(R.id.img_inspection, false);

            } else if (inspectionStatus == 1) {
                holder.setText(R.id.btn_start_polling, "巡检中...");
                holder.setBackgroundRes(R.id.btn_start_polling, 0);
                holder.setVisible(R.id.img_inspection, true);
            } else if (inspectionStatus == 2) {
                holder.setText(R.id.btn_start_polling, "结果计算中...");
                holder.setBackgroundRes(R.id.btn_start_polling, 0);
                holder.setVisible(R.id.img_inspection, true);

            } else if (inspectionStatus == 4) {
                // A finished item (status 4) hides the whole block even while the plan is still
                // open.
                holder.setVisible(R.id.layout_inspect_status, false);
            }
        } else {
            holder.setVisible(R.id.layout_inspect_status, false);
        }
        // Replaced on every bind, so a reused row only reacts for the item it currently shows.
        holder.setOnClickListener(R.id.btn_start_polling, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStartInspectionInDetail != null) {
                    if (inspectionStatus == 0 || inspectionStatus == 3)
                        mOnStartInspectionInDetail.onStartInspection(lineItem.getLineId());
                    else if (inspectionStatus == 1) {
                        mOnStartInspectionInDetail.onRunningInspection(lineItem.getLineId());
                    }
                }
            }
        });


    }


}
