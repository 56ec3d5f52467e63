package com.vallalor.android.mts.client.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

/**
 * 提示消息对话框，type 为主按钮（DialogInterface.BUTTON1..3）。
 */
public class Dialog_Tips extends Dialog_Base {

    protected TextView txv_msg;
    private int type;

    public Dialog_Tips(Context context, int type, String title, String text) {
        super(context, title);
        this.type = type;
        initMessage();
        txv_msg.setText(text);
    }

    public Dialog_Tips(Context context, int type, String title, SpannableString text, View.OnClickListener clickListener) {
        super(context, title);
        this.type = type;
        initMessage();
        txv_msg.setText(text);
        txv_msg.setOnClickListener(clickListener);
    }

    private void initMessage() {
        txv_msg = new TextView(context);
        txv_msg.setTextColor(Color.DKGRAY);
        txv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(20);
        txv_msg.setPadding(padding, padding / 2, padding, padding);
    }

    @Override
    public View getMidView() {
        return txv_msg;
    }

    @Override
    public int getWhich() {
        return type;
    }

    @Override
    public int getAllBackground() {
        return R.drawable.bg_dialog_tip;
    }

    @Override
    public int getUpperBackground() {
        return 0;
    }

    @Override
    public int getBodyBackground() {
        return 0;
    }

    @Override
    public int getBottomBackground() {
        return 0;
    }
}
