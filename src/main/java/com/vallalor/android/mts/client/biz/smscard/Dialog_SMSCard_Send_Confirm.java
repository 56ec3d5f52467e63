/*
 * Confirmation dialog titled with the app name, whose middle view shows a tip containing the phone
 * number in a highlight colour and a checkbox. The activity reads that checkbox through
 * isAddToWhiteList to decide whether the number joins the white list.
 */
package com.vallalor.android.mts.client.biz.smscard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

public class Dialog_SMSCard_Send_Confirm extends Dialog_Otherbase {

	@Override
	public int getWhich() {
		return 0;
	}
	
	private View view;
	private Context context;
	private CheckBox checkBoxNotSendAgain;
	private TextView textViewSendConfirmTip;
	private StringBuffer sendTips = new StringBuffer();
	private String phoneNumber;
	private String tipPre;
	private String tipEnd;
	
	/**
	 * The context is kept for the resource lookups done in getMidView.
	 */
	public Dialog_SMSCard_Send_Confirm(Context context, String phoneNumber) {
		super(context, context.getResources().getString(R.string.app_name));
		this.context = context;
		this.phoneNumber = phoneNumber;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getMidView() {
		// The view is inflated only once, but the tip text and checkbox listener are set on every
		// call.
		if (this.view == null) {
			this.view = getLayoutInflater().inflate(R.layout.dialog_smscard_send_confirm, null);
		}

		textViewSendConfirmTip = (TextView)view.findViewById(R.id.tv_sms_sendconfirm_tip);
		tipPre = context.getResources().getString(R.string.sms_card_send_confirm_tip_pre);
		tipEnd = context.getResources().getString(R.string.sms_card_send_confirm_tip_end);
		// The tip reads prefix, then number, then ending.
		sendTips = sendTips.append(tipPre).append(phoneNumber).append(tipEnd);
		
		SpannableStringBuilder style = new SpannableStringBuilder(sendTips.toString());
		// The colour span starts where the number begins and covers 11 characters; with a
		// 5-character prefix it spans 5 to 16, covering an 11-digit number in full.
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.weekname_color)), 
				tipPre.length(), 
				tipPre.length() + 11, 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textViewSendConfirmTip.setText(style);
		
		checkBoxNotSendAgain = (CheckBox)view.findViewById(R.id.cb_sms_notsend_again);
		checkBoxNotSendAgain.setOnCheckedChangeListener(this.onCheckChangedListener);
		
		return view;
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Does nothing; the checkbox state is read on demand instead.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	
	/**
	 * Uses the checkbox assigned in getMidView, so it is only valid after that method has run.
	 */
	public boolean isAddToWhiteList() {
		return checkBoxNotSendAgain.isChecked();
	}
	
	public static interface OnItemSelectedListener {
		public abstract void success(final int weekNo);

		public abstract void cancel();
	}
	

}
