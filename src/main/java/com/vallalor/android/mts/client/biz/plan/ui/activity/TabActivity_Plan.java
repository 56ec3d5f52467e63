/*
 * Hosts the visit plan screen as three tabs, each backed by its own fragment created in onCreate.
 * The right button opens a single-choice dialog of plan types, and the chosen item starts plan
 * creation with a type number.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.ui.fragment.Fragment_PlanDoing;
import com.vallalor.android.mts.client.biz.plan.ui.fragment.Fragment_PlanHistory;
import com.vallalor.android.mts.client.biz.plan.ui.fragment.Fragment_PlanUnstart;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.TabActivity;
import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * 拜访计划
 * TabActivity_Plan
 * 
 */
public class TabActivity_Plan extends TabActivity {

	private Fragment_PlanDoing fragment_PlanDoing;
	private Fragment_PlanUnstart fragment_PlanUnstart;
	private Fragment_PlanHistory fragment_PlanHistory;
	/**
	 * The tab order matches the positions that getFragment maps to fragments.
	 */
	private static final String[] tabs = { "实施中","待实施","历史计划"};
	
	private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The string array must hold at least three entries. Each is passed through
			// MTSUtils.menuCustom before display, and -1 opens the dialog with no item
			// preselected.
			String[] planType = getResources().getStringArray(R.array.visit_plan_type);
			planType[0] = MTSUtils.menuCustom(planType[0]);
			planType[1] = MTSUtils.menuCustom(planType[1]);
			planType[2] = MTSUtils.menuCustom(planType[2]);
			getDialogManager().showSingleChoiceDialog(MTSUtils.menuCustom("选择拜访计划类型"), planType, -1,mOnItemSelectClickListener);
		}
	};

	private DialogInterface.OnClickListener mOnItemSelectClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is zero-based, so the first item creates type 1 and the third creates type 3.
			Activity_CreatePlan.startToActivityCreatePlan(TabActivity_Plan.this,which+1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(MTSUtils.menuCustom("拜访计划"));
		setRightButton("新建计划",onRightButtonOnClickListener);
		removePreference("preference_plan_customer");
		createFragment();
	}

	private void createFragment()
	{
		fragment_PlanDoing = new Fragment_PlanDoing();
		fragment_PlanUnstart = new Fragment_PlanUnstart();
		fragment_PlanHistory = new Fragment_PlanHistory();
	}

	public static void startToTabActivity_Plan(BaseUIActivity activity) {
		Intent intent = new Intent(activity, TabActivity_Plan.class);
		activity.startActivity(intent);
	}

	@Override
	protected String[] getTabNames() {
		return tabs;
	}

	@Override
	protected BaseFragment getFragment(int position) {
		// Positions 0 to 2 map to the fragments in tab order; any other position gives null.
		return (position == 0) ? fragment_PlanDoing : (position == 1) ? fragment_PlanUnstart : (position == 2) ? fragment_PlanHistory :null;
	}
}
