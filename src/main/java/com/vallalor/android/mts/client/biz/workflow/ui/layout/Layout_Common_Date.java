/*
 * A labeled date field. When enabled, tapping the row opens a date picker. The chosen day is
 * stored as epoch milliseconds and shown as yyyy-MM-dd. setData is the single path that updates
 * the display, and it notifies an optional listener when the shown date changes. The isStartTime
 * flag is simply handed to that listener, so one listener can tell a start field from an end
 * field.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.layout;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class Layout_Common_Date extends FrameLayout {
    public Layout_Common_Date(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors inflate and look up the child views at once, so every setter works
        // right after construction.
        initView(context);
    }
    public Layout_Common_Date(Context context) {
        super(context);
        initView(context);
    }
    /**
     * Change detection compares strings in this format, so two times on the same day count as
     * equal.
     */
    private static final String dateformat="yyyy-MM-dd";
    private TextView txv_name;

    private TextView tv_edit;
    private TextView edt_content;
    private ImageView image;
    private LinearLayout ll_item_text;

	protected LayoutInflater mInflater;
	/** 是否可编辑*/
	protected boolean editable;
	Dialog_DatePicker dialog;

    public boolean isStartTime() {
        return isStartTime;
    }

    public void setStartTime(boolean startTime) {
        isStartTime = startTime;
    }

    private boolean isStartTime;

    public void setOnSelectDateTimeListener(OnSelectDateTimeListener mOnSelectDateTimeListener) {
        this.mOnSelectDateTimeListener = mOnSelectDateTimeListener;
    }

    private OnSelectDateTimeListener mOnSelectDateTimeListener;

	private void initView(Context context) {
	    mInflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflates straight into this layout, so the findViewById calls below search its own
	    // children.
	    mInflater.inflate(R.layout.layout_common_data, this);
        txv_name=(TextView)findViewById(R.id.txv_name);
        tv_edit = (TextView)findViewById(R.id.tv_edit);
        edt_content = (TextView)findViewById(R.id.edt_content);
	    ll_item_text=(LinearLayout)findViewById(R.id.ll_item_text);
        image=(ImageView)findViewById(R.id.image);
	}

    /**
     * Holds the last date string reported to the listener. It starts empty, so the first non-zero
     * date always triggers a notification.
     */
    private String preTime="";
    public void isRequired(boolean isRequired) {
        if (isRequired) {
            tv_edit.setText("请选择(必填)");
        } else {
            tv_edit.setText("请选择");
        }
    }
    //内容是否可编辑
    public void isDataEnabled(boolean isEnabled) {
        if (isEnabled) {
            // Only the enabled state attaches the click that opens the picker.
            ll_item_text.setOnClickListener(llOnClickListener);
            tv_edit.setVisibility(VISIBLE);
            edt_content.setVisibility(GONE);
        } else {
            tv_edit.setVisibility(INVISIBLE);
            edt_content.setVisibility(VISIBLE);
            image.setVisibility(GONE);
        }
        txv_name.setMaxEms(isEnabled ? 5 : 10);
        txv_name.setMaxLines(isEnabled ? 2 : 1);
    }

    public void setData(long obj) {
        // Zero means no date: the stored value and preTime are cleared and the placeholder
        // returns, with no listener call.
        if(obj==0){
            time=0;
            preTime="";
            edt_content.setText("");
            edt_content.setVisibility(GONE);
            tv_edit.setVisibility(VISIBLE);
            image.setVisibility(VISIBLE);
        }else{
            time=obj;
            image.setVisibility(INVISIBLE);
            String curTime=getStringByTime(obj);
            edt_content.setVisibility(VISIBLE);
            edt_content.setText(curTime);
            tv_edit.setVisibility(INVISIBLE);
            // For example, setting 09:00 and then 17:00 of the same day gives the same string, so
            // only the first call notifies.
            if(mOnSelectDateTimeListener!=null&&!curTime.equals(preTime)){
                preTime=curTime;
                mOnSelectDateTimeListener.onDataTimeChange(isStartTime,time);
            }
        }
    }

    public long getData(){
        // Returns the stored milliseconds; 0 means no date was chosen.
        return time==0l?0l:time;
    }

    private String getStringByTime(long time){
        Date date = new Date(time);
        return DateUtil.Date2String(date,dateformat);
    }

    private long time;
    public OnClickListener llOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
            picDate();
		}
	};

	
    public void setTitle(String title) {
        txv_name.setText(title);
    }

	private void picDate(){
		Calendar c=Calendar.getInstance();
		// The picker starts at the stored date, or at today when nothing is set.
		if(time!=0){
			c.setTimeInMillis(time);
		}
		int cur_year=c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is 0.
		int cur_month=c.get(Calendar.MONTH);
		int cur_day=c.get(Calendar.DATE);
        // The dialog is built only on the first tap, so these values only seed that first opening;
        // later taps reuse the same dialog.
        if(dialog==null){
            dialog=new Dialog_DatePicker(getContext(),cur_year,cur_month,cur_day,listener);
        }
		dialog.show();
	}
    private Dialog_DatePicker.DatePickerListener listener=new Dialog_DatePicker.DatePickerListener() {
        @Override
        public void select(Dialog dialog, int year, int mouth, int day) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only year, month and day are set, so the time of day comes from the moment of
            // selection; the displayed date is still the chosen day.
            Calendar c= Calendar.getInstance();
            c.set(Calendar.YEAR,year);
            c.set(Calendar.MONTH,mouth);
            c.set(Calendar.DATE,day);
            time=c.getTimeInMillis();
            setData(time);
        }
    };
    /**
     * Receives the isStartTime flag and the new milliseconds whenever setData shows a different
     * date.
     */
    public interface OnSelectDateTimeListener{
        public void onDataTimeChange(boolean isStartTime, long time);
    }

}
