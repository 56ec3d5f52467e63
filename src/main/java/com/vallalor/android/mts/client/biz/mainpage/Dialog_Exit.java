/*
 * Builds the exit confirmation dialog on Dialog_Base, with a fixed question as title and an empty
 * vertical layout as the middle view. The getters give Dialog_Base one drawable for the whole
 * dialog and 0 for the other backgrounds and for getWhich.
 */
package com.vallalor.android.mts.client.biz.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Base;

public class Dialog_Exit extends Dialog_Base {

	LinearLayout layout ;
	public Dialog_Exit(Context context,DialogInterface.OnClickListener onClickListener) {
		super(context, "确定要退出系统吗？");
		layout = new LinearLayout(context);
		layout.setPadding(10, 0, 10, 0);
		layout.removeAllViews();
		layout.setOrientation(LinearLayout.VERTICAL);
		// Confirm hands the click to the caller's listener; cancel only dismisses.
		setButton2("确定",onClickListener);
		setButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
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
		return layout;
	}

}
