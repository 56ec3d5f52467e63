/*
 * Renders an approval's operation history as a timeline with one row per node-task operation. Each
 * bind runs five helpers on the same holder: one builds the summary line of node, operator, action
 * and destination, one formats the operation time, one styles the first row, and two toggle the
 * reply and attachment markers. The row at position 0 gets the highlighted icon and blue text;
 * later rows get the gray icon with view_first_node shown.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalNodeTaskOperation;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.Date;
import java.util.List;

public class WorkFlowDetialsAdapter extends CommonAdapter<ApprovalNodeTaskOperation> {
    /**
     * Scratch state that each setName call rewrites and reads only inside itself, so nothing
     * carries over from one row to the next.
     */
    private boolean isNodeName;
    private String currentNode,finalnode;
    public WorkFlowDetialsAdapter(Context context, List<ApprovalNodeTaskOperation> datas) {
        super(context, R.layout.adapter_workflow_node, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ApprovalNodeTaskOperation approvalNodeTaskOperation, int position) {
        setName(holder,approvalNodeTaskOperation);
        setTime(holder,approvalNodeTaskOperation);
        isFirst(holder, position);
        isReply(holder,approvalNodeTaskOperation);
        isAttachment(holder,approvalNodeTaskOperation);
    }

    /**
     * The operation time is taken as epoch milliseconds and shown to the second in local
     * yyyy-MM-dd HH:mm:ss form.
     */
    private void setTime(ViewHolder holder, ApprovalNodeTaskOperation approvalNodeTaskOperation) {
        long currentTime = approvalNodeTaskOperation.getOperation().getTime();
        String time = DateUtil.Date2String(new Date(currentTime),"yyyy-MM-dd HH:mm:ss");
        holder.setText(R.id.tv_time,time);
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space, so rows with and without an attachment
     * keep the same layout.
     */
    private void isAttachment(ViewHolder holder, ApprovalNodeTaskOperation approvalNodeTaskOperation) {
        if(approvalNodeTaskOperation.getOperation().getAttachment() != null){
            holder.setVisible(R.id.attach, View.VISIBLE);
        }else {
            holder.setVisible(R.id.attach, View.INVISIBLE);
        }
    }

    /**
     * Same rule as the attachment marker: the marker is shown only when the operation carries a
     * reply.
     */
    private void isReply(ViewHolder holder, ApprovalNodeTaskOperation approvalNodeTaskOperation) {
        if (approvalNodeTaskOperation.getOperation().getReply() != null){
            holder.setVisible(R.id.reply, View.VISIBLE);
        }else {
            holder.setVisible(R.id.reply, View.INVISIBLE);
        }
    }

    /**
     * Position 0 hides view_first_node and colours the node and time text blue; every other
     * position shows that view with the gray icon.
     */
    private void isFirst(ViewHolder holder, int position) {
        if(position == 0){
            holder.setInVisible(R.id.view_first_node);
            holder.setImageResource(R.id.img_workflow_node, R.drawable.workflow_detials);
            holder.setTextColor(R.id.tv_workflow_node, Color.parseColor("#0097ff"));
            holder.setTextColor(R.id.tv_time, Color.parseColor("#0097ff"));
        } else{
            holder.setVisible(R.id.view_first_node,true);
            holder.setImageResource(R.id.img_workflow_node, R.drawable.workflow_detial_gray);
        }
    }

    /**
     * Builds "[current node] operator action" and appends " ,流转到[next node]" only when a next task
     * exists on a different node; type 1 reads 同意, type 2 reads 退回, and any other type reads 提交申请.
     * For example, current node A, operator X, type 1 and next node B give "[A] X 同意 ,流转到[B]", and
     * if B has A's node id the suffix is dropped.
     */
    private void setName(ViewHolder holder, ApprovalNodeTaskOperation approvalNodeTaskOperation) {
        String nodeName = "["+approvalNodeTaskOperation.getCurrentTask().getNodeInfo().getTitle()+"]";
        String operationName = " "+approvalNodeTaskOperation.getOperation().getOperatorName();
        String change;

        if(approvalNodeTaskOperation.getNextTask()!= null) {
            currentNode = " ,流转到[" + approvalNodeTaskOperation.getNextTask().getNodeInfo().getTitle() + "]";
        }else {
            currentNode = "";
        }

        if(approvalNodeTaskOperation.getOperation().getType() == 1){
            change = " 同意";
        }else if(approvalNodeTaskOperation.getOperation().getType() == 2){
            change = " 退回";
        }else{
            change = " 提交申请";
        }

        // Node ids are compared with equals, so a next task on the same node counts as no move.
        if(approvalNodeTaskOperation.getNextTask()!= null){
            isNodeName = approvalNodeTaskOperation.getCurrentTask().getNodeInfo().getNodeId().equals(approvalNodeTaskOperation.getNextTask().getNodeInfo().getNodeId());
        }else{
            isNodeName = false;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(nodeName).append(operationName).append(change);

        if (isNodeName) {
            finalnode = String.valueOf(stringBuilder);
        } else{
            stringBuilder.append(currentNode);
            finalnode = String.valueOf(stringBuilder);
        }
        holder.setText(R.id.tv_workflow_node, finalnode);
    }

}
