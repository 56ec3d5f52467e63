package com.vallalor.android.mts.client.biz.plan.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_PlanDetail_ViewBinder<T extends Activity_PlanDetail> extends Activity_PlanDetail$$ViewBinder<T> {
}
