/*
 * Shows toasts for one activity with a single Toast and custom view built once in the constructor;
 * each call posts to the UI thread, resets duration and text, and shows that same toast again.
 */
package com.vallalor.android.mts.client.common.dialog.normal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;

/**
 * toast管理类.
 * 
 */
public class ToastManager {

	private Activity baseLogicActivity;

	private Toast toast;

	private View toastView;

	private TextView txv;

	public ToastManager(Activity baseLogicActivity) {
		this.baseLogicActivity = baseLogicActivity;
		initToast();
	}

	private void initToast() {
		LayoutInflater inflater = LayoutInflater.from(baseLogicActivity);
		// Inflated with no parent; the message TextView is looked up once and reused by every
		// show.
		toastView = inflater.inflate(R.layout.layout_toastview, null);
		txv = (TextView) toastView.findViewById(R.id.message);

		toast = new Toast(baseLogicActivity);
		toast.setView(toastView);
	}

	public void showToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public void showLongToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public void showToast(final String message, final int time) {
		baseLogicActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				toast.setDuration(time);
				txv.setText(message);
				toast.show();
			}
		});
	}
}
