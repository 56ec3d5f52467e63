/*
 * Shows and dismisses dialogs for one activity, posting most work through runOnUiThread so callers
 * need not be on the UI thread. The yes/no, alert, simple and normal variants all call
 * showFullDialog with fixed labels, while the list, choice and spinner methods build their own
 * dialog classes. Every posted show stores its dialog in currentDialog for onDestory to close, and
 * the spinner dialog is also kept in its own field for reuse.
 */
package com.vallalor.android.mts.client.common.dialog.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vallalor.android.mts.client.common.dialog.Dialog_EditText;
import com.vallalor.android.mts.client.common.dialog.Dialog_ListSelect;
import com.vallalor.android.mts.client.common.dialog.Dialog_SingleSelect;
import com.vallalor.android.mts.client.common.dialog.Dialog_SpinnerDialog;
import com.vallalor.android.mts.client.common.dialog.Dialog_Tips;
import com.vallalor.android.mts.client.common.dialog.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog 管理类.
 * 
 */
public class DialogManager implements IDialogManager {

	private Activity baseLogicActivity;

	/**
	 * Overwritten by each posted show, so onDestory reaches only the latest of them.
	 */
	private Dialog currentDialog;

	public DialogManager(Activity baseLogicActivity) {
		this.baseLogicActivity = baseLogicActivity;
	}

	/**
	 * Detaches the cancel listener and then dismisses; nothing happens when no dialog was shown or
	 * the last one is already closed.
	 */
	public void onDestory() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.setOnCancelListener(null);
			currentDialog.dismiss();
		}
	}

	@Override
	public void showFullDialog(final String title, final String message, final String firstText, final String secondText, final String thirdText,
			final DialogInterface.OnClickListener firstlistener, final DialogInterface.OnClickListener secondListener, final DialogInterface.OnClickListener thirdListener) {
		baseLogicActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog_Tips dialog = new Dialog_Tips(baseLogicActivity, DialogInterface.BUTTON1, title, message);
				// The back key cannot cancel it.
				dialog.setCancelable(false);
				dialog.setButton(firstText, firstlistener);
				// firstText always goes to setButton first; a non-empty thirdText then sends it to
				// setButton3, otherwise a non-empty secondText sends it to setButton2, and
				// setButton gets the last text given. Example: showYesNoDialog has no third text,
				// so the confirm label and oklistener go to setButton2 and the cancel label to
				// setButton.
				if (!TextUtils.isEmpty(thirdText)) {
					dialog.setButton3(firstText, firstlistener);
					dialog.setButton(thirdText, thirdListener);
					dialog.setButton2(secondText, secondListener);
				} else if (!TextUtils.isEmpty(secondText)) {
					dialog.setButton2(firstText, firstlistener);
					dialog.setButton(secondText, secondListener);
				}
				currentDialog = dialog;
				dialog.show();
			}
		});
	}

	@Override
	public void showYesNoDialog(String title, String message, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancellistener) {
		showFullDialog(title, message, "确定", "取消", null, oklistener, cancellistener, null);
	}

	@Override
	public void showErrorAlertDialog(String title, String message) {
		showFullDialog(title, message, "确定", null, null, null, null, null);
	}

	@Override
	public void showInfoAlertDialog(String title, String message) {
		showFullDialog(title, message, "我知道了...", null, null, null, null, null);
	}

	@Override
	public void showSimpleDialog(String title, String message, DialogInterface.OnClickListener listener) {
		showFullDialog(title, message, "确定", null, null, listener, null, null);
	}

	@Override
	public void showNormalDialog(String title, String message, DialogInterface.OnClickListener listener) {
		// The cancel label carries a null listener, so only the confirm button reaches the
		// caller's listener.
		showFullDialog(title, message, "确定", "取消", null, listener, null, null);
	}

	public void showEditDialog(String title, String message, final Dialog_EditText.OnConfirmClickListener listener) {
		showEditDialog(title, message, null, listener);
	}

	@Override
	public void showEditDialog(String title, String message, String defaultEditContent, final Dialog_EditText.OnConfirmClickListener listener) {
		// Not posted to the UI thread and not kept in currentDialog, so onDestory leaves it open.
		new Dialog_EditText(baseLogicActivity, title, message, defaultEditContent, listener).show();
	}

	/**
	 * Created on first use and reused afterwards, so later calls only change its message.
	 */
	Dialog_SpinnerDialog spinnerDialog;

	@Override
	public void showSpinnerDialog(final String message) {
		baseLogicActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (spinnerDialog == null) {
					spinnerDialog = new Dialog_SpinnerDialog(baseLogicActivity, false);
					spinnerDialog.setCancelable(false);
				}
				// The message updates even when the spinner is already visible; show is skipped if
				// it is visible or the activity is finishing.
				spinnerDialog.setMessage(message);
				currentDialog = spinnerDialog;
				if (!spinnerDialog.isShowing()) {
					if (baseLogicActivity != null && !baseLogicActivity.isFinishing()) {
						spinnerDialog.show();
					}
				}
			}
		});
	}

	@Override
	public void dismissSpinnerDialog() {
		baseLogicActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped while the activity is finishing; the instance stays for the next
				// showSpinnerDialog.
				if (baseLogicActivity != null && !baseLogicActivity.isFinishing()) {
					if (spinnerDialog != null && spinnerDialog.isShowing()) {
						spinnerDialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void showSelectListDialog(final String title, final String[] items, final DialogInterface.OnClickListener listener) {
		baseLogicActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<String> datasource = new ArrayList<String>();
				for (int i = 0; i < items.length; i++) {
					datasource.add(items[i]);
				}
				Dialog_ListSelect dialog = new Dialog_ListSelect(baseLogicActivity, title, datasource, listener);
				currentDialog = dialog;
				dialog.show();
			}
		});
	}

	@Override
	public void showSingleChoiceDialog(final String title, final String[] items, final int selectedindex, final DialogInterface.OnClickListener selectListener) {

		baseLogicActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<KeyValuePair<String>> datasource = new ArrayList<KeyValuePair<String>>();

				// Each item is both the key and the value of its pair.
				for (int i = 0; i < items.length; i++) {
					datasource.add(new KeyValuePair<String>(items[i], items[i]));
				}

				String defaultItem = "";
				// A negative index means no preselection and an empty default; otherwise it must
				// be below items.length or the lookup throws ArrayIndexOutOfBoundsException.
				if (selectedindex >= 0) {
					defaultItem = items[selectedindex];
				}

				Dialog_SingleSelect<String> dialog = new Dialog_SingleSelect<String>(baseLogicActivity, title, datasource, defaultItem, selectListener);
				currentDialog = dialog;
				dialog.show();

			}
		});
	}

}
