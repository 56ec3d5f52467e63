package com.vallalor.android.mts.client.biz.notification.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_NoticeDetail_ViewBinder<T extends Activity_NoticeDetail> extends Activity_NoticeDetail$$ViewBinder<T> {
}
