/*
 * Shows one visit plan's details: title and dates, remark, completion figures, a customer or
 * recent-visit list, operation notes and a status line. onCreate sets the layout, reads the
 * PlanDetail and a state from the launching intent, then setPlanDetailData fills every section.
 * The plan's target type, 3 or any other value, decides which counts are shown and which screen
 * the right button and the "more" text open. setCompletePlanTextInfo stores targetCount and
 * completeCount for those click handlers. A bus listener refetches the plan from the server,
 * onSuccess redraws the sections, and onDestroy unregisters the listener.
 */
package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_Customervisit;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.PlanDetail;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitWorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlanOperate;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.CustomerBaseInfo;
import com.vallalor.android.mts.client.biz.plan.presenter.WorkPlanPresenter;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.RequireVisitCustomerAdapter;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.WorkPlanLastVisitInfoAdapter;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.WorkPlanOperateAdapter;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.VisitCustomerRxBus;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.layout.custom.Layout_Common_Title;
import com.vallalor.android.mts.client.common.layout.listview.scroll.ListView_ForScrollView;
import com.vallalor.android.mts.client.common.manager.MenuCustomManager;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.TextViewUtils;
import com.vallalor.views.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 拜访计划详情
 * Activity_PlanDetail
 *
 */
public class Activity_PlanDetail extends SimpleActivity implements WorkPlanPresenter.OnLoadPlanDetailView {

    @BindView(R.id.layout_visit)
    LinearLayout layoutVisit;
    @BindView(R.id.tvt_planContent)
    TextView tvtPlanContent;
    @BindView(R.id.lv_visitPlan)
    ListView_ForScrollView lvVisitPlan;
    @BindView(R.id.lv_planOperate)
    ListView_ForScrollView lvPlanOperate;

    @BindView(R.id.tvt_visitPlan_title)
    Layout_Common_Title tvtVisitPlanTitle;
    @BindView(R.id.tvt_lastVisitPlan)
    TextView tvtLastVisitPlan;
    @BindView(R.id.tvt_VisitPlanMore)
    TextView tvtVisitPlanMore;
    @BindView(R.id.layout_plan_complete)
    LinearLayout layoutPlanComplete;
    @BindView(R.id.tvt_planVisitCount)
    TextView tvtPlanVisitCount;
    @BindView(R.id.layout_ScrollView)
    ScrollView layoutScrollView;
    @BindView(R.id.tvt_planRemark)
    TextView tvtPlanRemark;
    @BindView(R.id.tv_visitplan_state)
    TextView tvVisitplanState;
    /**
     * Locale.US fixes '.' as the decimal separator, so Double.valueOf can parse what this format
     * produces; "#.##" rounds a ratio to at most two decimals, e.g. 2/3 becomes "0.67".
     */
    private DecimalFormat format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    /**
     * Regex character class matching a single digit, '.' or '%'; it is passed to TextViewUtils
     * with the orange color for the count and percent texts.
     */
    private String pattern = "[\\d\\.\\%]";
    private static final String PLAN_STATE = "plan_state";
    private static final String PLAN_DETAIL = "planDetail";
    private PlanDetail mPlanDetail;
    /**
     * Set by the launcher, defaulting to 2 when absent; only the value 1 adds the right button and
     * lets the planned-customer list get an adapter.
     */
    private int mPlanState;
    private BaseBusAction mBaseBusAction;

    private String planId;
    /**
     * Set by setCompletePlanTextInfo only for target type 3, then passed on to
     * Activity_VisitCustomerDetails together with targetCount.
     */
    private int completeCount;
    private int targetCount;
    /**
     * Read once from the intent's plan in initData; onSuccess does not update it.
     */
    private int planTargetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        setTitle("计划详情");
        hideBottomLine();
        // initView and initData need the views that setContentView bound; the bus is registered
        // last, once planId is known.
        initView();
        initData();
        registerRxBus();
    }

    private void initView() {
        // Starts the ScrollView at the top. The lists are made non-focusable so they cannot take
        // focus, which can make a ScrollView jump to them, and non-clickable so taps on their rows
        // do nothing.
        layoutScrollView.smoothScrollTo(0, 0);
        lvVisitPlan.setFocusable(false);
        lvPlanOperate.setFocusable(false);
        lvVisitPlan.setClickable(false);
        lvPlanOperate.setClickable(false);
    }

    @Override
    public void onRightButtonClick() {
        // Reachable only when mPlanState is 1, since only then does initData add the right button.
        executePlan();
    }

    private void executePlan() {
        // Type 3 opens the designated-customer screen with the stored counts and a date-range
        // title. Other types open the customer visit tab, where FLAG_ACTIVITY_CLEAR_TOP reuses an
        // existing instance by closing the activities above it.
        if (planTargetType == 3) {
            Activity_VisitCustomerDetails.startToActivity_VisitCustomerDetails(this, planId, targetCount, completeCount, mPlanState, getTitleByStartTimeAndEndTime());
        } else {
            Intent intent = new Intent(this, TabActivity_Customervisit.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startToActivity(intent);
        }

    }

    private String getTitleByStartTimeAndEndTime() {
        // Joins the start and end days from DateUtil.convertToDay with a dash; it needs
        // mPlanDetail and its WorkPlan to be non-null.
        long startTime = mPlanDetail.getWorkPlan().getStartTime();
        long endTime = mPlanDetail.getWorkPlan().getEndTime();
        String startMMdd = DateUtil.convertToDay(startTime);
        String endMMdd = DateUtil.convertToDay(endTime);
        return startMMdd + "—" + endMMdd;
    }


    private void initData() {
        Intent intent = getIntent();
        mPlanState = intent.getIntExtra(PLAN_STATE, 2);
        if (mPlanState == 1) {
            setRightButton("实施计划");
        }
        // The PLAN_DETAIL extra must be present, because its WorkPlan and VisitWorkPlan are read
        // at once. planTargetType must also be set here, before setPlanDetailData uses it.
        mPlanDetail = (PlanDetail) intent.getParcelableExtra(PLAN_DETAIL);
        planId = mPlanDetail.getWorkPlan().getPlanId();
        planTargetType = mPlanDetail.getWorkPlan().getVisitWorkPlan().getPlanTargetType();
        setPlanDetailData(mPlanDetail);
    }

    /**
     * Puts in both extras that initData reads, so this is the expected way to open the screen.
     */
    public static void startToActivityPlanDetail(BaseUIActivity activity, PlanDetail planDetail, int planState) {
        Intent intent = new Intent(activity, Activity_PlanDetail.class);
        intent.putExtra(Activity_PlanDetail.PLAN_DETAIL, planDetail);
        intent.putExtra(Activity_PlanDetail.PLAN_STATE, planState);
        activity.startActivity(intent);
    }

    private void setCompletePlanTextInfo(PlanDetail planDetail) {

        tvtVisitPlanTitle.setCompoundDrawable(R.drawable.img_plan_operation, UIUtils.convertDip2Px(this, 10));
        final int color = UIUtils.getColor(this, R.color.mts_orange);
        tvtVisitPlanTitle.setTextSize(R.dimen.textsize_4);

        // For type 3, the title is built from the designated customer counts, which are also kept
        // in the fields; other types use the first string from getPlanCompletePercent.
        if (planTargetType == 3) {
            targetCount = planDetail.getWorkPlan().getVisitWorkPlan().getDesignatedCustomerCount();
            completeCount = planDetail.getWorkPlan().getVisitWorkPlan().getCompletedesignatedCustomerCount();
            String content = "计划拜访 " + targetCount + ",已拜访 " + completeCount + ",计划完成度 ";
            if(targetCount != 0)
            {
                // format rounds the ratio to two decimals before it is scaled: 2 done of 3 gives
                // 0.666…, then "0.67", then 67.0, shown as "67%". A zero target skips the division
                // and shows 0%.
                double planCompletePerent = Double.valueOf(format.format(( completeCount/(double)targetCount))) * 100;
                content += String.format("%.0f", planCompletePerent) + "%";
            }else
            {
                content += "0%";
            }

            content = MenuCustomManager.getInstance().menuCustom(content);
            SpannableString msg = TextViewUtils.getTextSpannableString(content, pattern, color, 1.2f);//标题字体大小
            tvtVisitPlanTitle.setTitle(msg);
        } else {
            if (planDetail != null && planDetail.getWorkPlan() != null) {
                VisitWorkPlan visitWorkPlan = planDetail.getWorkPlan().getVisitWorkPlan();
                if (visitWorkPlan != null) {
                    String content = getPlanCompletePercent(visitWorkPlan)[0];
                    SpannableString msg = TextViewUtils.getTextSpannableString(content, pattern, color, 1.2f);//标题字体大小
                    tvtVisitPlanTitle.setTitle(msg);
                }
            }
        }
    }

    private void setPlanBaseInfo(PlanDetail planDetail) {
        String title, time, remark, content;
        final int color;
        WorkPlan workPlan = planDetail.getWorkPlan();
        title = workPlan.getTitle();
        String startTime = DateUtil.Date2String(new Date(workPlan.getStartTime()), "yyyy-MM-dd");
        String endTime = DateUtil.Date2String(new Date(workPlan.getEndTime()), "yyyy-MM-dd");
        time = startTime + " 至 " + endTime;
        // A null or empty remark shows as empty text; any other remark is trimmed.
        if (TextUtils.isEmpty(workPlan.getRemark())) {
            remark = "";
        } else {
            remark = workPlan.getRemark().trim();
        }

        // Picks the line from getPlanCompletePercent: index 2, the designated customer count, for
        // type 3, and index 1, the planned count, for other types.
        int what = planTargetType == 3 ? 2 : 1;

        content = getPlanCompletePercent(workPlan.getVisitWorkPlan())[what];
        StringBuilder sb = new StringBuilder();
        sb.append(title).append("\n\n").append("计划时间 : ").append(time).append("\n");
        final int titleColor = UIUtils.getColor(this, R.color.mts_gray_1);
        // The title string itself is passed as the text to style with the gray color and size 1.0.
        tvtPlanContent.setText(TextViewUtils.getTextSpannableString(sb.toString(), title, titleColor, 1.0f));
        tvtPlanRemark.setText(remark);

        color = UIUtils.getColor(this, R.color.mts_orange);
        tvtPlanVisitCount.setText(TextViewUtils.getTextSpannableString(content, pattern, color, 1.0f));
    }

    /***
     * 计划拜访信息
     *
     * @param planDetail
     */
    private void initWorkPlanVisitInfo(PlanDetail planDetail) {
        ArrayList<CustomerBaseInfo> customerBaseInfos = planDetail.getCustomers();
        // A non-null customer list labels the section as planned customers but gets an adapter
        // only while the plan is in progress (state 1). A null list shows recent visits instead,
        // and only if there are any.
        if (customerBaseInfos != null) {
            tvtLastVisitPlan.setText(MTSUtils.menuCustom("计划拜访客户"));
            if (mPlanState == 1) {//实施中
                RequireVisitCustomerAdapter adapter = new RequireVisitCustomerAdapter(this, customerBaseInfos);
                lvVisitPlan.setAdapter(adapter);
            }
        } else {
            tvtLastVisitPlan.setText(MTSUtils.menuCustom("最近拜访"));
            ArrayList<VisitInfo> datas = planDetail.getWorkPlan().getVisitWorkPlan().getVisitInfos();
            if (datas != null && !datas.isEmpty()) {
                WorkPlanLastVisitInfoAdapter adapter = new WorkPlanLastVisitInfoAdapter(this, datas);
                lvVisitPlan.setAdapter(adapter);
            }
        }
    }

    /**
     * 计划操作笔记
     *
     * @param planDetail
     */
    private void initWorkPlanOperator(PlanDetail planDetail) {
        ArrayList<WorkPlanOperate> datas = planDetail.getOperations();
        // A null or empty operation list leaves lvPlanOperate without a new adapter.
        if (datas != null && !datas.isEmpty()) {
            WorkPlanOperateAdapter adapter = new WorkPlanOperateAdapter(this, datas);
            lvPlanOperate.setAdapter(adapter);
        }
    }

    /**
     * Returns three strings: [0] the completed count with a percent, [1] the planned count, [2]
     * the designated customer count. The type picks which pair of counts is used. An unknown type
     * or a zero target leaves the counts at 0 and the progress at "0", so 0% is shown. Example:
     * type 2 with 4 planned and 3 completed visits gives "0.75", shown as 75%. A null plan gives
     * three empty strings.
     */
    private String[] getPlanCompletePercent(VisitWorkPlan visitWorkPlan) {
        String[] visitContent = new String[3];
        int planCount = 0;
        int completePlanCount = 0;
        if (visitWorkPlan != null) {
            // Read from the argument, so this local hides the field of the same name.
            int planTargetType = visitWorkPlan.getPlanTargetType();
            //计划拜访客户数/次
            int planCustomerCount = visitWorkPlan.getPlanCustomerCount();
            int planVisitCount = visitWorkPlan.getPlanVisitCount();
            //已拜访客户数/次
            int completeCustomerCount = visitWorkPlan.getCompleteCustomerCount();
            int completeVisitCount = visitWorkPlan.getCompleteVisitCount();

            //指定拜访计划目标数
            int designatedCustomerCount = visitWorkPlan.getDesignatedCustomerCount();
            //指定拜访计划完成数
            int completeDesignatedCustomerCount = visitWorkPlan.getCompletedesignatedCustomerCount();
            String progress = "0";
            if (planTargetType == 1 && planCustomerCount != 0) {
                planCount = planCustomerCount;
                completePlanCount = completeCustomerCount;
                progress = format.format(((double) completeCustomerCount / (double) planCustomerCount));
            } else if (planTargetType == 2 && planVisitCount != 0) {
                planCount = planVisitCount;
                completePlanCount = completeVisitCount;
                progress = format.format(((double) completeVisitCount / (double) planVisitCount));
            } else if (planTargetType == 3 && designatedCustomerCount != 0) {
                planCount = designatedCustomerCount;
                completePlanCount = completeDesignatedCustomerCount;
                progress = format.format(((double) completeDesignatedCustomerCount / (double) designatedCustomerCount));
            }
            visitContent[0] = MTSUtils.menuCustom("已拜访 " + completePlanCount + " ,  计划完成度 " + String.format("%.0f", (Double.valueOf(progress) * 100)) + "%");
            visitContent[1] = MTSUtils.menuCustom("计划拜访 " + planCount);
            visitContent[2] = MTSUtils.menuCustom("计划拜访客户数 " + designatedCustomerCount);

        } else {
            visitContent[0] = "";
            visitContent[1] = "";
            visitContent[2] = "";
        }
        return visitContent;
    }

    private void setPlanDetailData(PlanDetail planDetail) {
        // A null detail skips every section. This runs on the first load and again after each
        // server refetch, through onSuccess.
        if (planDetail != null) {
            setCompletePlanTextInfo(planDetail);
            initWorkPlanVisitInfo(planDetail);
            setPlanBaseInfo(planDetail);
            initWorkPlanOperator(planDetail);
            setVisitPlanState(planDetail);
        }
    }

    /**
     * 设置拜访计划状态
     *
     * @param planDetail
     */
    private void setVisitPlanState(PlanDetail planDetail) {
        // Uses the plan status from the server data, not mPlanState. For type 3, status 1 shows
        // the message only when no customers are left, status 2 shows the not-started text, and
        // any other status shows the ended text. Other types hide the line.
        int planType = planDetail.getWorkPlan().getVisitWorkPlan().getPlanTargetType();
        int planState = planDetail.getWorkPlan().getPlanStatus();
        if (planType == 3) {
            if (planState == 1) {
                ArrayList<CustomerBaseInfo> customerBaseInfos = planDetail.getCustomers();
                if (customerBaseInfos == null || customerBaseInfos.isEmpty()) {
                    tvVisitplanState.setVisibility(View.VISIBLE);
                    tvVisitplanState.setText(MTSUtils.menuCustom("计划已全部执行完毕，无需要拜访的客户"));
                } else {
                    tvVisitplanState.setVisibility(View.GONE);
                }
            } else {
                tvVisitplanState.setVisibility(View.VISIBLE);
                String stateText = ( planState == 2 ) ? "计划尚未开始，无需要拜访客户" : "计划已结束，无需要拜访客户";
                tvVisitplanState.setText(MTSUtils.menuCustom(stateText));
            }
        } else {
            tvVisitplanState.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tvt_VisitPlanMore)
    public void onClick(View view) {
        // Type 3 opens the designated-customer list with the counts stored by
        // setCompletePlanTextInfo; other types open the full visit record list for planId.
        if (planTargetType == 3) {
            Activity_VisitCustomerDetails.startToActivity_VisitCustomerDetails(this, planId, targetCount, completeCount, mPlanState, getTitleByStartTimeAndEndTime());
        } else {
            Activity_AllVisitRecords.startToActivityPlanVisitInfo(this, planId);
        }

    }

    private void registerRxBus() {
        // Every event on this bus, whatever its string, triggers a refetch by planId with a new
        // presenter each time. Results come back through onSuccess or onFailed.
        mBaseBusAction = VisitCustomerRxBus.listen(new BaseBusCallback<String>() {
            @Override
            public void callback(String instance) {
                WorkPlanPresenter mPresent = new WorkPlanPresenter(Activity_PlanDetail.this, Activity_PlanDetail.this);
                mPresent.getVisitListPlanDetailFromServer(planId);
            }
        });
    }

    private void unRegisterRxBus() {
        if (mBaseBusAction != null)
            mBaseBusAction.unregister();
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onFailed(String message) {
        // Failures are only logged, and the screen keeps the data it already shows.
        Logger.d(message);
    }

    @Override
    public void onSuccess(PlanDetail planDetail) {
        setPlanDetailData(planDetail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later bus events from starting refetches for a destroyed activity.
        unRegisterRxBus();
    }
}
