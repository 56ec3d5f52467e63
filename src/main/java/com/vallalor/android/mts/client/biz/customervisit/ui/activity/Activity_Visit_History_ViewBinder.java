package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_Visit_History_ViewBinder<T extends Activity_Visit_History> extends Activity_Visit_History$$ViewBinder<T> {
}
