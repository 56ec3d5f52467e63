/*
 * Lets the user choose a location mode from a radio group and saves it as an int under the
 * caller's key in the default SharedPreferences: 0 for fast network, 1 for GPS, 2 for the CT
 * option. getMidView builds the view, colors chosen phrases red and enables the CT option only
 * when two checks pass. show() then checks the button for the stored value, and only afterwards
 * attaches the change listener. Picking an option saves it, reports success(key, type) and closes
 * the dialog; the cancel button reports cancel() and closes it.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.MoudleConfig;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.global.C;

public class Dialog_LocationType_Special extends Dialog_Otherbase implements ClientLocationType {
    View view;
    SharedPreferences preference;
    String key_Preferenece;
    RadioGroup rgp;
    RadioButton rdb_item_ct;
    OnItemSelectedListener onItemSelectedListener;
    String tips1 = "一般情况下，推荐您使用快速网络定位，并建议保持开启手机wifi开关，偏远地区使用该设置可能定位偏差较大(因热点、基站少)";
    String tips2 = "如对定位精度要求较高，推荐您在室外环境下使用精确GPS定位，中国电信CTWAP网络可以加快定位速度";
    Context mContext;

    public interface OnItemSelectedListener
    {
        void cancel();


        void success(String preferenceKey, int value);
    }

    /**
     * Only a cancel button is added. Choosing an option is what confirms, through the radio
     * listener.
     */
    public Dialog_LocationType_Special(Context context, String preferenceKey, OnItemSelectedListener l)
    {
        super(context,"定位方式设置");
        mContext = context;
        preference =  PreferenceManager.getDefaultSharedPreferences(context);
        key_Preferenece = preferenceKey;
        onItemSelectedListener = l;
        this.setButton("取消", onCancelClickListener);
    }

    @Override
    public View getMidView()  {

        // The view is inflated once and reused; the text, spans and CT state below are applied
        // again on each call.
        if(view==null)
            view =  getLayoutInflater().inflate(R.layout.dialog_locationtype_special, null);
        TextView txv_tip1  = (TextView) view.findViewById(R.id.txv_tip1);
        TextView txv_tip2  = (TextView) view.findViewById(R.id.txv_tip2);

        SpannableStringBuilder tip1 = new SpannableStringBuilder(tips1);
        // Span bounds are character indexes into tips1, with the end exclusive. For example,
        // 11..17 colors 快速网络定位 and 21..33 colors 保持开启手机wifi开关. Editing the tip text means
        // recounting these numbers, and an end beyond the text length makes setSpan throw.
        tip1.setSpan(new ForegroundColorSpan(Color.RED),
                11, 17,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tip1.setSpan(new ForegroundColorSpan(Color.RED),
                21, 33,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txv_tip1.setText(tip1);
        SpannableStringBuilder tip2 = new SpannableStringBuilder(tips2);
        // In tips2, 15..20 covers 室外环境下, 22..30 covers 精确GPS定位 plus the comma after it, and 34..41
        // covers CTWAP网络.
        tip2.setSpan(new ForegroundColorSpan(Color.RED),
                15, 20,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tip2.setSpan(new ForegroundColorSpan(Color.RED),
                22, 30,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tip2.setSpan(new ForegroundColorSpan(Color.RED),
                34, 41,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txv_tip2.setText(tip2);
        rgp = (RadioGroup)view.findViewById(R.id.rgp_main);
        rdb_item_ct = (RadioButton)view.findViewById(R.id.rdb_item_ct);
        // The CT option starts out disabled. It is enabled only when IsCT returns true and
        // MoudleConfig.isForbidden(getSingleLocationType, 3) also returns true; otherwise its text
        // is grayed.
        boolean isct = C.GetInstance().IsCT(getContext());
        boolean enable = false;
        if(isct && MoudleConfig.isForbidden(C.GetInstance().getSingleLocationType(mContext),3))
            enable = true;
        rdb_item_ct.setEnabled(enable);
        if(!enable){
            rdb_item_ct.setTextColor(Color.GRAY);
        }

        return  view;
    }

    @Override
    public void show()
    {
        super.show();

        // rgp is assigned in getMidView, so the view must already be built when this line runs, or
        // rgp is null. Stored values 0, 1 and 2 check the matching button; any other value leaves
        // no button checked.
        int type = this.preference.getInt(this.key_Preferenece, 0);
        switch (type)
        {
            case 0:
                this.rgp.check(R.id.rdb_item_fast);
                break;
            case 1:
                this.rgp.check(R.id.rdb_item_gps);
                break;
            case 2:
                this.rgp.check(R.id.rdb_item_ct);
                break;
        }
        // The listener is attached after the programmatic check. If it were attached earlier,
        // restoring the stored choice would fire it, saving the value, calling success and
        // dismissing at once.
        this.rgp.setOnCheckedChangeListener(this.listener);
    }

    @Override
    public int getWhich() {
        return 0;
    }
    private RadioGroup.OnCheckedChangeListener listener =  new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // An unrecognized id falls back to 0, the same value as fast network.
            int type = 0;
            switch (checkedId)
            {
                case R.id.rdb_item_fast:
                    type = 0;
                    break;
                case R.id.rdb_item_gps:
                    type = 1;
                    break;
                case R.id.rdb_item_ct:
                    type = 2;
                    break;
            }

            SharedPreferences.Editor edit = Dialog_LocationType_Special.this.preference.edit();
            edit.putInt(Dialog_LocationType_Special.this.key_Preferenece, type);
            // commit() writes synchronously, so the new value is stored before success is called
            // and the dialog closes.
            edit.commit();
            if (Dialog_LocationType_Special.this.onItemSelectedListener != null)
                Dialog_LocationType_Special.this.onItemSelectedListener.success(Dialog_LocationType_Special.this.key_Preferenece, type);
            Dialog_LocationType_Special.this.dismiss();
        }
    };

    /**
     * Reports cancel() when a listener is set, then dismisses. Nothing is written to preferences
     * on this path.
     */
    private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            if (Dialog_LocationType_Special.this.onItemSelectedListener != null)
                Dialog_LocationType_Special.this.onItemSelectedListener.cancel();
            dialog.dismiss();
        }
    };
}
