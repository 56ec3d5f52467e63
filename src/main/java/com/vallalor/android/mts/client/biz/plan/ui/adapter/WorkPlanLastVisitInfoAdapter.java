/*
 * Binds VisitInfo records through the QuickAdapter base into the same adapter_workpaln_visit rows
 * used by WorkPlanAllVisitInfoAdapter: name, formatted time and a validity badge. Validity 1 is
 * orange and "有效", and any other value is gray and "无效". The two colours are resolved once in the
 * constructor from the stored context.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.utils.UIUtils;

import java.util.Date;
import java.util.List;

public class WorkPlanLastVisitInfoAdapter  extends QuickAdapter<VisitInfo>{

	private int color_orange;
	private int color_gray;
	/**
	 * This adapter's own context reference, read by init to resolve colours.
	 */
	private Context mContext;

	public WorkPlanLastVisitInfoAdapter(Context context, List<VisitInfo> data) {
		super(context, R.layout.adapter_workpaln_visit, data);
		mContext = context;
		// init reads mContext, so it must run after the assignment above.
		init();
	}

	private void init() {
		color_orange = UIUtils.getColor(mContext, R.color.mts_orange);
		color_gray = UIUtils.getColor(mContext, R.color.mts_gray_2);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final VisitInfo visitInfo) {
		helper.setText(R.id.tvt_visitName, visitInfo.getVisitName());
		String time = DateUtil.Date2String(new Date(visitInfo.getVisitTime()), "yyyy-MM-dd HH:mm:ss");
		helper.setText(R.id.tvt_visitTime, time);
		// Every branch sets all three badge properties, so recycled rows never mix styles.
		if (visitInfo.getVisitValidity() == 1) {
			helper.setBackgroundRes(R.id.tvt_visitplan_status, R.drawable.bg_txv_status);
			helper.setTextColor(R.id.tvt_visitplan_status, color_orange);
			helper.setText(R.id.tvt_visitplan_status, "有效");
		} else {
			helper.setTextColor(R.id.tvt_visitplan_status, color_gray);
			helper.setText(R.id.tvt_visitplan_status, "无效");
			helper.setBackgroundRes(R.id.tvt_visitplan_status, R.drawable.bg_tvt_status_gray);
		}
	}
}
