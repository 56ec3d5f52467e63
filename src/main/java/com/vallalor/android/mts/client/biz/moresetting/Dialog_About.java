package com.vallalor.android.mts.client.biz.moresetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Base;
import com.vallalor.android.mts.client.global.G;

public class Dialog_About extends Dialog_Base {

	@Override
	public int getWhich() {
		return 0;
	}

	public Dialog_About(Context act) {
		super(act, "关于");

		// The layout is inflated with a null parent, so its root layout params are not resolved
		// against any container.
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_copyright, null);
		TextView txv_version = (TextView) view.findViewById(R.id.txv_version);
		txv_version.setText("外勤助手(Android) v3.5.1 Build " + G.VERSION_BUILD);
		setCancelable(true);
		this.setButton("关闭", null);

	}

	@Override
	public int getAllBackground() {
		return R.drawable.bg_dialog_tip;
	}

	@Override
	public int getUpperBackground() {
		return 0;
	}

	@Override
	public int getBodyBackground() {
		return 0;
	}

	@Override
	public int getBottomBackground() {
		return 0;
	}

	View view;

	@Override
	public View getMidView() {
		return view;
	}

}
