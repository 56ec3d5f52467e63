/*
 * Collects a work plan and submits it through WorkPlanPresenter. The plan consists of a title, a
 * remark, start and end days, and either a typed count or, for type 3, a set of chosen customers.
 * The plan type comes from an intent extra and selects the screen title, the count label and which
 * presenter call is made. On submit, createWorkPlan reads the views into a WorkPlan, verification
 * checks it, and after a confirm dialog the presenter posts it; the presenter callbacks then drive
 * the spinner, the toast and finish. For type 3, customer ids come from the JSON preference
 * "preference_plan_customer", and busy time ranges fetched at start reject overlapping periods.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitWorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitTimeInfo;
import com.vallalor.android.mts.client.biz.plan.presenter.WorkPlanPresenter;
import com.vallalor.android.mts.client.biz.plan.ui.layout.Layout_InputNum_View;
import com.vallalor.android.mts.client.biz.plan.ui.layout.Layout_PickTime_View;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.PlanCreateRxBus;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.MenuCustomManager;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 计划类型，先走创建计划页，显示计划类型；
 */
public class Activity_CreatePlan extends SimpleActivity implements WorkPlanPresenter.OnPostWorkPlanView {

    /**
     * Intent extra key for the plan type, read in initData with 0 as the default.
     */
    private static final String PLAN_TYPE = "plan_type";

    @BindView(R.id.tvt_startTime)
    Layout_PickTime_View tvtStartTime;
    @BindView(R.id.tvt_endTime)
    Layout_PickTime_View tvtEndTime;
    @BindView(R.id.view_planTitle)
    Layout_Common_Text viewPlanTitle;
    @BindView(R.id.view_planRemark)
    Layout_Common_Text viewPlanRemark;
    @BindView(R.id.layout_PlanCount)
    Layout_InputNum_View layout_PlanCount;

    /**
     * Plan type 1, 2 or 3, used as a 1-based index into string arrays, so it must be at least 1
     * for setPlanTitle and initView. Types 1 and 2 take a typed count; type 3 is a visit plan
     * built from selected customers.
     */
    private int mCreatePlanType;
    /**
     * Occupied visit ranges filled by onQueryVisitTimeSuccess. They are fetched only for type 3;
     * if the list stays empty, isSelectableTime accepts any period.
     */
    private ArrayList<VisitTimeInfo> visitTimeList = new ArrayList<>();
    private WorkPlanPresenter workPlanPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plan);
        setRightButton("提交");
        setOnBackButtonClickListener(onBackClickListener);
        // initData must run first because initView reads mCreatePlanType to pick the title and the
        // count label.
        initData();
        initView();
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            };

    /**
     * 动态修改计划标题
     */
    private void setPlanTitle(int resId) {
        // resId is the plan type, not a resource id; type 1 maps to element 0.
        String text = getResources().getStringArray(R.array.visit_plan_type)[resId - 1];
        text = MTSUtils.menuCustom(text);
        setTitle(text);
    }

    public static void startToActivityCreatePlan(BaseUIActivity activity, int type) {
        Intent intent = new Intent(activity, Activity_CreatePlan.class);

        intent.putExtra(PLAN_TYPE, type);

        activity.startActivity(intent);
    }

    @Override
    public void onRightButtonClick() {
        submit();
    }


    private void submit() {

        final WorkPlan workPlan = createWorkPlan();
        boolean isVerification = verification(workPlan);
        if (isVerification) {
            getDialogManager().showYesNoDialog("提示", "确定要提交计划?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Visit plans are posted together with the selected customer ids; the other
                    // types send only the plan.
                    if (mCreatePlanType != 3) {
                        workPlanPresenter.postWorkPlan(workPlan);
                    } else {
                        workPlanPresenter.postVisitListPlanToServer(workPlan, getCustomerIds());
                    }
                }
            }, null);
        }
    }

    private void initView() {

        viewPlanTitle.setData("计划标题", "", false, true, 20);
        viewPlanRemark.setData("备注信息", "", false, true, 500);

        setPlanTitle(mCreatePlanType);
        tvtStartTime.setBottomDividerVisible(false);

        // The array is indexed by type minus 1, so type 3 takes array[2]; only the first three
        // labels pass through menuCustom.
        String[] array = getResources().getStringArray(R.array.array_plan_content);
        array[0] = MTSUtils.menuCustom(array[0]);
        array[1] = MTSUtils.menuCustom(array[1]);
        array[2] = MTSUtils.menuCustom(array[2]);

        layout_PlanCount.setEditTextDigits();
        layout_PlanCount.setTitle(array[mCreatePlanType - 1]);
        // For a visit plan, the count row stops being a typed count. It shows how many customers
        // are selected and opens the customer picker when clicked, and onActivityResult rewrites
        // its text.
        if (mCreatePlanType == 3) {
            layout_PlanCount.setMaxLength(15);
            layout_PlanCount.setText(MenuCustomManager.getInstance().menuCustom("拜访客户数 0"));
            layout_PlanCount.setClickable(false);
            layout_PlanCount.setRightArrowVisible(true);
            layout_PlanCount.setOnViewClickListener(new Layout_InputNum_View.OnViewClickListener() {
                @Override
                public void onClick(View view) {
                    Activity_AddVisitCustomer.startToActivity_AddVisitCustomer(Activity_CreatePlan.this, getTitleByStartTimeAndEndTime());
                }
            });
        }
    }


    private void initData() {
        mCreatePlanType = getIntent().getIntExtra(PLAN_TYPE, 0);

        workPlanPresenter = new WorkPlanPresenter(this, this);
        // Only visit plans need the occupied ranges; the answer arrives in
        // onQueryVisitTimeSuccess.
        if (mCreatePlanType == 3)
            workPlanPresenter.getVisitTimeInfoFromServer();
    }


    private WorkPlan createWorkPlan() {
        String id = null;
        String name = viewPlanTitle.getText();
        String remark = viewPlanRemark.getText();
        long startTime = DateUtil.dateToLong(tvtStartTime.getText());
        long endTime = DateUtil.dateToLong(tvtEndTime.getText());
        int status = 2;
        int budgetStatus = 0;
        int planTargetType = mCreatePlanType;
        int planCustomerCount = 0;
        int planVisitCount = 0;
        //拜访客户数
        int count = 0;
        // Type 3 never parses the field because it holds display text; for other types, an empty
        // field counts as 0.
        if (mCreatePlanType != 3) {
            count = Integer.valueOf(TextUtils.isEmpty(layout_PlanCount.getText()) ? "0" : layout_PlanCount.getText());
        }
        // A type 1 count becomes the customer count and a type 2 count becomes the visit count;
        // type 3 leaves both at 0.
        if (planTargetType == 1) {
            planCustomerCount = count;
        } else if (planTargetType == 2) {
            planVisitCount = count;
        }
        // Filled from the stored selection for every type, not only visit plans.
        int planVisitCustomerCount = getCustomerIds().size();

        VisitWorkPlan visitWorkPlan = new VisitWorkPlan(planTargetType, planCustomerCount, planVisitCount, planVisitCustomerCount);
        WorkPlan workPlan = new WorkPlan(id, name, remark, startTime, endTime, status, budgetStatus, visitWorkPlan);
        return workPlan;
    }


    @Override
    public void onQueryVisitTimeSuccess(ArrayList<VisitTimeInfo> list) {
        // Results are appended, so a repeated success adds its ranges to the earlier ones.
        if (list != null && !list.isEmpty())
            visitTimeList.addAll(list);
    }

    @Override
    public void onVisitListPlanSuccess(WorkPlan result) {
        // Clears the stored customer selection so that the next plan starts empty.
        removePreference("preference_plan_customer");
        showSuccess();
    }

    @Override
    public void onSuccess() {
        showSuccess();
    }


    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在提交中，请稍后...");
    }

    @Override
    public void onFailed(String msg) {
        dismissSpinnerDialog();
        showToast(msg);
        Logger.d(msg + "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reads the count from the "customers" extra, defaulting to 0. With 4 customers, the row
        // reads the customised "拜访客户数 " prefix followed by 4.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int customers = data.getIntExtra("customers", 0);
            layout_PlanCount.setText(MTSUtils.menuCustom("拜访客户数 ") + customers);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * The toolbar back button and the hardware back key both end here; confirming clears the
     * stored selection before closing.
     */
    private void exit() {
        getDialogManager().showYesNoDialog("提示", "确定要取消提交计划?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removePreference("preference_plan_customer");
                finish();
            }
        }, null);
    }


    /**
     * Shared by both success callbacks: it records the plan type for statistics and signals the
     * plan list before closing.
     */
    private void showSuccess() {
        dismissSpinnerDialog();
        showToast("提交成功");
        CtsiStatistics.planCreate(this, mCreatePlanType);
        PlanCreateRxBus.post();//计划列表页刷新
        finish();
    }


    private ArrayList<String> getCustomerIds() {
        String json = getPreference("preference_plan_customer", "");
        // The null check means that an absent or unparsable selection yields an empty id list
        // instead of failing.
        ArrayList<CustomerInfo> visitCustomers = G.fromJson(json, new TypeToken<ArrayList<CustomerInfo>>() {
        });
        ArrayList<String> ids = new ArrayList<>();
        if (visitCustomers != null && !visitCustomers.isEmpty()) {
            for (CustomerInfo customerInfo : visitCustomers) {
                ids.add(customerInfo.getId());
            }
        }
        return ids;
    }

    /**
     * Checks run in order: title, start after today, start not after end, then the type-specific
     * rules. The first failure shows an error dialog and returns false.
     */
    private boolean verification(WorkPlan workPlan) {

        boolean isVerification;

        if (TextUtils.isEmpty(workPlan.getTitle().trim())) {
            getDialogManager().showErrorAlertDialog("提示", "请填写计划标题");
            isVerification = false;
        } else {
            //比较计划开始时间
            long startTime = Long.valueOf(DateUtil.Date2String(new Date(workPlan.getStartTime()), "yyyyMMdd"));
            long endTime = Long.valueOf(DateUtil.Date2String(new Date(workPlan.getEndTime()), "yyyyMMdd"));
            long currTime = Long.valueOf(DateUtil.Date2String(new Date(System.currentTimeMillis()), "yyyyMMdd"));
            if (startTime <= currTime) {
                getDialogManager().showErrorAlertDialog("提示", "计划开始时间请大于今天");
                isVerification = false;
            } else if (startTime > endTime) {
                getDialogManager().showErrorAlertDialog("提示", "结束时间请大于开始时间");
                isVerification = false;
            } else {
                if (mCreatePlanType != 3) {
                    VisitWorkPlan visitWorkPlan = workPlan.getVisitWorkPlan();
                    String[] array = getResources().getStringArray(R.array.array_plan_content);

                    //计划客户%取值：1~99999整数;
                    if (visitWorkPlan.getPlanTargetType() == 1) {
                        // Only zero is rejected here, although the message states the 1~99999
                        // range.
                        if (visitWorkPlan.getPlanCustomerCount() == 0) {
                            getDialogManager().showErrorAlertDialog("提示", MTSUtils.menuCustom(array[0] + "请输入1~99999之间的整数"));
                            return false;
                        }
                    } else {
                        // This branch covers type 2 and any other type except 1 and 3.
                        if (visitWorkPlan.getPlanVisitCount() == 0) {
                            getDialogManager().showErrorAlertDialog("提示", MTSUtils.menuCustom(array[1] + "请输入1~99999之间的整数"));
                            return false;
                        }
                    }

                } else {
                    //判断选择的时间是否在被占用的时间段里  判断时间段是否可选择
                    if (!isSelectableTime(visitTimeList, workPlan.getStartTime(), workPlan.getEndTime())) {
                        getDialogManager().showErrorAlertDialog("提示", MTSUtils.menuCustom("您选择的时间段已有拜访计划，请重新选择"));
                        return false;
                    }

                    // 判断拜访计划是否有选择客户
                    if (getCustomerIds().isEmpty()) {
                        getDialogManager().showErrorAlertDialog("提示", MTSUtils.menuCustom("请选择需要拜访的客户列表"));
                        return false;
                    }
                }
                isVerification = true;
            }
        }
        return isVerification;
    }

    //判断时间段是否可选择
    private boolean isSelectableTime(ArrayList<VisitTimeInfo> list, long selectStartTime, long selectEndTime) {
        // Rejects a selection whose start or end falls inside an occupied range, or that fully
        // covers one; the bounds are inclusive. For an occupied range 100–200, the selection
        // 200–300 fails the first test and 50–250 fails the third.
        if (list == null || list.isEmpty()) return true;

        for (VisitTimeInfo visitTime : list) {

            long startTime = visitTime.getStartTime();
            long endTime = visitTime.getEndTime();

            //选择开始时间在已占用时间段
            if (selectStartTime >= startTime && selectStartTime <= endTime) return false;

            //选择结束时间在已占用时间段
            if (selectEndTime >= startTime && selectEndTime <= endTime) return false;

            if (selectStartTime <= startTime && selectEndTime >= endTime) return false;

        }
        return true;
    }

    /**
     * Builds the picker's heading from the two chosen days, joined by an em dash.
     */
    private String getTitleByStartTimeAndEndTime() {

        long startTime = DateUtil.dateToLong(tvtStartTime.getText());
        long endTime = DateUtil.dateToLong(tvtEndTime.getText());

        return DateUtil.convertToDay(startTime) + "—" + DateUtil.convertToDay(endTime);
    }

}
