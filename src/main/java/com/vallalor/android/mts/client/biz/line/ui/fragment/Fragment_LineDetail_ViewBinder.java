package com.vallalor.android.mts.client.biz.line.ui.fragment;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Fragment_LineDetail_ViewBinder<T extends Fragment_LineDetail> extends Fragment_LineDetail$$ViewBinder<T> {
}
