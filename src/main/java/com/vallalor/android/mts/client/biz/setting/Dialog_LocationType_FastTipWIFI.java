/*
 * Shows a tip dialog about getting a more accurate location over Wi-Fi. It has a tip text, a
 * checkbox whose state is passed to P.putWifiBooleanPerferenceValue under a fixed key, a skip
 * button and a settings button. Skip reports cancel() to the caller's listener and then closes the
 * dialog. Settings goes through this class's own startActivity override, which opens the system
 * wireless settings screen, or shows a short toast when no activity can handle that request.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.global.P;

public class Dialog_LocationType_FastTipWIFI extends Dialog_Otherbase implements ClientLocationType {
    View view;
    SharedPreferences preference;
    String key_Preferenece;
    OnItemSelectedListener onItemSelectedListener;
    String tip1 = "如需获取更精确的定位结果，请您执行以下操作：";

    public interface OnItemSelectedListener
    {
        void cancel();
        void success(String preferenceKey, int value);
    }

    /**
     * The left button is skip and the right is settings. The listener may be null, and the skip
     * path checks for that.
     */
    public Dialog_LocationType_FastTipWIFI(Context context, String preferenceKey, OnItemSelectedListener l) {
        super(context,"提高定位精度");
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        key_Preferenece = preferenceKey;
        onItemSelectedListener = l;
        setButton("跳过", onCancelClickListener);
        setButton2("设置", onSettingClickListener);
    }

    @Override
    public View getMidView()  {

        // The view is inflated once and reused. The text and checkbox listener are set again on
        // every call, and each new listener replaces the previous one.
        if(view==null)
        view =  getLayoutInflater().inflate(R.layout.dialog_locationtype_fast_wifi, null);
        TextView txv_tips1  = (TextView) view.findViewById(R.id.txv_wifi_tip);
        SpannableStringBuilder tips1 = new SpannableStringBuilder(tip1);
        txv_tips1.setText(tips1);
        CheckBox mBox = (CheckBox) view.findViewById(R.id.cb_wifi);
        // Each toggle passes the new checked state under the same fixed key. The checkbox's
        // initial state is not loaded from that key here.
        mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    P.putWifiBooleanPerferenceValue(context,"cta_v1.9.6_tip",true);
                }else
                {
                    P.putWifiBooleanPerferenceValue(context,"cta_v1.9.6_tip",false);
                }

            }
        });

        return view;
    }
    /**
     * Notifies the caller first, then dismisses. If no listener was given, it only dismisses.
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
     * Because startActivity is overridden below, this opens the wireless settings screen rather
     * than running the base behaviour. The dialog is not dismissed here.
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
    /**
     * Fires the android.settings.WIRELESS_SETTINGS action with the given context. If no activity
     * on the device handles it, ActivityNotFoundException is caught and a short toast with the
     * wireless_settings_error string is shown instead, so the tap does not end in an uncaught
     * exception.
     */
    @Override
    protected void startActivity(Context context) {
        try{
            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            context.startActivity(intent);
        }catch (ActivityNotFoundException nf){
            String toastmssg = context.getResources().getString(R.string.wireless_settings_error);
            Toast.makeText(context, toastmssg, Toast.LENGTH_SHORT).show();
        }
    }

}
