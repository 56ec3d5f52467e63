/*
 * Tells the user that GPS is not enabled and offers cancel or settings, with a single tip text as
 * the middle view. Cancel calls the caller's cancel() when a listener is set and then closes the
 * dialog. Settings calls the base class's startActivity(context) and leaves any dismissal to it.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

public class Dialog_LocationType_GPS extends Dialog_Otherbase implements ClientLocationType {
    View view;
    SharedPreferences preference;
    String key_Preferenece;
    OnItemSelectedListener onItemSelectedListener;
    String tip1 = "如需使用精准GPS定位方式,请您执行以下操作:";

    public interface OnItemSelectedListener
    {
        void cancel();
        void success(String preferenceKey, int value);
    }

    /**
     * The left button is cancel and the right is settings. A null listener is allowed, because the
     * cancel path checks for it.
     */
    public Dialog_LocationType_GPS(Context context, String preferenceKey, OnItemSelectedListener l) {
        super(context,"未开启GPS");
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        key_Preferenece = preferenceKey;
        onItemSelectedListener = l;
        setButton("取消", onCancelClickListener);
        setButton2("设置", onSettingClickListener);
    }

    @Override
    public View getMidView()  {

        // The view is inflated only on the first call; later calls reuse it and only reset the tip
        // text.
        if(view==null)
        view =  getLayoutInflater().inflate(R.layout.dialog_locationtype_gps, null);
        TextView txv_tips1  = (TextView) view.findViewById(R.id.txv_type_gps_tip);
        SpannableStringBuilder tips1 = new SpannableStringBuilder(tip1);
        txv_tips1.setText(tips1);
        return view;
    }
    /**
     * Reports cancel() before dismissing, so the caller sees the cancel while the dialog is still
     * open.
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
     * Only delegates to the base startActivity; this class adds no dismissal.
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
