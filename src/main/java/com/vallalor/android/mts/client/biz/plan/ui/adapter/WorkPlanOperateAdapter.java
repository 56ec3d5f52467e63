/*
 * Fills each operation-history row with the operator name, an action label mapped from the
 * operation type code and the operation time to the second. The code-to-label mapping is the same
 * as in WorkPlanAdapter, so a change to one should be matched in the other to keep the two screens
 * consistent.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlanOperate;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;

import java.util.Date;
import java.util.List;

public class WorkPlanOperateAdapter extends QuickAdapter<WorkPlanOperate> {
    public WorkPlanOperateAdapter(Context context, List<WorkPlanOperate> data) {
        super(context, R.layout.adapter_workpaln_operate_history, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, WorkPlanOperate item) {
        helper.setText(R.id.tvt_operatorName, item.getOperatorName());
        helper.setText(R.id.tvt_operatorType, getOperatorWayByType(item.getType()));

        // The operation time is epoch milliseconds converted to a Date before formatting.
        String time = DateUtil.Date2String(new Date(item.getOperateTime()), "yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.tvt_operatorTime, time);
    }

    private String getOperatorWayByType(int type) {
        // Unknown type codes keep the "新建" default, so they look the same as type 1.
        String operatorWay = "新建";
        switch (type) {
            case 0:
                operatorWay = "取消";
                break;
            case 1:
                operatorWay = "新建";
                break;
            case 2:
                operatorWay = "变更";
                break;
            default:
                break;
        }
        return operatorWay;
    }
}
