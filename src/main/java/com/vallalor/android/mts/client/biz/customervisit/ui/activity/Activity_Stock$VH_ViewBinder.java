package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_Stock$VH_ViewBinder<T extends Activity_Stock.VH> extends Activity_Stock$VH$$ViewBinder<T> {
}
