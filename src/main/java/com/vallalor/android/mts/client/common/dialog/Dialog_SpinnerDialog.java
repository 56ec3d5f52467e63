/*
 * Non-cancelable plain Dialog that shows the spinner layout with a message line. Its show and
 * dismiss discard any exception, so callers never see a failure from them.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

public class Dialog_SpinnerDialog extends Dialog {
    boolean hasCancelButton = false;
    TextView txv_msg;
    /**
     * Field initializers run after super(context, R.style.dialog), so getContext() already returns
     * the context at this point.
     */
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_spinner, null);

    public Dialog_SpinnerDialog(Context context, boolean hasCancelButton) {
        super(context, R.style.dialog);
        this.hasCancelButton = hasCancelButton;
        txv_msg = (TextView) view.findViewById(R.id.txv_msg);

        setCancelable(false);
        setContentView(view);
    }

    public void setMessage(CharSequence message) {
        txv_msg.setText(message);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
