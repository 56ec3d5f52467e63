/*
 * A variant of Dialog_Tips with bigger message text, extra padding, a reminder-time icon left of
 * the message, a wider body, a taller button row, and black text on the message and the buttons.
 * Both constructors run the parent constructor first, then the three message setters, which work
 * on the txv_msg the parent has set up. The remaining protected methods change sizing and button
 * styling that the parent dialog applies.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

public class Dialog_FullTips extends Dialog_Tips {

	public Dialog_FullTips(Context context, int type, String title, String text) {
		super(context, type, title, text);
		// These calls must come after super(...), because they style views the parent constructor
		// creates.
		setTextSize();
		setTextPadding();
		setTextLeftDrawable();
	}

	/**
	 * 位置信息弹出对话框
	 */
	public Dialog_FullTips(Context context, int type, String title, SpannableString text,
						   View.OnClickListener clickListener) {
		super(context, type, title, text,clickListener);
		setTextSize();
		setTextPadding();
		setTextLeftDrawable();
	}

	protected void setDialogWidth() {
		ViewGroup.LayoutParams lp = dialog_layout_base.getLayoutParams();
		// The width is the client width less 20dp; for example, 1080px at density 3 gives 1080 -
		// 60 = 1020px.
		lp.width = UIUtils.GetWidthOfClient((Activity) context) - UIUtils.convertDip2Px(context, 20);
		dialog_layout_base.setLayoutParams(lp);
	}

	protected void setTextViewSize() {
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	protected void setButtonLayoutHeight() {
		ViewGroup.LayoutParams lp = layout_btm.getLayoutParams();
		lp.height = UIUtils.convertDip2Px(context, 50);
		layout_btm.setLayoutParams(lp);
	}

	protected void setTextSize() {
		txv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	}

	protected void setTextPadding() {
		int padding = UIUtils.convertDip2Px(context, 15);
		// The right padding is 0, and the bottom is padding plus a third of it; 15dp at density 3
		// is 45px, so the bottom gets 45 + 15 = 60px.
		txv_msg.setPadding(padding, padding, 0,  padding / 3 + padding);
	}

	protected void setTextLeftDrawable() {
		Drawable leftImg = context.getResources().getDrawable(R.drawable.icon_reminder_time);
		// setCompoundDrawables draws a drawable only within its set bounds, so the bounds come
		// from its minimum size first.
		leftImg.setBounds(0, 0, leftImg.getMinimumWidth(), leftImg.getMinimumHeight());
		txv_msg.setCompoundDrawables(leftImg, null, null, null);

		int drawablePading = UIUtils.convertDip2Px(context, 5);
		txv_msg.setCompoundDrawablePadding(drawablePading);
	}

	/**
	 * 直接全部设置成黑色
	 */
	protected void setMainBtn(Button btn) {
		// The parent's main-button styling runs first; afterwards the message and every present
		// button are forced to black, and null buttons are skipped.
		super.setMainBtn(btn);
		int textColor = context.getResources().getColor(R.color.mts_black);
		txv_msg.setTextColor(textColor);

		if (btn1 != null) {
			btn1.setTextColor(textColor);
		}
		if (btn2 != null) {
			btn2.setTextColor(textColor);
		}
		if (btn3 != null) {
			btn3.setTextColor(textColor);
		}
	}
}
