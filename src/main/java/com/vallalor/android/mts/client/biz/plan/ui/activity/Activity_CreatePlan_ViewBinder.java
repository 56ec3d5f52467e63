package com.vallalor.android.mts.client.biz.plan.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_CreatePlan_ViewBinder<T extends Activity_CreatePlan> extends Activity_CreatePlan$$ViewBinder<T> {
}
