/*
 * Shows each SchedulePlan as a card with the plan's date range, title, a latest-state line built
 * from the last operation's type and time, and a completion percentage. The percentage is a ratio
 * of VisitWorkPlan counters chosen by the plan's target type, first rounded by a DecimalFormat and
 * then scaled to a whole percent. Its digits, dots and percent sign are styled through
 * TextViewUtils with the orange colour and a 1.2 factor.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.SchedulePlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitWorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlanOperate;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.TextViewUtils;
import com.vallalor.views.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkPlanAdapter extends CommonAdapter<SchedulePlan> {
	private Context mContext;

	private DecimalFormat format;

	private int color;

	public WorkPlanAdapter(Context context, List<SchedulePlan> datas) {
		super(context, R.layout.adapter_work_plan, datas);
		mContext = context;
		// "#.##" keeps at most two decimals, and US symbols force "." as the separator so that
		// Double.valueOf can parse the result in any default locale.
		format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		color = UIUtils.getColor(mContext,R.color.mts_orange);
	}

	@Override
	protected void convert(ViewHolder holder, SchedulePlan schedulePlan, int position) {
		WorkPlanOperate workPlanOperate = schedulePlan.getLastOperation();

		// The operation time is epoch milliseconds, turned into a Date and formatted to the
		// second.
		String operatorTime = DateUtil.Date2String(new Date(workPlanOperate.getOperateTime()), "yyyy-MM-dd HH:mm:ss");

		String operator ="最新状态: " + getOperatorWayByType(workPlanOperate.getType()) +" "+ operatorTime;

		holder.setText(R.id.tvt_planTime, this.getPlanDuration(schedulePlan));
		holder.setText(R.id.tvt_planName, schedulePlan.getWorkPlan().getTitle());
		holder.setText(R.id.tvt_operatorTime, operator);
		String progress = "完成度 "+getPlanCompletePercent(schedulePlan.getWorkPlan().getVisitWorkPlan());
		// The pattern matches single digits, dots and percent signs, so in "完成度 67%" only "67%" is
		// styled.
		holder.setText(R.id.tvt_planProgress,TextViewUtils.getTextSpannableString(progress,pattern,color,1.2f));
	}

    private String pattern="[\\d\\.\\%]";
	private String getPlanDuration(SchedulePlan schedulePlan) {
		// Start and end are epoch milliseconds formatted as year, month and day, then joined with
		// " - ".
		String startTime = DateUtil.Date2String(new Date(schedulePlan.getWorkPlan().getStartTime()),"yyyy年MM月dd日");
		String endTime = DateUtil.Date2String(new Date(schedulePlan.getWorkPlan().getEndTime()),"yyyy年MM月dd日");
		return startTime + " - " + endTime;
	}

	private String getOperatorWayByType(int type){
		// Unknown type codes fall back to "新建", so they render the same as type 1.
		String operatorWay = "新建";
		switch ( type){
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

	private String getPlanCompletePercent(VisitWorkPlan visitWorkPlan) {
		String percent;
		if (visitWorkPlan != null) {
			int visitTarget = visitWorkPlan.getPlanTargetType();
			int customerCount = visitWorkPlan.getPlanCustomerCount();
			int visitCount = visitWorkPlan.getPlanVisitCount();
			int completeCustomerCount = visitWorkPlan.getCompleteCustomerCount();
			int completeVisitCount = visitWorkPlan.getCompleteVisitCount();
			int designatedCustomerCount = visitWorkPlan.getDesignatedCustomerCount();
			int completedesignatedCustomerCount = visitWorkPlan.getCompletedesignatedCustomerCount();
			String progress = "0";
			// Target type 1 divides completed by planned customers, 2 divides visits, and 3
			// divides designated customers. A zero denominator or any other type leaves "0".
			if (visitTarget == 1&& customerCount != 0) {
				progress = format.format(completeCustomerCount /(double)customerCount );
			} else if (visitTarget == 2 && visitCount != 0) {
				progress = format.format(completeVisitCount /(double)visitCount );
			} else if (visitTarget == 3 &&designatedCustomerCount != 0) {
				progress = format.format(completedesignatedCustomerCount /(double)designatedCustomerCount);
			}
			// Example: 2 of 3 customers gives 0.666…, formatted "0.67", times 100 is 67.00…, and
			// "%.0f" gives "67%". Ratios above 1 pass through, so 5 of 4 gives "125%".
			percent = String.format("%.0f",Double.valueOf(progress)*100)+"%";
		} else {
			// A missing VisitWorkPlan shows "0%".
			percent = 0 + "%";
		}
		return percent;
	}
}
