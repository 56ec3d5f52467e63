package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.multiple;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_Multiple_ViewBinder<T extends Activity_Multiple> extends Activity_Multiple$$ViewBinder<T> {
}
