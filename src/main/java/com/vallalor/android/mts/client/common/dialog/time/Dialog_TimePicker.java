/*
 * Shows a full-width dialog at the bottom of the screen with two cyclic wheels, one for the hour
 * (0–23) and one for the minute (0–59), and reports the choice to a caller-supplied listener when
 * OK is tapped. The constructor inflates the layout, wires the OK button and sets both wheels to
 * the given time. A single shared wheel listener keeps selectedHour and selectedMinute in step
 * with the wheels, and the OK handler passes those two fields to the listener.
 */
package com.vallalor.android.mts.client.common.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.wheel.NumericWheelAdapter;
import com.vallalor.android.mts.client.common.layout.wheel.OnWheelChangedListener;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;

public class Dialog_TimePicker extends Dialog  {
    /**
     * Receives the dialog itself along with the chosen values, so the callback can tell which
     * dialog answered.
     */
    public interface TimePickerListener{
       void select(Dialog dialog, int hour, int min);
    }
    WheelView hourView;
    WheelView minuteView;

    NumericWheelAdapter hourAdapter;
    NumericWheelAdapter minuteAdapter;
    TimePickerListener  listener;
    /**
     * These mirror the wheel positions: they start as the constructor arguments and afterwards
     * change only in wheelChangedListener.
     */
    int selectedHour;
    int selectedMinute;
    
     public Dialog_TimePicker(Context context, int hour, int min, TimePickerListener listener){
         super(context, R.style.dialog);

         View  dialogView  = getLayoutInflater().inflate(R.layout.layout_popup_timepicker, null);

         hourView    = (WheelView) dialogView.findViewById(R.id.wheel_hour);
         minuteView  = (WheelView) dialogView.findViewById(R.id.wheel_minute);
         TextView  txvBtnOk = (TextView) dialogView.findViewById(R.id.txv_ok);
         this.listener = listener;
         // onViewClickListener is a field initializer, so Java has already assigned it before this
         // constructor body runs.
         txvBtnOk.setOnClickListener(this.onViewClickListener);
         initWheelView(hour, min);
         setContentView(dialogView);
    }

    @Override
    public void  show(){
        Window  win = getWindow();
        // Window attributes must be set before super.show() so the dialog opens stretched to full
        // width with the slide animation style.
        win.setWindowAnimations(R.style.AnimBottomPopup);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        super.show();
    }

    private void initWheelView(int hour, int min){
        hourAdapter   =new NumericWheelAdapter(0,23);
        hourView.setAdapter(hourAdapter);
        hourView.setLabel("时");
        hourView.setCyclic(true);
        hourView.addChangingListener(wheelChangedListener);

        minuteAdapter =new NumericWheelAdapter(0,59);
        minuteView.setAdapter(minuteAdapter);
        minuteView.setLabel("分");
        minuteView.setCyclic(true);
        minuteView.addChangingListener(wheelChangedListener);

        // Both adapters start at 0, so the given hour and minute double as wheel indexes: hour 14
        // selects item 14.
        selectedHour = hour;
        selectedMinute = min;
        hourView.setCurrentItem(selectedHour);
        minuteView.setCurrentItem(selectedMinute);
    }

    private View.OnClickListener onViewClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             // The dialog is dismissed before the listener runs, so the listener receives an
             // already closed dialog.
             if(isShowing()) dismiss();
            if(listener!=null){
                listener.select(Dialog_TimePicker.this, selectedHour, selectedMinute);
            }
        }
    };

    private OnWheelChangedListener wheelChangedListener=new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
             if(wheel==hourView){
                 // The new index is turned into the adapter's item and parsed, so the stored value
                 // follows the adapter's range rather than the raw index.
                 selectedHour = Integer.valueOf(hourAdapter.getItem(newValue));
             }else if(wheel==minuteView){
                 selectedMinute = Integer.valueOf(minuteAdapter.getItem(newValue));
             }
        }
    };
}
