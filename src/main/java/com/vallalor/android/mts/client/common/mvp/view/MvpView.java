package com.vallalor.android.mts.client.common.mvp.view;

/**
 * 由 presenter 附着的视图（Activity、Fragment）
 */
public interface MvpView {
}
