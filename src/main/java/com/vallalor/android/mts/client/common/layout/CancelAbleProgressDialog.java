/*
 * Spinner dialog whose cancel() passes through only when the subclass's canCancel() returns true;
 * otherwise the call is ignored.
 */
package com.vallalor.android.mts.client.common.layout;

import android.content.Context;

import com.vallalor.android.mts.client.common.dialog.Dialog_SpinnerDialog;

/**
 * 可以中断的进度条，由 canCancel 决定是否可以取消
 */
public abstract class CancelAbleProgressDialog
        extends
        Dialog_SpinnerDialog {

    public abstract boolean canCancel();

    public CancelAbleProgressDialog(Context context, boolean isShowClose) {
        super(context, isShowClose);
    }

    /**
     * Back presses on a cancelable dialog also call cancel(), so canCancel gates them too.
     */
    @Override
    public void cancel() {
        if (canCancel()) {
            super.cancel();
        }
    }
}
