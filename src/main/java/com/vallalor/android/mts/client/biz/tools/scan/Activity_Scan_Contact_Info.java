/*
 * Shows a contact card decoded from a scan and lets the user save it. The contact arrives as a
 * parcelable ContactInfo under EXTRA_KEY_CONTACT. onCreate binds the views and reads the extra,
 * wires the bottom save button, then fills the text fields. Save opens a two-choice dialog: one
 * choice adds the card to the phone contacts through VcardUtil, the other opens
 * Activity_AddClientMsg for a result with the same contact. When that screen returns
 * REFRESH_FRAGMENT_CUSTOMERLIST, this activity passes the same code to its own caller and
 * finishes.
 */
package com.vallalor.android.mts.client.biz.tools.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;

public class Activity_Scan_Contact_Info extends SimpleActivity implements View.OnClickListener {
	private static final String TAG = Activity_Scan_Contact_Info_WeiXin.class.getSimpleName();
	/** 扫描成功后，创建客户拿到的名片，静态命名，统一*/
	public static final String EXTRA_KEY_CONTACT = "EXTRA_KEY_CONTACT";

	private TextView mTvName;
	private TextView mTvPhoneCell;
	private TextView mTvPhoneTele;
	private TextView mTvAddress;
	private TextView mTvEmail;
	private TextView mTvOrganization;

    /** 保存按钮*/
	private View mViewSave;

	

	private ContactInfo mContactInfo;
	/**
	 * Request code used when opening the add-client screen; onActivityResult reacts only to this
	 * code.
	 */
	public static final int BAR_SCAN_CREATE_CLIENT_REQUEST_CODE = 2017;
    /**
     * Result code this screen hands back to its own caller once a client has been created from the
     * card.
     */
    public static final int REFRESH_FRAGMENT_CUSTOMERLIST = 2018;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_contact_info,R.layout.layout_common_bottom_tool_single);
		setTitle("扫码结果");
		// Order matters: initViews binds the fields and reads the contact, and setDatas then
		// writes that contact into those fields.
		initViews();
		initTools();
		setDatas();
	}

	private void initViews() {
		mTvName = (TextView) findViewById(R.id.tv_contact_name);
		 mTvPhoneCell = (TextView) findViewById(R.id.tv_contact_phone_cell);
		mTvPhoneTele = (TextView) findViewById(R.id.tv_contact_phone_tele);
		mTvAddress = (TextView) findViewById(R.id.tv_contact_address);
		mTvEmail = (TextView) findViewById(R.id.tv_contact_email);
		mTvOrganization = (TextView) findViewById(R.id.tv_contact_organization);
		// Null when the launching intent carries no contact; setDatas and saveButtonClick both
		// check for that.
		mContactInfo = getIntent().getParcelableExtra(EXTRA_KEY_CONTACT);
	}

	/**
	 * 初始化底部功能条
	 */
	private void initTools() {
		((TextView)findViewById(R.id.tv_bottom_tool_center)).setText("保存");
		((ImageView)findViewById(R.id.img_bottom_tool_center)).setImageResource(R.drawable.ic_save);
		mViewSave = findViewById(R.id.layout_bottom_tool_center);
		mViewSave.setOnClickListener(this);
	}

	
	private void setDatas() {
		if (mContactInfo != null) {
			Logcat.i(TAG, mContactInfo.toString());
			mTvPhoneCell.setText(mContactInfo.getCellPhoneString());
			mTvPhoneTele.setText(mContactInfo.getTelePhoneString());
			mTvName.setText(mContactInfo.getName());
			mTvAddress.setText(mContactInfo.getAddress());
			mTvEmail.setText(mContactInfo.geteMail());
			mTvOrganization.setText(mContactInfo.getOrganization());
			
			
			
		}

	}

	@Override
	public void onClick(View v) {
		// Compared by reference with the bottom bar container, so only that view starts the save
		// flow.
		if(v==mViewSave){
			saveButtonClick();
		}
		
	}

	private void saveButtonClick() {
		if (mContactInfo == null) {
			showToast("联系人数据为空，请重新扫描");
		} else {
			
			// Item order sets the indexes handled by onClickListener: 0 saves to the phone
			// contacts and 1 creates a client.
			getDialogManager().showSingleChoiceDialog("保存方式", new String[] { "保存为手机联系人", MTSUtils.menuCustom("保存为新增客户",Activity_Scan_Contact_Info.this) }, -1, onClickListener);
		}
	}


	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				VcardUtil.addContact(Activity_Scan_Contact_Info.this, mContactInfo);
				
				break;
			case 1:
				addNewCutomer();
			default:
				break;
			}

		}

	};
	
	private void addNewCutomer() {
		Intent intent = new Intent(Activity_Scan_Contact_Info.this, Activity_AddClientMsg.class);
		intent.putExtra(EXTRA_KEY_CONTACT, mContactInfo);
		startActivityForResult(intent, BAR_SCAN_CREATE_CLIENT_REQUEST_CODE);

	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Any other request or result code leaves this screen open.
	    if(requestCode == BAR_SCAN_CREATE_CLIENT_REQUEST_CODE&&resultCode==Activity_AddClientMsg.REFRESH_FRAGMENT_CUSTOMERLIST){
	    	setResult(REFRESH_FRAGMENT_CUSTOMERLIST);
	    	finish();
	    }
    }
}
