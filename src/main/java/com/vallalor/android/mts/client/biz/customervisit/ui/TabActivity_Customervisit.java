/*
 * Hosts the customer-visit screen as two tabs, a customer list and a visit history, and runs the
 * flows for adding a customer. The title-bar button opens a single-choice dialog whose picked
 * index starts manual entry, business-card photo recognition or a barcode scan, each under its own
 * request code. onActivityResult routes results by that code: a refresh result from an add flow
 * reloads the list and brings its tab forward, while a successful scan holding a vCard is sent on
 * to a contact screen whose result returns through the same method.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.Fragment_CustomerList;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.Fragment_VisitHistoryRecord;
import com.vallalor.android.mts.client.biz.tools.bcardrecognize.Activity_TakePhoto_CRC;
import com.vallalor.android.mts.client.biz.tools.scan.Activity_Scan_Contact_Info;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;
import com.google.zxing.BarcodeFormat;

public class TabActivity_Customervisit extends TabActivity {

	/**
	 * Shared buffer for tab titles; getTabNames refills both slots on every call and returns this
	 * same array.
	 */
	String[] tabs = new String[2];

	/**
	 * Both fragments are built once in onCreate and handed out by getFragment, so onActivityResult
	 * can reach the list's refresh control directly.
	 */
	Fragment_CustomerList fragment_CustomerList;
	Fragment_VisitHistoryRecord fragment_VisitHistoryRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getDefaultApplication().getSkinManager().title_main_visitcustomer());
		setRightButton(MTSUtils.menuCustom("新建客户",this), onRightButtonOnClickListener);
		fragment_CustomerList = new Fragment_CustomerList();
		fragment_VisitHistoryRecord = new Fragment_VisitHistoryRecord();
	}

	/**
	 * Dialog index 0 opens the manual form, 1 the card photo, 2 the barcode scanner, and any other
	 * index does nothing; the order must match the entries array the right button shows.
	 */
	DialogInterface.OnClickListener listener_newAddType = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			switch (i) {
			case 0:
				Intent intent = new Intent(TabActivity_Customervisit.this, Activity_AddClientMsg.class);
				startActivityForResult(intent, MANUAL_REQUEST_CODE);
				break;
			case 1:
				Intent intent_crc = new Intent(TabActivity_Customervisit.this, Activity_TakePhoto_CRC.class);
				startActivityForResult(intent_crc, PHOTO_CRC_REQUEST_CODE);
				break;
			case 2:
				QRCodeUtils.scan(TabActivity_Customervisit.this, BAR_SCAN_REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String[] getTabNames() {
		tabs[0] = MTSUtils.menuCustom("我的客户",this);
		tabs[1] = MTSUtils.menuCustom("拜访记录",this);
		return tabs;
	}

	@Override
	protected BaseFragment getFragment(int position) {
		// Positions other than 0 and 1 yield null, so only the two tabs named in getTabNames may
		// be requested.
		return position == 0 ? fragment_CustomerList : position == 1 ? fragment_VisitHistoryRecord : null;
	}
	
	private void switch2Activity(Class<?> cls) {
		Intent i = new Intent();
		i.setClass(this, cls);
		this.startActivity(i);
	}

	private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getDialogManager().showSingleChoiceDialog("新增方式",
					getResources().getStringArray(R.array.entries_newadd_Info), -1, listener_newAddType);
		}
	};
	private static final int MANUAL_REQUEST_CODE = 2016;
	private static final int PHOTO_CRC_REQUEST_CODE = 2015;
	private static final int BAR_SCAN_REQUEST_CODE = 2009;
	public static final int BAR_SCAN_RESULT_REQUEST_CODE = 2014;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MANUAL_REQUEST_CODE:
				// Refreshing before switching means the list tab shows new data whether or not it
				// was already the selected one; mCurrentSelectIndex is inherited.
				if (resultCode == Activity_AddClientMsg.REFRESH_FRAGMENT_CUSTOMERLIST) {
					fragment_CustomerList.pullCustomers.autoRefresh();
					if (mCurrentSelectIndex != 0) {
						showFirstFragment();
					}
				}
				break;
			case PHOTO_CRC_REQUEST_CODE:
				if (resultCode == Activity_TakePhoto_CRC.REFRESH_FRAGMENT_CUSTOMERLIST) {
					fragment_CustomerList.pullCustomers.autoRefresh();
					if (mCurrentSelectIndex != 0) {
						showFirstFragment();
					}
				}
				break;
			case BAR_SCAN_REQUEST_CODE:
				// 《扫描结果请求码》
				if (resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {
					handleBarScan(data);
				}
				break;

			// Second leg of the scan flow: the contact screen opened by handleBarScan reports back
			// here and is handled like the other add flows.
			case BAR_SCAN_RESULT_REQUEST_CODE:
				// 《已处理结果请求码》
				if (resultCode == Activity_Scan_Contact_Info.REFRESH_FRAGMENT_CUSTOMERLIST) {
					fragment_CustomerList.pullCustomers.autoRefresh();
					if (mCurrentSelectIndex != 0) {
						showFirstFragment();
					}
				}
				break;

		}
	}
	
	/*
	 * 处理扫描条形码
	 */
	private void handleBarScan(Intent data){
		String barFormat = data.getStringExtra("EXTRA_KEY_BARFORMAT");
		String barResult = data.getStringExtra("QRCODE_RESULT");

		Logcat.i(TAG, "条码格式:  "+barFormat);
		Logcat.i(TAG, "条码值: "+barResult);
		
		// An empty or missing format ends the method without feedback; only QR codes pass, and
		// they must start with the vCard header to be parsed.
		if(!TextUtils.isEmpty(barFormat)){
			if(barFormat.equals(BarcodeFormat.QR_CODE.name())){
				if(barResult.startsWith("BEGIN:VCARD")){
					ContactInfo contactInfo = VcardUtil.parseModelFromString(barResult);
					Intent intent = new Intent(this,Activity_Scan_Contact_Info.class);
					intent.putExtra("EXTRA_KEY_CONTACT",contactInfo);
					startActivityForResult(intent, BAR_SCAN_RESULT_REQUEST_CODE);
				}else{
					this.showToast("请确认二维码名片格式为VCard格式，然后重新扫描");
				}
			}else{
				this.showToast("请确认二维码名片格式为VCard格式，然后重新扫描");
			}
		}
	}
	
	/**
	 * Log tag for the two scan messages written in handleBarScan.
	 */
	private String TAG = "客户拜访>新建>扫二维码";
}
