/*
 * Works like Dialog_LocationType_Special and reuses its listener interface, with two more options:
 * 3 for NFC and 4 for the qrc button. The chosen int is saved under the caller's key in the
 * default SharedPreferences. getMidView colors the same phrases and gates the CT option by the
 * same two checks; it also disables the NFC option when NFCUtils.getNfcAdapter returns null.
 * show() restores the stored choice before attaching the listener, and any pick saves the value,
 * calls success and closes the dialog.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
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
import com.vallalor.mdm.device.control.connection.NFCUtils;

public class Dialog_LocationType_Special_NFC extends Dialog_Otherbase implements ClientLocationType {
    View view;
    SharedPreferences preference;
    String key_Preferenece;
    RadioGroup rgp;
    /**
     * rdb_item_nfc is assigned only when no NFC adapter is found, so in every other case it stays
     * null.
     */
    RadioButton rdb_item_ct,rdb_item_fast,rdb_item_gps,rdb_item_nfc;
    Dialog_LocationType_Special.OnItemSelectedListener onItemSelectedListener;
    String tips1 = "一般情况下，推荐您使用快速网络定位，并建议保持开启手机wifi开关，偏远地区使用该设置可能定位偏差较大(因热点、基站少)";
    String tips2 = "如对定位精度要求较高，推荐您在室外环境下使用精确GPS定位，中国电信CTWAP网络可以加快定位速度";

    private Context mContext;

    /**
     * setCancelable(true) allows the dialog to be cancelled with the back key. This class sets no
     * cancel listener of its own, so that path does not go through onCancelClickListener.
     */
    public Dialog_LocationType_Special_NFC(Context context, String preferenceKey, Dialog_LocationType_Special.OnItemSelectedListener l)
    {
        super(context,"定位方式设置");
        preference =  PreferenceManager.getDefaultSharedPreferences(context);
        this.mContext = context;
        key_Preferenece = preferenceKey;
        onItemSelectedListener = l;
        this.setButton("取消", onCancelClickListener);
        this.setCancelable(true);
    }

    @Override
    public View getMidView()  {

        // The view is inflated only once; the spans and enabled states below are reapplied on
        // every call.
        if(view == null)
            view =  getLayoutInflater().inflate(R.layout.dialog_locationtype_special_nfc, null);
        TextView txv_tip1  = (TextView) view.findViewById(R.id.txv_tip1);
        TextView txv_tip2  = (TextView) view.findViewById(R.id.txv_tip2);

        SpannableStringBuilder tip1 = new SpannableStringBuilder(tips1);
        // The indexes match the special dialog's, with the end exclusive. For example, 11..17
        // colors 快速网络定位 in tips1. Any edit to tips1 or tips2 shifts them, and an end past the text
        // length makes setSpan throw.
        tip1.setSpan(new ForegroundColorSpan(Color.RED),
                11, 17,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        tip1.setSpan(new ForegroundColorSpan(Color.RED),
                21, 33,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        txv_tip1.setText(tip1);
        SpannableStringBuilder tip2 = new SpannableStringBuilder(tips2);
        tip2.setSpan(new ForegroundColorSpan(Color.RED),
                15, 20,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        tip2.setSpan(new ForegroundColorSpan(Color.RED),
                22, 30,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        tip2.setSpan(new ForegroundColorSpan(Color.RED),
                34, 41,
                SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        txv_tip2.setText(tip2);
        this.rgp = ((RadioGroup)view.findViewById(R.id.rgp_main));
        rdb_item_ct = (RadioButton)view.findViewById(R.id.rdb_item_ct);
        rdb_item_fast = (RadioButton)view.findViewById(R.id.rdb_item_fast);
        rdb_item_gps = (RadioButton)view.findViewById(R.id.rdb_item_gps);
        boolean isct = C.GetInstance().IsCT(getContext());
        boolean enable = false;
        // The CT option is enabled only when IsCT returns true and
        // MoudleConfig.isForbidden(getSingleLocationType, 3) also returns true; otherwise it is
        // disabled and grayed.
        if(isct && MoudleConfig.isForbidden(C.GetInstance().getSingleLocationType(mContext),3))
            enable = true;
        rdb_item_ct.setEnabled(enable);
        if(!enable){
            rdb_item_ct.setTextColor(Color.GRAY);
        }
        // With no adapter, the NFC option is disabled and grayed. When an adapter is present, the
        // button keeps whatever state the layout gives it.
        NfcAdapter mypadapter = NFCUtils.getNfcAdapter(context);
        if(mypadapter==null){
            rdb_item_nfc = ((RadioButton)view.findViewById(R.id.rdb_item_nfc));
            rdb_item_nfc.setEnabled(false);
            rdb_item_nfc.setTextColor(Color.GRAY);
        }
        return  view;
    }

    @Override
    public void show()
    {
        super.show();

        // rgp comes from getMidView, so the view must be built before this point. Values 0 to 4
        // check the matching button; 4 checks rdb_item_qrc by id only, since this class holds no
        // field for that button. Other values leave nothing checked.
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
            case 3:
                this.rgp.check(R.id.rdb_item_nfc);
                break;
            case 4:
                this.rgp.check(R.id.rdb_item_qrc);
                break;


        }
        // Attached only after the programmatic check, so restoring the stored choice does not
        // itself save, call success and dismiss.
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
            // An unmatched id keeps the default 0, so it is saved as fast network.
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
                case R.id.rdb_item_nfc:
                    type = 3;
                    break;
                case R.id.rdb_item_qrc:
                    type = 4;
                    break;
            }

            SharedPreferences.Editor edit = Dialog_LocationType_Special_NFC.this.preference.edit();
            edit.putInt(Dialog_LocationType_Special_NFC.this.key_Preferenece, type);
            // commit() stores the value synchronously, before success is called and the dialog is
            // dismissed.
            edit.commit();
            if (Dialog_LocationType_Special_NFC.this.onItemSelectedListener != null)
                Dialog_LocationType_Special_NFC.this.onItemSelectedListener.success(Dialog_LocationType_Special_NFC.this.key_Preferenece, type);
            Dialog_LocationType_Special_NFC.this.dismiss();
        }
    };

    /**
     * Calls cancel() on the shared listener type when one is set, then dismisses, leaving the
     * stored preference unchanged.
     */
    private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            if (Dialog_LocationType_Special_NFC.this.onItemSelectedListener != null)
                Dialog_LocationType_Special_NFC.this.onItemSelectedListener.cancel();
            dialog.dismiss();
        }
    };
}
