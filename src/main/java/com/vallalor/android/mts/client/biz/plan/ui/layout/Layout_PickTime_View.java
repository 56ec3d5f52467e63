/*
 * Shows a titled date row that starts on tomorrow and opens a date-picker dialog when the row is
 * tapped. The date is kept only as yyyy-MM-dd text in tvt_time, and getSelectTime parses that text
 * back into epoch milliseconds at local midnight. setCurrentTime switches the row to today and
 * sets isShowCurrentTime, which showDialog reads to start the picker on today or on tomorrow. The
 * dialog is built on the first tap and reused afterwards, and its listener writes the picked day
 * back into tvt_time.
 */
package com.vallalor.android.mts.client.biz.plan.ui.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Layout_PickTime_View extends BaseLayout_TitleView implements View.OnClickListener {

    TextView tvtTitle, tvt_time;
    View bottomDividerView;
    boolean visible = true;
    String txt_title;

    public Layout_PickTime_View(Context context) {
        this(context, null);
    }

    private Dialog_DatePicker dialog;
    private Context mContext;
    private boolean isShowCurrentTime = false;

    /**
     * addView must run before initData, since setTitle writes to tvtTitle; mContext is kept so the
     * dialog can be built later, on the first tap.
     */
    public Layout_PickTime_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        addView(context);
        mContext = context;
        setOnClickListener(this);
        initData();
    }

    private void initData() {
        setTitle(txt_title);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TitleTextView);
        txt_title = typedArray.getString(0);
        typedArray.recycle();
    }

    private void addView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.layout_picktime_view, null);
        tvtTitle = (TextView) view.findViewById(R.id.tvt_title);
        tvt_time = (TextView) view.findViewById(R.id.tvt_time);
        // Runs while inflating, so every new row shows tomorrow's date until setCurrentTime or a
        // pick changes it.
        setTomorrowTime();
        addView(createDividerView(context));
        addView(view);
        bottomDividerView = createDividerView(context);
        addView(bottomDividerView);
    }

    public void setCurrentTime() {
        isShowCurrentTime = true;
        Date date = new Date(System.currentTimeMillis());
        String dateString = DateUtil.Date2String(date, "yyyy-MM-dd");
        tvt_time.setText(dateString);
    }

    private void setTomorrowTime() {
        isShowCurrentTime = false;
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which still fits in an int before it is
        // added to the long current time.
        Date date = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        String dateString = DateUtil.Date2String(date, "yyyy-MM-dd");
        tvt_time.setText(dateString);
    }

    /**
     * 获取拜访时间
     */
    public long getSelectTime() {
        // Parses whatever tvt_time shows at the moment; an empty row fails to parse and so gives
        // 0.
        return getTimeFormString(getText());
    }

    /**
     * 将日期转换时间戳
     */
    public long getTimeFormString(String saleTime) {
        long timeStamp = 0;
        // Locale.US keeps the digit parsing independent of the device locale; the default time
        // zone applies, so a day maps to its local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = simpleDateFormat.parse(saleTime);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            // On text that will not parse, the exception goes to MTSUtils.write and timeStamp
            // stays 0, so 0 stands for no parsable date.
            MTSUtils.write(e);
        }
        return timeStamp;
    }

    public void setTitle(String title) {
        tvtTitle.setText(title);
    }

    public void setBottomDividerVisible(boolean visible) {
        bottomDividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        tvtTitle.setTextColor(color);
    }

    public String getText() {
        return tvt_time != null && !TextUtils.isEmpty(tvt_time.getText()) ? tvt_time.getText().toString().trim() : "";
    }

    private Dialog_DatePicker.DatePickerListener listener = new Dialog_DatePicker.DatePickerListener() {
        @Override
        public void select(Dialog dialog, int year, int mouth, int day) {
            // The dialog is closed first, whatever date was picked, and only then is the text
            // updated.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            // mouth is set as Calendar.MONTH, which counts from 0, the same scale showDialog uses
            // for the month it hands to the dialog.
            calendar.set(Calendar.MONTH, mouth);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Hour, minute and second keep the current time of day, but only the date part is
            // formatted, so they never reach the text.
            long timeInMillis = calendar.getTimeInMillis();
            if (timeInMillis > 0) {
                String dateString = DateUtil.Date2String(new Date(timeInMillis), "yyyy-MM-dd");
                tvt_time.setText(dateString);
            }
        }
    };

    private void showDialog() {
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        // A factor of 0 starts the picker on today when isShowCurrentTime is set; otherwise a
        // factor of 1 adds 86,400,000 ms and it starts on tomorrow.
        calendar.setTimeInMillis(currentTimeMillis + (isShowCurrentTime ? 0 : 1) * 24 * 60 * 60 * 1000);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Only the first call builds the dialog, so its starting date is fixed at that first tap;
        // later taps reshow the same dialog.
        if (dialog == null) {
            dialog = new Dialog_DatePicker(mContext, curYear, curMonth, curDay, listener);
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        showDialog();
    }
}
