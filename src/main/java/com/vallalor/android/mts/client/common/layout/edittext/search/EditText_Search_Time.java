/*
 * Turns the titled field into a date picker. The edit box cannot take focus, and a tap opens
 * Dialog_DatePicker, seeded from the last chosen time or from now. The chosen day keeps the
 * current hour and minute and is formatted as "yyyy-MM-dd HH:mm". In start or end mode the time
 * part is replaced by 00:00 or 23:59. That string is shown in the box and parsed back in GMT+8
 * into pickTime, which getTime returns, while time keeps the unadjusted millis used to seed the
 * picker.
 */
package com.vallalor.android.mts.client.common.layout.edittext.search;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EditText_Search_Time extends EditText_Search_Title {

    private static final String dateformat = "yyyy-MM-dd HH:mm";

    Dialog_DatePicker dialog;
    private long time;
    /**
     * These are the values of the pickTime_mode XML attribute. Any other value falls through the
     * switch, and the full minute-precise string is used.
     */
    private static final int START_TIME = 0x1;
    private static final int CURRENT_TIME = 0x2;
    private static final int END_TIME = 0x3;

    private int pickTime_mode = CURRENT_TIME;//当前模式，默认是完整 精确到分钟

    private Context mContext;

    public EditText_Search_Time(Context context) {
        this(context, null);
    }

    public EditText_Search_Time(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttributeSet(mContext, attrs);
        setCompoundRightDrawable(context);
        setEditTextNoFocus();
        setEditTextClick();
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Layout_PickTime_Mode);
        // Reads index 0 of the styleable and falls back to CURRENT_TIME when the attribute is
        // absent.
        pickTime_mode = typedArray.getInt(0, CURRENT_TIME);
        typedArray.recycle();
    }


    private void setEditTextNoFocus() {
        edt_title.setFocusable(false);
        edt_title.setHint("点击选择");
    }

    private void setEditTextClick() {
        edt_title.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            pickTime();
        }
    };

    private void pickTime() {
        Calendar c = Calendar.getInstance();
        if (time != 0) {
            c.setTimeInMillis(time);
        }
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        // The dialog is built only on the first tap, so its starting year, month and day come from
        // that first call.
        if (dialog == null) {
            dialog = new Dialog_DatePicker(mContext, curYear, curMonth, curDay, listener);
        }
        dialog.show();
    }

    private Dialog_DatePicker.DatePickerListener listener = new Dialog_DatePicker.DatePickerListener() {
        @Override
        public void select(Dialog dialog, int year, int month, int day) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Starts from now, so hour, minute and seconds carry over from the moment of
            // selection.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);

            time = c.getTimeInMillis();
            setTimeByMode(time);
        }
    };

    private String getStringByTime(long time) {
        return DateUtil.Date2String(new Date(time), dateformat);
    }


    private long pickTime = 0;

    private void setTimeByMode(long time) {
        this.time = time;
        if (time == 0) {
            edt_title.setText("");
        } else {
            String strTime = getStringByTime(time);
            String pickTimes = strTime;
            switch (pickTime_mode) {
                case START_TIME:
                    // The formatted string always has 16 characters, so cutting the last 5 keeps
                    // "yyyy-MM-dd ": "yyyy-MM-dd 14:37" becomes "yyyy-MM-dd 00:00".
                    pickTimes = strTime.substring(0, strTime.length() - 5) + "00:00";
                    break;
                case CURRENT_TIME:
                    pickTimes = strTime;
                    break;
                case END_TIME:
                    pickTimes = strTime.substring(0, strTime.length() - 5) + "23:59";
                    break;
            }
            Date date = String2Date(pickTimes);
            // A parse failure gives null and sets pickTime to 0.
            pickTime = (date == null ? 0 : date.getTime());
            edt_title.setText(pickTimes);
        }
    }

    /**
     * String 转 Date 的方法
     *
     * @param time
     * @return
     */
    public Date String2Date(String time) {

        Date datd = null;
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat(dateformat);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Returns null when the string cannot be parsed, because the exception is swallowed
            // below.
            datd = sdf.parse(time);

        } catch (Exception E) {

        }
        return datd;

    }

    /**
     * 获得格式化的时间值
     *
     * @return
     */
    public long getTime() {
        // Returns 0 until a date has been picked.
        return pickTime;
    }
}
