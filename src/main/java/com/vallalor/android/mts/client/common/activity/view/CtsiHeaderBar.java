package com.vallalor.android.mts.client.common.activity.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.ActionMenuItem;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

/**
 * 页面标题栏：左侧返回键，居中标题，右侧菜单按钮，底部分割线。
 */
public class CtsiHeaderBar extends RelativeLayout {

    public interface OnCtsiMenuItemClickListener {
        void onClick(MenuItem item);
    }

    private TextView txv_back;
    private TextView txv_title;
    private View view_line;
    private View rightButton;

    public CtsiHeaderBar(Context context) {
        this(context, null);
    }

    public CtsiHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init() {
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mts_huanwei_toolbar_light));
        }
        int titleColor = ContextCompat.getColor(getContext(), R.color.mts_black);

        txv_back = new TextView(getContext());
        txv_back.setText("〈");
        txv_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txv_back.setTextColor(titleColor);
        txv_back.setGravity(Gravity.CENTER);
        txv_back.setContentDescription("返回");
        LayoutParams backParams = new LayoutParams(dp(48), dp(48));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(txv_back, backParams);

        txv_title = new TextView(getContext());
        txv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txv_title.setTextColor(titleColor);
        txv_title.setSingleLine(true);
        txv_title.setEllipsize(TextUtils.TruncateAt.END);
        txv_title.setGravity(Gravity.CENTER);
        txv_title.setCompoundDrawablePadding(dp(5));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.setMargins(dp(56), 0, dp(56), 0);
        addView(txv_title, titleParams);

        view_line = new View(getContext());
        view_line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mts_diver));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(view_line, lineParams);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        txv_back.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        setTitle(title, 0);
    }

    /**
     * @param resId 标题左侧图标，0为无
     */
    public void setTitle(CharSequence title, int resId) {
        txv_title.setText(title);
        txv_title.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTitleColor(int color) {
        txv_title.setTextColor(color);
        txv_back.setTextColor(color);
    }

    /**
     * @param isColor true 表示 background 为颜色值，否则为资源id
     */
    public void setTitleBarBackground(boolean isColor, int background) {
        if (isColor) {
            setBackgroundColor(background);
        } else {
            setBackgroundResource(background);
        }
    }

    /**
     * 右侧菜单按钮：有图标显示图标，否则显示文字
     */
    public void setRightButton(int resId, final String des, final OnCtsiMenuItemClickListener listener) {
        if (rightButton != null) {
            removeView(rightButton);
        }
        if (resId != 0) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(resId);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setContentDescription(des);
            rightButton = img;
        } else {
            TextView txv = new TextView(getContext());
            txv.setText(des);
            txv.setTextColor(txv_title.getCurrentTextColor());
            txv.setGravity(Gravity.CENTER);
            rightButton = txv;
        }
        rightButton.setPadding(dp(10), 0, dp(10), 0);
        final MenuItem item = new ActionMenuItem(getContext(), 0, 0, 0, 0, des);
        if (resId != 0) {
            item.setIcon(resId);
        }
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(rightButton, params);
    }

    /**
     * 向标题栏添加控件
     */
    public void addCompoentView(View view, LayoutParams layoutParams) {
        addView(view, layoutParams);
    }

    public void hideBackButton() {
        txv_back.setVisibility(GONE);
    }

    /**
     * 隐藏返回图标，保留点击区域
     */
    public void hideBackButtonIcon() {
        txv_back.setText("");
    }

    public void hideBottomLine() {
        view_line.setVisibility(GONE);
    }
}
