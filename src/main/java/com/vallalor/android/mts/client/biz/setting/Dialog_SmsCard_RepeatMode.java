/*
 * Shows a dialog of four radio buttons for the SMS card repeat mode and keeps the choice as an int
 * preference. When shown, it reads the stored value (1 if none) and checks the matching button.
 * Tapping a button writes its code, 0 to 3, back to the same key, reports it through
 * OnItemSelectedListener.success and closes the dialog. The cancel button reports cancel instead
 * and closes without writing anything.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.global.P;

public class Dialog_SmsCard_RepeatMode extends Dialog_Otherbase {

	private RadioGroup rgp;
	private RadioButton rdb_item_1day;
	private RadioButton rdb_item_7day;
	private RadioButton rdb_item_30day;
	private RadioButton rdb_item_smschange;
	private View view;
	private OnItemSelectedListener onItemSelectedListener;

	/**
	 * The listener may be null; both click paths check it before calling it.
	 */
	public Dialog_SmsCard_RepeatMode(Context context, OnItemSelectedListener onItemSelectedListener) {
		super(context, "重复发送");
		this.onItemSelectedListener = onItemSelectedListener;
		setButton("取消", onCancelClickListener);
	}
	@SuppressLint("InflateParams")
	@Override
	public View getMidView() {
		// The layout is inflated once and cached, but the lookups and click listeners below are
		// redone on every call, against the same cached view.
		if (view == null) {
			view = getLayoutInflater().inflate(
					R.layout.dialog_smscard_repeat_model, null);
		}
		rgp = (RadioGroup) view.findViewById(R.id.rgp_main);
		rdb_item_1day = (RadioButton) view.findViewById(R.id.rdb_item_1day);
		rdb_item_7day = (RadioButton) view.findViewById(R.id.rdb_item_7day);
		rdb_item_30day = (RadioButton) view.findViewById(R.id.rdb_item_30day);
		rdb_item_smschange = (RadioButton) view
				.findViewById(R.id.rdb_item_smschange);

		// These are click listeners, not a checked-change listener, so calling rgp.check in show
		// neither writes the preference nor dismisses the dialog.
		rdb_item_1day.setOnClickListener(onRadioButtonClickListener);
		rdb_item_7day.setOnClickListener(onRadioButtonClickListener);
		rdb_item_30day.setOnClickListener(onRadioButtonClickListener);
		rdb_item_smschange.setOnClickListener(onRadioButtonClickListener);
		return view;
	}

	@Override
	public void show() {
		super.show();
		// rgp must already be set by getMidView when this runs. Stored codes map 0 to 1 day, 1 to
		// 7 days, 2 to 30 days and 3 to SMS change; any other value leaves no button checked.
		int type = P
				.getSmsCardIntPerferenceValue(
						context,
						"PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY",
						1);
		switch (type) {
		case 0:
			rgp.check(R.id.rdb_item_1day);
			break;
		case 1:
			rgp.check(R.id.rdb_item_7day);
			break;
		case 2:
			rgp.check(R.id.rdb_item_30day);
			break;
		case 3:
			rgp.check(R.id.rdb_item_smschange);
			break;
		}
	}

	private View.OnClickListener onRadioButtonClickListener = new View.OnClickListener() {
		// type lives on the listener, so a view id that matches no case reuses the last value,
		// which is 1 before any click.
		int type = 1;// 默认为7天

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rdb_item_1day:
				type = 0;
				break;
			case R.id.rdb_item_7day:
				type = 1;
				break;
			case R.id.rdb_item_30day:
				type = 2;
				break;
			case R.id.rdb_item_smschange:
				type = 3;
				break;

			}

			// Example: tapping the 30-day button stores 2 and passes 2 to success before the
			// dialog is dismissed.
			P
					.putSmsCardIntPerferenceValue(
							context,
							"PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY",
							type);

			if (onItemSelectedListener != null) {
				onItemSelectedListener.success(type);
			}
			dismiss();

		}
	};

	@Override
	public int getWhich() {
		return 0;
	}

	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (onItemSelectedListener != null) {
				onItemSelectedListener.cancel();
			}
			dialog.dismiss();
		}
	};

	public interface OnItemSelectedListener {
		public void success(int type);

		public void cancel();
	}

}
