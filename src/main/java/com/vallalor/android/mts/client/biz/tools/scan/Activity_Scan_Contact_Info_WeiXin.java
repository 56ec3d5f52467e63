/*
 * Displays a contact decoded from a scanned card, read from the intent extra EXTRA_KEY_CONTACT, in
 * a layout that also shows a homepage and a remark. The phone field shows a single number. onClick
 * routes views with id btn_save to a list dialog. That dialog either adds the card to the phone
 * contacts through VcardUtil or opens Activity_AddClientMsg with the same contact. The add-client
 * screen is started without waiting for a result, so this screen gets no signal back from it.
 */
package com.vallalor.android.mts.client.biz.tools.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;

public class Activity_Scan_Contact_Info_WeiXin extends SimpleActivity implements View.OnClickListener {
	private static final String TAG = Activity_Scan_Contact_Info_WeiXin.class.getSimpleName();
	/** 扫描成功后，创建客户拿到的名片，静态命名，统一*/
	public static final String EXTRA_KEY_CONTACT = "EXTRA_KEY_CONTACT";

	/**
	 * Labels for the save-choice dialog, refilled each time save is tapped; their index order
	 * matches the cases in onClickListener.
	 */
	String[] toast_content = new String[2];
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvAddress;
	private TextView mTvEmail;
	private TextView mTvOrganization;
	private TextView mTvMainPage;
	private TextView mTvRemark;

	

	private ContactInfo mContactInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_contact_info_weixin);
		setTitle("扫描结果");
		initViews();
		setDatas();
	}

	private void initViews() {
		mTvName = (TextView) findViewById(R.id.tv_contact_name);
		mTvPhone = (TextView) findViewById(R.id.tv_contact_phone);
		mTvAddress = (TextView) findViewById(R.id.tv_contact_address);
		mTvEmail = (TextView) findViewById(R.id.tv_contact_email);
		mTvOrganization = (TextView) findViewById(R.id.tv_contact_organization);
		mTvMainPage = (TextView) findViewById(R.id.tv_contact_mainpage);
		mTvRemark = (TextView) findViewById(R.id.tv_contact_remark);

		// Null when the launching intent has no contact; setDatas skips filling and
		// saveButtonClick shows a rescan message.
		mContactInfo = getIntent().getParcelableExtra(EXTRA_KEY_CONTACT);
	}

	
	private void setDatas() {
		if (mContactInfo != null) {
			Logcat.i(TAG, mContactInfo.toString());
			// Cell phones take priority. A landline is shown only when the cell list is null or
			// empty, and with neither the phone field keeps its layout text.
			if (mContactInfo.getCellPhones() != null && mContactInfo.getCellPhones().size() > 0) {
				mTvPhone.setText(mContactInfo.getCellPhones().get(0));
			} else if (mContactInfo.getTelePhones() != null && mContactInfo.getTelePhones().size() > 0) {
				mTvPhone.setText(mContactInfo.getTelePhones().get(0));
			}
			mTvName.setText(mContactInfo.getName());
			mTvAddress.setText(mContactInfo.getAddress());
			mTvEmail.setText(mContactInfo.geteMail());
			mTvOrganization.setText(mContactInfo.getOrganization());
			mTvMainPage.setText(mContactInfo.getMainpage());
			mTvRemark.setText(mContactInfo.getRemark());
			
			
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches by view id rather than by reference, so any view with id btn_save that
		// reaches this listener starts the save flow.
		switch (id) {
		case R.id.btn_save:
			saveButtonClick();

			break;

		default:
			break;
		}
	}

	private void saveButtonClick() {
		if (mContactInfo == null) {
			showToast("联系人数据为空，请重新扫描");
		} else {
			toast_content[0] = "保存为手机联系人";
			toast_content[1] = MTSUtils.menuCustom("保存为新增客户",Activity_Scan_Contact_Info_WeiXin.this);
			getDialogManager().showSelectListDialog("提示", toast_content, onClickListener);
		}
	}


	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				VcardUtil.addContact(Activity_Scan_Contact_Info_WeiXin.this, mContactInfo);
				break;
			case 1:
				addNewCutomer();
			default:
				break;
			}

		}

	};

	private void addNewCutomer() {
		Intent intent = new Intent(Activity_Scan_Contact_Info_WeiXin.this, Activity_AddClientMsg.class);
		intent.putExtra(EXTRA_KEY_CONTACT, mContactInfo);
		// Started without a result, so this screen stays open after a client is created.
		startActivity(intent);

	}
}
