package com.vallalor.android.mts.client.biz.line.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_LineInspectionHome_ViewBinder<T extends Activity_LineInspectionHome> extends Activity_LineInspectionHome$$ViewBinder<T> {
}
