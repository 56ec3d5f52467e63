/*
 * Abstract confirm dialog: a message line above a container holding the view returned by the
 * subclass's setContentView, with a cancel button and an OK button that calls onConfirmClick. The
 * constructor builds the view and the buttons right after the base constructor, so both exist once
 * construction ends.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

public abstract class SimpleDialog extends Dialog_Base{
    private TextView txv_msg;
    private LinearLayout container;
    private View view;
    private String message;

    public SimpleDialog(Context context, String title) {
        // Delegates to the full constructor with an empty message.
        this(context, title, "");
    }

    @Override
    public View getMidView() {
        return view;
    }

    public SimpleDialog(Context context, String title, String message) {
        super(context, title);
        this.message = message;
        initView();
        setButtonClickListener();
    }

    private void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_simple, null);
        txv_msg = (TextView) view.findViewById(R.id.txv_msg);
        container = (LinearLayout) view.findViewById(R.id.container);
        // setContentView runs inside this constructor, before the subclass's own field
        // initializers and constructor body. Implementations must therefore not depend on the
        // subclass's fields.
        container.addView(setContentView());
        txv_msg.setText(message);
    }

    /**
     * Inflates a layout without a parent, for subclasses building the view they return from
     * setContentView.
     */
    protected View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    private void setButtonClickListener() {
        setCancelable(false);
        // The cancel button gets no listener, so clicking it runs no code from this class.
        setButton( "取消", null);
        setButton2( "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmClick();
            }
        });
    }

    public abstract void onConfirmClick();
    public abstract View setContentView();

    @Override
    public int getWhich() {
        return 0;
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
