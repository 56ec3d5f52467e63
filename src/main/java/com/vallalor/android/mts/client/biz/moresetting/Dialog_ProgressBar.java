/*
 * Download dialog whose middle view is a progress bar with a percent label, and whose cancel
 * button runs the caller's listener; the caller pushes updates through setProgress.
 */
package com.vallalor.android.mts.client.biz.moresetting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Base;

public class Dialog_ProgressBar extends Dialog_Base {
	View view;
	ProgressBar bar;
	TextView tv_progress;

	public Dialog_ProgressBar(Context act,
			DialogInterface.OnClickListener onClickListener) {
		super(act, "下载");

		view = LayoutInflater.from(act).inflate(R.layout.layout_progress, null);
		bar = (ProgressBar) view.findViewById(R.id.pb);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		this.setButton("取消", onClickListener);
	}

	/**
	 * Sets the bar and the label from one value, so 42 gives the bar 42 and the text "42%". The
	 * label reads as a percentage whatever the bar's maximum is, and since it touches views it
	 * belongs on the UI thread.
	 */
	public void setProgress(int value) {
		bar.setProgress(value);
		tv_progress.setText(value + "%");
	}

	@Override
	public int getWhich() {
		return 0;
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

	@Override
	public View getMidView() {
		return view;
	}

}
