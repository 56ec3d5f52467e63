package com.vallalor.android.mts.client.biz.work.ui.activity;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_WorkSearchList_ViewBinder<T extends Activity_WorkSearchList> extends Activity_WorkSearchList$$ViewBinder<T> {
}
