/*
 * Builds the pop-up for a due reminder. The header reads the fixed label plus min, and the body
 * shows the title and, only when content is non-empty, a content section. The close button and a
 * cancel both call the same listener, the cancel path with which 0, so the caller handles both
 * alike. The overrides supply the middle view, one whole background, an info icon and text size
 * 16, and return 0 for the three section backgrounds.
 */
package com.vallalor.android.mts.client.biz.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Base;

/**
 * 日程提醒弹窗
 * 
 */
public class Dialog_RemindAlert extends Dialog_Base {
	View view;
	DialogInterface.OnClickListener cancelListener;

	public Dialog_RemindAlert(Context context, String min, String title, String content, DialogInterface.OnClickListener cancelListener) {
		super(context, "日程提醒" + " " + min);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.dialog_remind, null);
		View layout_content = view.findViewById(R.id.layout_content);
		TextView txv_remindmsg = (TextView) view.findViewById(R.id.txv_remindmsg);
		TextView txv_remindcontent = (TextView) view.findViewById(R.id.txv_remindcontent);
		txv_remindmsg.setText(title);
		txv_remindcontent.setText(content);
		if (TextUtils.isEmpty(content))
			layout_content.setVisibility(View.GONE);
		setButton("关闭", cancelListener);
		// Kept in a field so the cancel handler below reaches the same listener.
		this.cancelListener = cancelListener;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Dialog_RemindAlert.this.cancelListener.onClick(dialogInterface, 0);
			}
		});
	}

	@Override
	public int getWhich() {
		return 0;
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
	public int getAllBackground() {
		return R.drawable.bg_dialog_tip;
	}

	@Override
	public View getMidView() {
		return view;
	}

	@Override
	protected int getTitleIconSrc() {
		return R.drawable.icon_dialog_info;
	}

	@Override
	protected int getTitleTextSize() {
		return 16;
	}
}
