package com.vallalor.android.mts.client.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

/**
 * 对话框基类：标题（可带图标）、子类提供的中间视图、底部最多三个按钮。
 * 按钮从左到右为 btn3、btn2、btn1，分别由 setButton3、setButton2、setButton 设置；
 * getWhich 返回的按钮（DialogInterface.BUTTON1..3）为主按钮。
 */
public abstract class Dialog_Base extends Dialog {

    protected Context context;
    protected LinearLayout dialog_layout_base;
    protected LinearLayout layout_btm;
    protected Button btn1;
    protected Button btn2;
    protected Button btn3;

    private CharSequence title;
    private LinearLayout layout_title;
    private TextView txv_title;
    private FrameLayout layout_body;
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private boolean created = false;

    public Dialog_Base(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    public abstract View getMidView();

    public abstract int getWhich();

    public abstract int getAllBackground();

    public abstract int getUpperBackground();

    public abstract int getBodyBackground();

    public abstract int getBottomBackground();

    /**
     * 标题图标，不大于0表示无图标
     */
    protected int getTitleIconSrc() {
        return -1;
    }

    protected int getTitleTextSize() {
        return 18;
    }

    /**
     * 创建视图前调用
     */
    protected void InitValues() {
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        InitValues();

        dialog_layout_base = new LinearLayout(context);
        dialog_layout_base.setOrientation(LinearLayout.VERTICAL);

        layout_title = new LinearLayout(context);
        layout_title.setGravity(Gravity.CENTER);
        layout_title.setPadding(dp(15), dp(15), dp(15), dp(5));
        int iconSrc = getTitleIconSrc();
        if (iconSrc > 0) {
            ImageView img_title = new ImageView(context);
            img_title.setImageResource(iconSrc);
            img_title.setPadding(0, 0, dp(8), 0);
            layout_title.addView(img_title);
        }
        txv_title = new TextView(context);
        txv_title.setTextColor(Color.BLACK);
        txv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTitleTextSize());
        layout_title.addView(txv_title);
        dialog_layout_base.addView(layout_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout_body = new FrameLayout(context);
        View midView = getMidView();
        if (midView != null) {
            layout_body.addView(midView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog_layout_base.addView(layout_body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout_btm = new LinearLayout(context);
        layout_btm.setOrientation(LinearLayout.HORIZONTAL);
        btn3 = createButton(2);
        btn2 = createButton(1);
        btn1 = createButton(0);
        dialog_layout_base.addView(layout_btm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        if (getAllBackground() != 0) {
            dialog_layout_base.setBackgroundResource(getAllBackground());
        } else if (getUpperBackground() == 0 && getBodyBackground() == 0 && getBottomBackground() == 0) {
            dialog_layout_base.setBackgroundColor(Color.WHITE);
        } else {
            if (getUpperBackground() != 0) layout_title.setBackgroundResource(getUpperBackground());
            if (getBodyBackground() != 0) layout_body.setBackgroundResource(getBodyBackground());
            if (getBottomBackground() != 0) layout_btm.setBackgroundResource(getBottomBackground());
        }

        setContentView(dialog_layout_base);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        created = true;
        refreshTitle();
        refreshButtons();
        setTextViewSize();
        setButtonLayoutHeight();
        setDialogWidth();
    }

    private Button createButton(final int index) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(-1 - index, buttonListeners[index]);
            }
        });
        layout_btm.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * 按钮点击：回调后关闭对话框
     */
    protected void onButtonClick(int which, DialogInterface.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        dismiss();
    }

    private void refreshTitle() {
        txv_title.setText(title);
        layout_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private void refreshButtons() {
        Button[] buttons = {btn1, btn2, btn3};
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            buttons[i].setText(buttonTexts[i]);
            boolean shown = !TextUtils.isEmpty(buttonTexts[i]);
            buttons[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            any |= shown;
        }
        layout_btm.setVisibility(any ? View.VISIBLE : View.GONE);
        int which = getWhich();
        if (which <= -1 && which >= -3) {
            setMainBtn(buttons[-1 - which]);
        }
    }

    private void setButtonAt(int index, CharSequence text, DialogInterface.OnClickListener listener) {
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        if (created) {
            refreshButtons();
        }
    }

    public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButtonAt(0, text, listener);
    }

    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        setButtonAt(1, text, listener);
    }

    public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
        setButtonAt(2, text, listener);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (created) {
            refreshTitle();
        }
    }

    /**
     * 主按钮样式
     */
    protected void setMainBtn(Button btn) {
        btn.setTextColor(ContextCompat.getColor(context, R.color.mts_blue));
    }

    /**
     * 对话框宽度：屏幕宽度减去40dp
     */
    protected void setDialogWidth() {
        ViewGroup.LayoutParams lp = dialog_layout_base.getLayoutParams();
        lp.width = context.getResources().getDisplayMetrics().widthPixels - dp(40);
        dialog_layout_base.setLayoutParams(lp);
    }

    protected void setTextViewSize() {
    }

    protected void setButtonLayoutHeight() {
    }
}
