package com.vallalor.android.mts.client.biz.collectiontask.ui.view;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class TaskProgressViewItem_ViewBinder<T extends TaskProgressViewItem> extends TaskProgressViewItem$$ViewBinder<T> {
}
