/*
 * A tip dialog offering 跳过 (skip) and 设置 (settings), with a middle view of a hint and a checkbox.
 * Skip reports cancel to the optional listener and dismisses. Settings runs the startActivity
 * override below, which opens the system wireless settings screen. The middle view is inflated
 * once and kept, and each toggle of the checkbox is stored through P's customer-detail WiFi
 * preference under a fixed key.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.global.P;

public class Dialog_CustomerDetail_LocationType_FastTipWIFI  extends Dialog_Otherbase implements ClientLocationType {
	
	SharedPreferences preference;
	String key_Preferenece;
	OnItemSelectedListener onItemSelectedListener;
	RadioGroup rgp;       
	CheckBox mBox;
    View view;
    String tip1 = "如需获取更精确的定位结果，请您执行以下操作：";
    
    public Dialog_CustomerDetail_LocationType_FastTipWIFI(Context context,String key_Preferenece,OnItemSelectedListener onItemSelectedListener) {		
		super(context, "提高定位精度");
		preference = PreferenceManager.getDefaultSharedPreferences(context);
		this.key_Preferenece = key_Preferenece;
		this.onItemSelectedListener = onItemSelectedListener ;
		setButton("跳过", this.onCancelClickListener);
		// The listener fields passed here are already set, since field initializers run right
		// after super returns and before this body.
		setButton2("设置", this.onSettingClickListener);	
	}	
     
	@Override
	public int getWhich() {
		return 0;
	}
	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// cancel is skipped when no listener was supplied; dismissal happens either way.
			if(onItemSelectedListener!=null){
				onItemSelectedListener.cancel();
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener onSettingClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			startActivity(context);
		}
	};
	@Override
	public View getMidView() {
		 // Only the first call inflates; later calls reuse the view but redo the text and swap in
		 // a new checkbox listener.
		 if(view==null){
	    	 view = getLayoutInflater().inflate(R.layout.dialog_customerdetail_locationtype_fast_wifi, null);
	     }
		 TextView txv_tips1 = (TextView)view.findViewById(R.id.txv_customerdetail_wifi_tip);
	     SpannableStringBuilder tips1 = new SpannableStringBuilder(tip1);
	 	txv_tips1.setText(tips1);
		
	 	mBox = (CheckBox)view.findViewById(R.id.cb_customerdetail_wifi);
	 	
	 	mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writing false as well keeps the saved flag in step with the latest toggle.
				if(isChecked){				
					P.putCustomerDetailWiFiBooleanPerferenceValue(context, "cta_v1.9.6_tip", true);
				}else {				
					P.putCustomerDetailWiFiBooleanPerferenceValue(context, "cta_v1.9.6_tip", false);
				}
			}
		});
	 	
		return view;
	}
	public interface OnItemSelectedListener {
		void cancel();		   
		void success(String key,int value);
	}
	/**
	 * Opens the system wireless settings screen. If no activity can handle that intent, the
	 * ActivityNotFoundException is caught and a short toast with the wireless_settings_error
	 * string is shown. The dialog is left open in both cases.
	 */
	@Override
	protected void startActivity(Context context) {
		
		try {
			
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			context.startActivity(intent);
					 
		} catch (ActivityNotFoundException e) {
			String message = context.getResources().getString(R.string.wireless_settings_error);
			
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
}
