/*
 * Fills each row of the workflow-select list with one approval flow by writing only that flow's
 * name into tv_name; inflating, holding and recycling the rows is left to CommonAdapter, which
 * receives the single layout used for every flow.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

public class ApprovalFlowAdapter extends CommonAdapter<ApprovalFlow> {

    public ApprovalFlowAdapter(Context context,List<ApprovalFlow> datas) {
        super(context, R.layout.adapter_workflow_select, datas);
    }


    @Override
    protected void convert(ViewHolder holder, ApprovalFlow approvalFlow, int position) {
        holder.setText(R.id.tv_name, approvalFlow.getName());
    }
}
