/*
 * Shows a seek bar whose value is its progress plus 60, with a label for the value and a single OK
 * button. With the built-in listener, each progress change updates curSeekbarValue and the label,
 * and getSeekBarValue returns the latest value. The constructor that takes a listener hands change
 * handling to the caller instead. The two-argument constructor builds no middle view, so
 * getMidView returns null for it.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

public class Dialog_Seekbar extends  Dialog_Otherbase{
    private int curSeekbarValue;
    private View midView;
    private SeekBar seekbar;
    private TextView curSeekbarTv;
    public Dialog_Seekbar(Context context,String title) {
        super(context,title);
    }
    public Dialog_Seekbar(Context context, String title, int curSeekBar, DialogInterface.OnClickListener onOKButtonClicklistener) {
        super(context, title);
        this.curSeekbarValue = curSeekBar;
        this.setButton("确定", onOKButtonClicklistener);

        midView = View.inflate(getContext(), R.layout.dialog_picquality, null);
        curSeekbarTv = (TextView) midView.findViewById(R.id.curQuality);
        curSeekbarTv.setText(String.valueOf(curSeekBar));
        seekbar = (SeekBar)midView.findViewById(R.id.seekBar);
        // Progress starts at curSeekBar - 60 only above 60; for example, 85 gives progress 25. For
        // 60 or less the layout's default progress stays, while the label and the stored value
        // still show curSeekBar.
        if(curSeekBar > 60) {
            seekbar.setProgress(curSeekBar - 60);
        }
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0 maps to 60, so dragging to progress 40 reports 100.
                curSeekbarValue = progress + 60;
                curSeekbarTv.setText(String.valueOf(curSeekbarValue));
            }

        });
    }

    public Dialog_Seekbar(Context context, String title, int curSeekBar, DialogInterface.OnClickListener onOKButtonClicklistener,
                          SeekBar.OnSeekBarChangeListener  seekBarListener) {
        super(context, title);
        this.curSeekbarValue = curSeekBar;
        this.setButton("确定", onOKButtonClicklistener);

        midView = View.inflate(getContext(), R.layout.dialog_picquality, null);
        curSeekbarTv = (TextView) midView.findViewById(R.id.curQuality);
        curSeekbarTv.setText(String.valueOf(curSeekBar));
        seekbar = (SeekBar)midView.findViewById(R.id.seekBar);
        if(curSeekBar > 60) {
            seekbar.setProgress(curSeekBar - 60);
        }
        // This listener replaces the internal one. curSeekbarValue therefore stays at curSeekBar,
        // and the label changes only through setText.
        seekbar.setOnSeekBarChangeListener(seekBarListener);
    }
    /**
     * Changes the label only; the value returned by getSeekBarValue is unaffected.
     */
    public void setText (String text) {
    	curSeekbarTv.setText(text);
    }
    @Override
    public int getWhich() {
        return 0;
    }

    @Override
    public View getMidView() {
        return this.midView;
    }

    @Override
    protected void InitValues() {
        super.InitValues();
        initView();
    }

    private void initView() {
    }
    
    public int getSeekBarValue(){
    	return this.curSeekbarValue;
    }
}
