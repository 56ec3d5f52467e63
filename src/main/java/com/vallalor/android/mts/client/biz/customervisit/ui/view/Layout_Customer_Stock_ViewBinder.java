package com.vallalor.android.mts.client.biz.customervisit.ui.view;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Layout_Customer_Stock_ViewBinder<T extends Layout_Customer_Stock> extends Layout_Customer_Stock$$ViewBinder<T> {
}
