package com.vallalor.android.mts.client.biz.work.ui.fragment;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Fragment_HistoryWorks_ViewBinder<T extends Fragment_HistoryWorks> extends Fragment_HistoryWorks$$ViewBinder<T> {
}
