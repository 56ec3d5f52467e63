package com.vallalor.android.mts.client.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入对话框：确定时把输入交给监听，是否关闭由监听决定。
 */
public class Dialog_EditText extends Dialog_Base {

    public interface OnConfirmClickListener {
        void onConfirm(Dialog_EditText dialog, String result);
    }

    private LinearLayout view;
    private EditText edt_content;

    public Dialog_EditText(Activity context, String title, String message, String defaultText, final OnConfirmClickListener listener) {
        super(context, title);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(15);
        view.setPadding(padding, 0, padding, padding);
        if (!TextUtils.isEmpty(message)) {
            TextView txv_msg = new TextView(context);
            txv_msg.setTextColor(Color.DKGRAY);
            txv_msg.setText(message);
            view.addView(txv_msg);
        }
        edt_content = new EditText(context);
        edt_content.setTextColor(Color.BLACK);
        edt_content.setSingleLine(true);
        if (defaultText != null) {
            edt_content.setText(defaultText);
            edt_content.setSelection(defaultText.length());
        }
        view.addView(edt_content);
        setButton("取消", null);
        setButton2("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm(Dialog_EditText.this, edt_content.getText().toString());
                }
            }
        });
    }

    /**
     * 确定按钮不自动关闭
     */
    @Override
    protected void onButtonClick(int which, OnClickListener listener) {
        if (which == BUTTON2) {
            listener.onClick(this, which);
        } else {
            super.onButtonClick(which, listener);
        }
    }

    @Override
    public View getMidView() {
        return view;
    }

    @Override
    public int getWhich() {
        return BUTTON2;
    }

    @Override
    public int getAllBackground() {
        return 0;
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
