package com.vallalor.android.mts.client.biz.notification.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_NoticeSearch_Result_ViewBinder<T extends Activity_NoticeSearch_Result> extends Activity_NoticeSearch_Result$$ViewBinder<T> {
}
