/*
 * Shows one contact, passed in as JSON under INTENT_CONTACT, and offers call, SMS and push-to-talk
 * actions for it. initView picks the layout by the contact's mobile type. It then fills in name,
 * number, department and duty, and hides the email, push-to-talk and job rows when their data is
 * missing or push-to-talk is unavailable. Call starts a phone call, SMS first requests the
 * send-message permission and composes through doSendMessage, and push-to-talk records talk
 * history before placing the talk call.
 */
package com.vallalor.android.mts.client.biz.contact.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.TalkHistoryInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TalkHistoryImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.ptt.PTTUtils;

public class Activity_ContactDetail extends SimpleActivity {

	TextView txv_name, txv_tel, txv_email, txv_depart;
	ImageView iv_number_sms;
	View txv_tips;
	View layout_contact_sms;
	View layout_contact_ptt;
	View layout_email;
	TalkHistoryInterface talkHistoryImp;
	ContactInfo contact;
	/**
	 * Read once when the activity is created; together with the contact's ptt flag, it decides
	 * whether the push-to-talk row is shown.
	 */
	boolean supportPtt = MTSUtils.supportPTT();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDarkFontStatusBarColor(R.color.mts_background);
		setTitleBarBackground(ContextCompat.getColor(this,
				R.color.mts_background));
		hideBottomLine();
		initView();
	}

	private void initView() {
		contact = G.fromJson(
				getIntent().getStringExtra("INTENT_CONTACT"), ContactInfo.class);
		// Mobile type 0 gets the layout with the extra buttons bar, a visible tips view, and a
		// layout_popularize click that composes a preset SMS. Any other type uses the plain layout
		// and keeps the tips view invisible, so it still takes up space.
		if (contact.getMobileType() == 0) {
			setContentView(R.layout.activity_contactdetail,
					R.layout.layout_contactdetail_buttons);
			View layout_popularize = findViewById(R.id.layout_popularize);
			txv_tips = findViewById(R.id.txv_tips);
			txv_tips.setVisibility(View.VISIBLE);
			layout_popularize.setOnClickListener(popularizeListener);
		} else {
			setContentView(R.layout.activity_contactdetail);
			txv_tips = findViewById(R.id.txv_tips);
			txv_tips.setVisibility(View.INVISIBLE);
		}

		talkHistoryImp = new TalkHistoryImp(this);
		txv_name = (TextView) findViewById(R.id.txv_name);
		LinearLayout layout_contact_call = (LinearLayout) findViewById(R.id.layout_contact_call);
		txv_tel = (TextView) findViewById(R.id.txv_contact_number);
		txv_depart = (TextView) findViewById(R.id.txv_contactdetail_depart);
		txv_email = (TextView) findViewById(R.id.txv_contact_email);
		layout_email = findViewById(R.id.layout_contact_email);
		View view_line_ppt = findViewById(R.id.view_line_ppt);
		View view_line_email = findViewById(R.id.view_line_email);
		// Department and duty are joined as "Dept | Duty"; with no duty, only the department name
		// is shown.
		String department = contact.getDepartmentName();
		if (!TextUtils.isEmpty(contact.getDuty())) {
			department += " | " + contact.getDuty();
		}

		txv_name.setText(contact.getName());
		txv_tel.setText(contact.getTelephone());
		txv_depart.setText(department);
		if (TextUtils.isEmpty(contact.getEmail())) {
			view_line_email.setVisibility(View.GONE);
			layout_email.setVisibility(View.GONE);
		} else {
			txv_email.setText(contact.getEmail());
		}
		layout_contact_call.setOnClickListener(callListener);
		layout_contact_sms = findViewById(R.id.layout_contact_sms);
		layout_contact_sms.setOnClickListener(smsListener);
		layout_contact_ptt = findViewById(R.id.layout_contact_ptt);
		// The row appears only when the contact's ptt is 1 and the device supports it; otherwise
		// its divider is hidden as well.
		if (contact.getPtt() == 1 && supportPtt) {
			layout_contact_ptt.setVisibility(View.VISIBLE);
			layout_contact_ptt.setOnClickListener(onViewClickListener);
		} else {
			view_line_ppt.setVisibility(View.GONE);
			layout_contact_ptt.setVisibility(View.GONE);
		}
		LinearLayout layout_contact_job = (LinearLayout) findViewById(R.id.layout_contact_job);
		View view_line_job = findViewById(R.id.view_line_job);
		TextView txv_contact_work = (TextView) findViewById(R.id.txv_contact_work);
		if (!TextUtils.isEmpty(contact.getDuty())) {
			txv_contact_work.setText(contact.getDuty());
		} else {
			layout_contact_job.setVisibility(View.GONE);
			view_line_job.setVisibility(View.GONE);
		}
	}

	/**
	 * The contact's number is compared with the user's own number from C, so a talk to oneself is
	 * refused with a toast. A failure to save talk history only shows a toast, and the call still
	 * goes ahead.
	 */
	private void ptt() {
		String mobily = C.GetInstance().getPhoneNumber(this);
		if (contact.getTelephone().equals(mobily)) {
			showToast("无法与自己对讲");
		} else {
			try {
				talkHistoryImp.saveSingleNumber(contact);
			} catch (SqliteException e) {
				MTSUtils.write(e);
				showToast("保存通话记录失败");
			}
			PTTUtils.call(this, contact);
		}
	}

	View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			call();
		}
	};
	View.OnClickListener smsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the permission is requested here; the message is composed in doSendMessage.
			requestPermission(PermissionManagerMode.MODE_SEND_MESSAGE);
		}
	};
	View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ptt();
		}
	};
	View.OnClickListener popularizeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens a messaging app addressed to the contact's number, with the popularize text as
			// the body.
			Uri uri = Uri.parse("smsto:" + contact.getTelephone());
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", getResources().getString(
					R.string.popular_sms));
			startActivity(it);
		}
	};

	private void call() {
		startToTelephoneCall(contact.getTelephone());
	}

	private void sms() {
		Uri uri = Uri.parse("smsto:" + contact.getTelephone());
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// An empty body leaves the message for the user to write.
		it.putExtra("sms_body", "");
		startActivity(it);
	}

	@Override
	public void doSendMessage() {
		sms();
	}

}
