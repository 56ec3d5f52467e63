/*
 * Highlights year-month-day strings in the text and makes them clickable; a click opens the
 * reminder setting screen for that day.
 */
package com.vallalor.android.mts.client.common.layout.textview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallalor.android.mts.client.biz.schedule.Activity_RemindSetting;
import com.vallalor.views.textview.TextView_Rich;

import java.util.ArrayList;

/**
 * 特殊格式文本展示展示框
 * 
 */
public class TextView_MTS extends TextView_Rich {
    /**
     * Splits the matched text on '-' and lowers the month by one, so 99-3-7 gives 99, 2 and 7. The
     * cast requires the view's context to be an Activity.
     */
    private OnPattenClickListener onPattenClickListener = new OnPattenClickListener() {

        public void onClick(View wiget, String source) {
            if (mContext != null) {
                Activity_RemindSetting.AddTodayRemindSettingActivity(
                		(Activity) mContext,
                        Integer.valueOf(source.split("-")[0]),
                        Integer.valueOf(source.split("-")[1]) - 1,
                        Integer.valueOf(source.split("-")[2]));
            }
        }
    };
    private Context mContext;

    public TextView_MTS(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // 创建一个点击模式 相当于UNDER LINE 可以点击
        ArrayList<ClickPattern> patterns = new ArrayList<ClickPattern>();

        // The year has two or four digits, the month one or two digits up to 12, and the day one
        // or two digits up to 31.
        ClickPattern pattenDate = new ClickPattern(
                "(\\d{2}|\\d{4})(-)(\\d{1}|[0]{1}\\d{1}|[1]{1}[0-2]{1})(-)([0-2]{1}\\d{1}|[3]{1}[0-1]{1}|\\d{1})",
                "#0097ff", onPattenClickListener);
        patterns.add(pattenDate);

        TextViewMode mode1 = new TextViewMode("#0097ff", patterns);
        setExtraModes(mode1);
    }
}
