/*
 * Lets the user write a reply to a work item and submit it. The work id and reply id come from the
 * intent, and an optional name is prefilled as "@name ". A bottom bar opens
 * Activity_AdminContacts, and the admins it returns are inserted at the cursor as "@name "
 * mentions. Submitting asks for a yes/no confirmation first, then posts the text through
 * PostReplyThread. The screen closes only after a successful post.
 */
package com.vallalor.android.mts.client.biz.work;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.work.PostReplyListener;
import com.vallalor.android.mts.client.biz.protocal.work.PostReplyThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.layout.edittext.at.EditText_AT;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Activity_Reply extends SimpleActivity {
	public static final String INTENT_NAME_REPLY = "name";
	public static final String INTENT_ID_REPLY = "reply";
	public static final String INTENT_ID_WORK = "workId";
	/** 文本输入框 */
	EditText_AT edt_text;
	View layout_bottom;

	/**
	 * Both values come from intent extras and are passed unchanged to PostReplyThread; they are
	 * null when the extra is missing.
	 */
	String workId,reply;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply, R.layout.layout_buttons_reply);
		setTitle("写回复");
		edt_text = (EditText_AT) findViewById(R.id.edt_text);
		layout_bottom = findViewById(R.id.layout_bottom);
		edt_text.setLength(300);
		edt_text.setMinLines(8);
		setRightButton(R.drawable.ic_ok, "提交", onRightButtonClickListener);
		layout_bottom.setOnClickListener(onViewClickListener);
		String name = getIntent().getStringExtra(INTENT_NAME_REPLY);
		workId = getIntent().getStringExtra(INTENT_ID_WORK);
		reply = getIntent().getStringExtra(INTENT_ID_REPLY);
		// For example, name "Li" puts "@Li " in the editor. The cursor is moved to the end before
		// buildAtText, so typing continues after the mention.
		if(!TextUtils.isEmpty(name)){
			edt_text.setText("@"+name+" ");
			edt_text.edit.setSelection(edt_text.getText().length());
			edt_text.buildAtText();
		}
	}

	private View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == layout_bottom) {
				// Passing null opens the picker with nothing preselected; its result comes back
				// through onActivityResult under REQUESTCODE.
				Activity_AdminContacts.startActivity(Activity_Reply.this, null);
			}
		}
	};	

	private CtsiHeaderBar.OnCtsiMenuItemClickListener onRightButtonClickListener = new CtsiHeaderBar.OnCtsiMenuItemClickListener() {
		@Override
		public void onClick(MenuItem item) {
			// Nothing is sent until the user confirms; a null negative listener means "no" only
			// closes the dialog.
			getDialogManager().showYesNoDialog("提示", "是否提交回复？", onSubmit, null);
		}
	};

	private DialogInterface.OnClickListener onSubmit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// The text is read when the user confirms, not when the button was pressed, so it
			// matches what was on screen at confirmation.
			new PostReplyThread(Activity_Reply.this, workId, edt_text.getText(), reply, postReplyListener).start();
		}
	};
	
	 private PostReplyListener postReplyListener = new PostReplyListener() {
			@Override
			public void onUnavaiableNetwork() {
				dismissSpinnerDialog();
	            showToast(getResources().getString(R.string.tips_unavaliable_network));
			}

			@Override
			public void onTimeout() {
				dismissSpinnerDialog();
	            showToast(getResources().getString(R.string.tips_timeout_network));
			}

			@Override
			public void onServerException(String message) {
				dismissSpinnerDialog();
	            showToast(message);
			}
			@Override
			public void onPrev() {
				showSpinnerDialog("提交回复中...");
			}
			@Override
			public void updatable() {
				dismissSpinnerDialog();
				Intent intent = new Intent(Activity_Reply.this,Activity_VersionDialog.class);
				startActivity(intent);
			}
			// Only success finishes the screen; the failure callbacks leave the typed text in
			// place so it can be retried.
			@Override
			public void onSuccess() {
				dismissSpinnerDialog();
				showToast("提交成功");
				finish();
			}
		};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match. For example, a picker result of admins A and B inserts "@A @B "
		// at the cursor, while an empty pick returns no extra and inserts nothing.
		if (requestCode == Activity_AdminContacts.REQUESTCODE && resultCode == Activity_AdminContacts.RESULTCODE_ADMIN_NAMES) {
			String str_select_admins = data.getStringExtra(Activity_AdminContacts.RETURN_SELECTEDADMINS);
			if(!TextUtils.isEmpty(str_select_admins)){
				ArrayList<AdminInfo> selectedList = G.fromJson(str_select_admins, new TypeToken<ArrayList<AdminInfo>>(){});
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<selectedList.size();i++){
					sb.append("@").append(selectedList.get(i).getName()).append(" ");
				}
				edt_text.addTextAtThisPosition(sb.toString());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void AddAtAdminInfos(ArrayList<AdminInfo> admins) {
		if (admins != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < admins.size(); i++) {
				AdminInfo admin = admins.get(i);
				sb.append("@").append(admin.getName()).append(" ");
			}
			edt_text.addTextAtThisPosition(sb.toString());
		}
	}
}
