/*
 * Shows a tip dialog about getting a more accurate GPS location. It has a tip text, a checkbox
 * whose state is passed to P.putBooleanPerferenceValue under a fixed key, a skip button and a
 * settings button. Skip reports cancel() to the caller's listener and closes the dialog. Settings
 * hands off to the base dialog's startActivity(context) and does not dismiss the dialog here.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.global.P;

public class Dialog_LocationType_FastTipGPS extends Dialog_Otherbase implements ClientLocationType {
    View view;
    CheckBox mBox;
    RadioGroup rgp;
    SharedPreferences preference;
    String key_Preferenece;
    OnItemSelectedListener onItemSelectedListener;
    String tip1 = "如需获取更精确的定位结果，请您在室外时执行以下操作：";

    public interface OnItemSelectedListener
    {
        void cancel();
        void success(String preferenceKey, int value);
    }

    /**
     * The left button is skip (setButton) and the right is settings (setButton2). The listener may
     * be null, and the skip path checks for that before calling it.
     */
    public Dialog_LocationType_FastTipGPS(Context context, String preferenceKey, OnItemSelectedListener l) {
        super(context,"提高定位精度");
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        key_Preferenece = preferenceKey;
        onItemSelectedListener = l;
        setButton("跳过", onCancelClickListener);
        setButton2("设置", onSettingClickListener);
    }

    @Override
    public View getMidView()  {

        // The layout is inflated once and reused, but the tip text and checkbox listener below are
        // set again on each call, so the latest listener replaces the earlier one.
        if(view==null)
        view =  getLayoutInflater().inflate(R.layout.dialog_locationtype_fast_gps, null);
        TextView txv_tips1  = (TextView) view.findViewById(R.id.txv_tip);
        SpannableStringBuilder tips1 = new SpannableStringBuilder(tip1);
        txv_tips1.setText(tips1);
        mBox = (CheckBox) view.findViewById(R.id.cb_item_gps);
        // Each toggle passes the new checked state under the same key, so the stored flag follows
        // the last user action. The checkbox's starting state is not read back from that key here.
        mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    P.putBooleanPerferenceValue(context,"cta_v1.9.6_tip",true);
                }else
                {
                    P.putBooleanPerferenceValue(context,"cta_v1.9.6_tip",false);
                }

            }
        });

        return view;
    }
    /**
     * The caller is notified before the dialog closes. With no listener, the dialog just closes.
     */
    private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (onItemSelectedListener != null)
                onItemSelectedListener.cancel();
            dialog.dismiss();
        }
    };
    /**
     * Only delegates to the base class's startActivity, so the dialog stays open unless that
     * method closes it.
     */
    private DialogInterface.OnClickListener onSettingClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(context);
        }
    };

    @Override
    public int getWhich() {
        return 0;
    }


}
