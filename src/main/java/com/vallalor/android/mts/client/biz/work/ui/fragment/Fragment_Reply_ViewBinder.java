package com.vallalor.android.mts.client.biz.work.ui.fragment;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Fragment_Reply_ViewBinder<T extends Fragment_Reply> extends Fragment_Reply$$ViewBinder<T> {
}
