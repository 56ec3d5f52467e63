package com.vallalor.android.mts.client.biz.workflow.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.Approval;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.Date;
import java.util.List;

/**
 * One row per Approval, showing the flow name, the time of the current operation and the node the
 * flow moves to.
 */
public class WorkFlowAdapter extends CommonAdapter<Approval> {
    private String nextNextTaskName;
    public WorkFlowAdapter(Context context, List<Approval> datas) {
        super(context, R.layout.adapter_workflow_local, datas);
    }



    @Override
    protected void convert(ViewHolder holder, Approval approval, int position) {
        String title = approval.getBaseInfo().getName();
        holder.setText(R.id.tv_flowName,title);

        if(approval.getCurrentOperation() != null) {
            // The time is read as epoch milliseconds and shown to the second on a 24-hour clock.
            long time = approval.getCurrentOperation().getOperation().getTime();
            String operationTime = DateUtil.Date2String(new Date(time),"yyyy-MM-dd HH:mm:ss");
            holder.setText(R.id.tv_flowTime,operationTime);
        }

        // With no current operation, the time and target views are cleared for this row. The
        // target is the next task's node title, or the current task's title when there is no next
        // task, so a node is always named.
        if(approval.getCurrentOperation() != null) {
            if(approval.getCurrentOperation().getNextTask() != null){
                nextNextTaskName = "流转到 "+approval.getCurrentOperation().getNextTask().getNodeInfo().getTitle();
                holder.setText(R.id.tv_flowToName,nextNextTaskName);
            }else {
                nextNextTaskName = "流转到 "+approval.getCurrentOperation().getCurrentTask().getNodeInfo().getTitle();
                holder.setText(R.id.tv_flowToName,nextNextTaskName);
            }
        } else {
            holder.setText(R.id.tv_flowTime,"");
            holder.setText(R.id.tv_flowToName,"");
        }
    }
}
