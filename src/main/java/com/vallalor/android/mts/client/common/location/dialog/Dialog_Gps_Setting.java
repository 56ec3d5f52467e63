/*
 * Shows a two-button dialog asking the user to change location settings for a more precise fix,
 * and reports the user's choices to a GpsSettingListener. The skip button calls goOn and then
 * dismisses. The set button passes context to the inherited startActivity. A checkbox in the
 * inflated layout reports whether checking should continue, as the inverse of its checked state.
 */
package com.vallalor.android.mts.client.common.location.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

/**
 * 提高定位精度的GPS设置对话框
 */
public class Dialog_Gps_Setting extends Dialog_Otherbase {

	public Dialog_Gps_Setting(final Context context,
			GpsSettingListener gpsSettingListener) {
		super(context, "提高定位精度");
		// The listener fields below are initialized after super returns and before this line, so
		// setButton and setButton2 receive non-null listeners.
		this.gpsSettingListener = gpsSettingListener;
		setButton("跳过", onCancelClickListener);
		setButton2("设置", onSettingClickListener);
	}

	String tip1 = "如需获取更精确的定位结果，请您执行以下操作：";

	CheckBox mBox;

	RadioGroup rgp;

	View view;

	@Override
	public View getMidView() {
		// The layout is inflated once and cached, but every call sets the tip text and the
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
				// Checked means stop checking, so the flag sent is the inverse of isChecked; with
				// no listener the change is ignored.
				if (isChecked) {
					if (gpsSettingListener != null) {
						gpsSettingListener.onIsNeedCheckChanged(false);// 是否继续检测GPS
					}

				} else {
					if (gpsSettingListener != null) {
						gpsSettingListener.onIsNeedCheckChanged(true);// 继续检测GPS
					}
				}
			}
		});

		return view;
	}

	private DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (gpsSettingListener != null) {
				gpsSettingListener.goOn();
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener onSettingClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Unlike skip, this neither dismisses the dialog nor notifies the listener.
			startActivity(context);
		}
	};

	@Override
	public int getWhich() {
		return 0;
	}

	public interface GpsSettingListener {
		public void onIsNeedCheckChanged(boolean isNeedCheck);

		public void goOn();
	}

	GpsSettingListener gpsSettingListener;

}
