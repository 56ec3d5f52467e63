/*
 * Asks the user to adjust wireless network settings while indoors for a more precise location, and
 * reuses the GPS dialog's layout and checkbox ids. Skip calls goOn on the WifiSettingListener and
 * then dismisses. The set button runs the overridden startActivity, which opens the system
 * wireless settings screen. The checkbox reports to the listener whether checking should continue.
 */
package com.vallalor.android.mts.client.common.location.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

/**
 * 提高定位精度的无线网络设置对话框
 */
public class Dialog_Wifi_Setting extends Dialog_Otherbase {

	public Dialog_Wifi_Setting(final Context context,
			WifiSettingListener settingListener) {
		super(context, "提高定位精度");
		// Field initializers have already run after super, so the two click listeners passed below
		// are non-null.
		this.wifiSettingListener = settingListener;
		setButton("跳过", onCancelClickListener);
		setButton2("设置", onSettingClickListener);
	}

	String tip1 = "如需获取更精确的定位结果，请您在室内时执行以下操作：";

	CheckBox mBox;

	View view;

	@Override
	public View getMidView() {
		// The layout is inflated only on the first call; later calls reuse it but set the text and
		// checkbox listener again.
		if (view == null)
			view = getLayoutInflater().inflate(
					R.layout.dialog_common_locationtype_fast_gps, null);

		TextView txv_tips1 = (TextView) view.findViewById(R.id.txv_common_tip);
		SpannableStringBuilder tips1 = new SpannableStringBuilder(tip1);
		txv_tips1.setText(tips1);

		mBox = (CheckBox) view.findViewById(R.id.cb_common_item_gps);
		mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the box sends false, meaning stop checking, and unticking sends true; a
				// null listener makes both a no-op.
				if (isChecked) {
					if (wifiSettingListener != null) {
						wifiSettingListener.onIsNeedCheckChanged(false);// 是否继续检测wifi
					}

				} else {
					if (wifiSettingListener != null) {
						wifiSettingListener.onIsNeedCheckChanged(true);// 继续检测wifi
					}
				}
			}
		});

		return view;
	}

	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// goOn runs before dismiss is called, so the listener is notified while the dialog has
			// not yet been dismissed.
			if (wifiSettingListener != null) {
				wifiSettingListener.goOn();
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener onSettingClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(context);
		}
	};

	@Override
	protected void startActivity(Context context) {
		// If no activity handles ACTION_WIRELESS_SETTINGS, the ActivityNotFoundException is caught
		// and a short toast with the wireless_settings_error string is shown instead.
		try {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String tip = context.getResources().getString(
					R.string.wireless_settings_error);
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getWhich() {
		return 0;
	}

	public interface WifiSettingListener {
		public void onIsNeedCheckChanged(boolean isNeedCheck);

		public void goOn();
	}

	WifiSettingListener wifiSettingListener;

}
