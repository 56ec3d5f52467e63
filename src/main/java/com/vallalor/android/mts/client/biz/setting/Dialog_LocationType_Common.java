/*
 * A picker dialog for the location mode, with fast network, GPS and CT base-station options in a
 * radio group and a cancel button. show() checks the button for the mode saved under a fixed key
 * in the default SharedPreferences, then attaches the change listener. Picking a button saves its
 * code, commits, reports the key and code to the optional listener's success, and dismisses.
 * Cancel reports cancel and dismisses. getMidView inflates the layout once and colors parts of
 * both hints red.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

/**
 * 定位方式设置弹窗
 */
public class Dialog_LocationType_Common extends Dialog_Otherbase implements ClientLocationType {
	
	SharedPreferences preference;
	String key_Preferenece;
	OnItemSelectedListener onItemSelectedListener;
	RadioGroup rgp;       
	 
     View view;
     String tips1 = "一般情况下，推荐您使用快速网络定位，并建议保持开启手机wifi开关，偏远地区使用该设置可能定位偏差较大(因热点、基站少)";
     String tips2 = "如对定位精度要求较高，推荐您在室外环境下使用精确GPS定位，中国电信CTWAP网络可以加快定位速度";
    
    public Dialog_LocationType_Common(Context context,OnItemSelectedListener onItemSelectedListener) {		
		super(context, "定位方式设置");
		preference = PreferenceManager.getDefaultSharedPreferences(context);
		// The same key is passed to success, so the caller learns which preference changed.
		key_Preferenece = "PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_COMMON";
		this.onItemSelectedListener = onItemSelectedListener ;
		
		setButton("取消", this.onCancelClickListener);
	}	
    

     
	@Override
	public int getWhich() {
		return 0;
	}
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {			
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids outside the three buttons, including -1 when the group is cleared, fall through
			// with type 0, the fast code.
			int type = 0;
			switch(checkedId){
			case R.id.rdb_item_fast:
				type = ClientLocationType.LOCATIONTYPE_FAST;
				break;
			case R.id.rdb_item_gps:
				type = ClientLocationType.LOCATIONTYPE_GPS;
				break;
			case R.id.rdb_item_ct:
				type = ClientLocationType.LOCATIONTYPE_CT;
				break;
			}
			
			// commit() writes synchronously, so the value is stored before success is called.
			SharedPreferences.Editor edit = preference.edit();
			edit.putInt(key_Preferenece, type);
			edit.commit();
			
			if(onItemSelectedListener!=null){
				onItemSelectedListener.success(key_Preferenece,type);
			}
			dismiss();
		}
	};
	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(onItemSelectedListener!=null){
				onItemSelectedListener.cancel();
			}
			dialog.dismiss();
		}
	};
	@Override
	public View getMidView() {
		 if(view==null){
	    	 view = getLayoutInflater().inflate(R.layout.dialog_locationtype_common, null);
	     }
		 TextView txv_tip1 = (TextView)view.findViewById(R.id.txv_gps_tip);
		 
		 TextView txv_tip2 = (TextView)view.findViewById(R.id.txv_tip2);
		 
		 //变颜色
		 SpannableStringBuilder tip1 = new SpannableStringBuilder(tips1);
		 // Offsets are char indices into tips1, with the end exclusive: 11 to 17 colors six
		 // characters. Editing the text requires moving these ranges, and an end beyond the text
		 // length makes setSpan throw.
		 tip1.setSpan(new ForegroundColorSpan(Color.RED), 11, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		 tip1.setSpan(new ForegroundColorSpan(Color.RED), 21, 33, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		 txv_tip1.setText(tip1);		 
		 SpannableStringBuilder tip2 = new SpannableStringBuilder(tips2);
		 // The three ranges need tips2 to be at least 41 chars long.
		 tip2.setSpan(new ForegroundColorSpan(Color.RED), 15, 20,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		 tip2.setSpan(new ForegroundColorSpan(Color.RED), 22, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		 tip2.setSpan(new ForegroundColorSpan(Color.RED), 34, 41, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		 txv_tip2.setText(tip2);
		 
		 // rgp is assigned only here. show() uses it after super.show(), so this method must have
		 // run by then.
		 rgp = (RadioGroup)view.findViewById(R.id.rgp_main);

		return view;
	}
	/**
	 * The listener is attached after the saved choice is restored, so the restore itself is not
	 * saved, reported or dismissed.
	 */
	@Override
	public void show() {
		super.show();
		
		// A missing key yields 0, which checks the fast button. Saved codes 3 or 4 match no case
		// and check nothing.
		int type = preference.getInt(key_Preferenece, 0);
		switch(type){
		case ClientLocationType.LOCATIONTYPE_FAST:
			rgp.check(R.id.rdb_item_fast);
			break;
		case ClientLocationType.LOCATIONTYPE_GPS:
			rgp.check(R.id.rdb_item_gps);
			break;
		case ClientLocationType.LOCATIONTYPE_CT:
			rgp.check(R.id.rdb_item_ct);
			break;
		}
		rgp.setOnCheckedChangeListener(listener);
	}
	public interface OnItemSelectedListener {
		void cancel();		   
		void success(String key,int value);
	}
}
