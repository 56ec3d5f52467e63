/*
 * A prompt with 跳过 (skip) and 设置 (settings) buttons whose middle view holds a hint and a checkbox.
 * Skip calls cancel on the listener when one was given, then dismisses. Settings delegates to the
 * base class's startActivity, which this class does not override. The middle view is built once
 * and cached, and every checkbox toggle saves the checked state through P's customer-detail GPS
 * preference under a fixed key.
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

public class Dialog_CustomerDetail_LocationType_FastTipGPS extends Dialog_Otherbase implements ClientLocationType {
	

	SharedPreferences preference;
	String key_Preferenece;
	OnItemSelectedListener onItemSelectedListener;
	RadioGroup rgp;
	CheckBox mBox;
	View view;
    String tip1 = "如需获取更精确的定位结果，请您在室外时执行以下操作：";
    
    public Dialog_CustomerDetail_LocationType_FastTipGPS(Context context,String key_Preferenece,OnItemSelectedListener onItemSelectedListener) {		
		super(context, "提高定位精度");
		preference = PreferenceManager.getDefaultSharedPreferences(context);
		this.key_Preferenece = key_Preferenece;
		this.onItemSelectedListener = onItemSelectedListener ;
		setButton("跳过", this.onCancelClickListener);
		// onCancelClickListener and onSettingClickListener are non-null here because instance
		// initializers run before the constructor body.
		setButton2("设置", this.onSettingClickListener);	
	}	     
	
	@Override
	public int getWhich() {
		
		return 0;
	}
	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// A null listener is tolerated; the dialog still dismisses.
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
		 // The view is cached after the first inflation, but the lookups, the text and the
		 // checkbox listener below run on every call.
		 if(view==null){
	    	 view = getLayoutInflater().inflate(R.layout.dialog_customerdetail_locationtype_fast_gps, null);
	     }
		 TextView txv_tips1 = (TextView)view.findViewById(R.id.txv_customerdetail_tip);
	     SpannableStringBuilder tips1 = new SpannableStringBuilder(tip1);	
	 	txv_tips1.setText(tips1);
	 	
	 	mBox = (CheckBox)view.findViewById(R.id.cb_customerdetail_item_gps);
	 	
	 	mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				
				// Both branches write, so the stored flag follows the latest toggle; nothing here
				// reads it back to preset the box.
				if(isChecked){				
					P.putCustomerDetailGpsBooleanPerferenceValue(context, "cta_v1.9.6_tip", true);
				}else {				
					P.putCustomerDetailGpsBooleanPerferenceValue(context, "cta_v1.9.6_tip", false);
				}
			}
		});
		return view;
	}
	/**
	 * This dialog calls only cancel.
	 */
	public interface OnItemSelectedListener {
		void cancel();		   
		void success(String key,int value);
	}
	
}
