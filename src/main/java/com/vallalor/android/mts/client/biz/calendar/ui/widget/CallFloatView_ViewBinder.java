package com.vallalor.android.mts.client.biz.calendar.ui.widget;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class CallFloatView_ViewBinder<T extends CallFloatView> extends CallFloatView$$ViewBinder<T> {
}
