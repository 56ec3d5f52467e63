/*
 * Spinner dialog with a message that can always be cancelled, by back press or cancel(), and
 * reports the cancel to the given listener.
 */
package com.vallalor.android.mts.client.common.layout;

import android.content.Context;
import android.content.DialogInterface;

public class LocationProgressDialog extends
        CancelAbleProgressDialog {

    @Override
    public boolean canCancel() {
        return true;
    }

    public LocationProgressDialog(Context context, String message,
            DialogInterface.OnCancelListener onCancelListener, boolean isShowClose) {
        super(context, isShowClose);
        setCancelable(true);
        // A null listener is allowed; the dialog then just closes.
        setOnCancelListener(onCancelListener);
        setMessage(message);

    }

}
