package com.vallalor.android.mts.client.biz.notification.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_NoticeSearch_ViewBinder<T extends Activity_NoticeSearch> extends Activity_NoticeSearch$$ViewBinder<T> {
}
