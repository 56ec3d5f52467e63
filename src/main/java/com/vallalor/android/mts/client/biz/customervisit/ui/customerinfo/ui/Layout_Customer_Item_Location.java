/*
 * Shows a customer-profile row with a stored map position and its address, and lets the user take
 * a new position either to start a visit or to upload it as the customer's location. setData fills
 * the row from a CustomerInfoContent. A tap on the location icon runs a GPS/WiFi tip chain that
 * ends in a location permission request, after which doLocation uses GetLocation on editable rows
 * and CtsiLocationManager footprinting on read-only rows. Raw fixes go through
 * OffsetLocationThread correction, and the listeners then show a Dialog_MapView whose buttons
 * start a visit through CustomerVisitPresenter, upload through PutCustomerLocationThread, relocate
 * or clear. The fields lat/lon hold the point getResult returns, while lastLat/lastLon hold the
 * latest corrected point that the map link opens.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Grouped;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Normal;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_Item_Base;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.RefreshCustomerVisitRxBus;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.VisitCustomerRxBus;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocation;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocationListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocationResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocationThread;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationListener;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationResult;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationThread;
import com.vallalor.android.mts.client.biz.setting.Dialog_Common_LocationType_FastTipGPS;
import com.vallalor.android.mts.client.biz.setting.Dialog_Common_LocationType_FastTipWIFI;
import com.vallalor.android.mts.client.biz.setting.Dialog_LocationType_GPS;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.StringUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.Utils;
import com.vallalor.views.utils.UIUtils;

import java.util.Date;

public class Layout_Customer_Item_Location extends Layout_Customer_Item_Base implements IPermissionManager,CustomerVisitPresenter.StartVisitView {

	/**
	 * Request code passed to Activity_Visiting_Normal and Activity_Visiting_Grouped when a visit
	 * starts from a read-only row.
	 */
	private static final int REQUEST_CODE_LIST_REFRESH = 89;
	private ImageView img_location;
	/**
	 * The private setData sets this to true whenever it starts a correction for a point with no
	 * address. OffsetSelfLocationListener.OnSuccess shows its map dialog only while this is false,
	 * and no code here sets it back to false.
	 */
	private boolean isOffset = false;
	/**
	 * 必填符
	 */
	private View img_required;

	private TextView txv_describe;
	Layout_Common_Text mCommonText_Address;
	/**
	 * Task started by tryToLocation; locationCancelListener cancels it only while its status is
	 * RUNNING.
	 */
	GetLocation location;
	int mType;
	/**
	 * Latest raw fix from GetLocation, or the corrected point from the read-only correction in
	 * setData(CustomerInfoContent).
	 */
	double mLat;
	double mLon;
	/**
	 * The committed point. The private setData sets it and the map dialog's cancel button zeroes
	 * it; getResult and the label tap in MyOnclickListenr read it.
	 */
	private double lat;
	private double lon;
	private String describe;
	/**
	 * Latest corrected point and address from an OffsetLocationThread success;
	 * showMapClickListener opens the map at this point.
	 */
	private double lastLon;
	private double lastLat;
	private String lastDescribe;
	private boolean lastOffset;
	/**
	 * Description of the last upload, kept so refreshLocation can rebuild the label after the
	 * server accepts it.
	 */
	String uploadDescribe;

	/**
	 * Arguments of the last upload, kept so uploadLocationListener can resend exactly the same
	 * values from the retry dialog.
	 */
	double lat_last;
	double lon_last;
	boolean offseted_last;
	/**
	 * 标签文本
	 */
	private TextView txv_name;
	private String customerId;
	private CustomerInfoContent mCustomerInfoContent;

	/**
	 * Any choice in the GPS tip dialog ends the chain, because success is empty; only cancel goes
	 * on to the WiFi check.
	 */
	private Dialog_Common_LocationType_FastTipGPS.OnItemSelectedListener onCommonLocationGpsSkipListener = new Dialog_Common_LocationType_FastTipGPS.OnItemSelectedListener() {
		@Override
		public void success(String result, int id) {

		}

		@Override
		public void cancel() {
			checkCommonWifiOnFastMode();
		}
	};

	/**
	 * Cancelling the WiFi tip goes on to the location permission request, which is the chain's
	 * last step; success stops the chain.
	 */
	private Dialog_Common_LocationType_FastTipWIFI.OnItemSelectedListener onCommonLocationWifiSkipListener = new Dialog_Common_LocationType_FastTipWIFI.OnItemSelectedListener() {
		@Override
		public void success(String result, int id) {

		}

		@Override
		public void cancel() {
			activity.setIPermissionManager(Layout_Customer_Item_Location.this);
			activity.requestPermission(PermissionManagerMode.MODE_LOCATION);
		}
	};

	/**
	 * Location mode codes for the Location sent with a visit start; the submit button uses
	 * LOCTYPE_CLIENT.
	 */
	private static final int LOCTYPE_SERVER = 1;
	private static final int LOCTYPE_CLIENT = 2;

	public Layout_Customer_Item_Location(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable, boolean isRequire,String customerId,boolean isConnectPlan) {
		super(activity, customFieldConfig, editable, isRequire);
		this.customerId = customerId;
		this.isConnectPlan = isConnectPlan;
	}

	@Override
	protected View getView() {
		View v = View.inflate(getContext(), R.layout.layout_customer_item_location, null);
		txv_name = (TextView) v.findViewById(R.id.txv_name);
		img_required = v.findViewById(R.id.img_required);
		txv_describe = (TextView) v.findViewById(R.id.txv_describe);
		img_location = (ImageView) v.findViewById(R.id.img_location);
		// The presenter is created here, so getView must run before any dialog button reaches
		// startVisitThread.
		customerVisitPresenter = new CustomerVisitPresenter(activity, this);
		mCommonText_Address =  (Layout_Common_Text)v.findViewById(R.id.customer_lct_address);
		mCommonText_Address.edt_content.setHint("");
		mCommonText_Address.setTextColor(Color.parseColor("#0097ff"));
		mCommonText_Address.setData(MTSUtils.menuCustom("客户地址"),"",false,true,80);
		return v;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(customFieldConfig.getTitle());
		initEditable(editable);
		initRequired(isRequired);
	}

	@Override
	public void setData(CustomerInfoContent customerInfoContent) {
		// The locals stay zero and the address stays empty unless both coordinates are present, so
		// a record with only one coordinate is treated as having no position.
		double lon = 0;
		double lat = 0;
		String desc ="";
		if (customerInfoContent.getLatitude() != null && customerInfoContent.getLongitude() != null) {
			String str_location = StringUtils.getLocationDescribe(customerInfoContent.getLongitude(), customerInfoContent.getLatitude(), "", true);
			SpannableString msg_location = new SpannableString(str_location);
			// The URLSpan and the blue colour span cover the whole string, so the entire label is
			// drawn as a link.
			msg_location.setSpan(new URLSpan(""), 0, str_location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msg_location.setSpan(new ForegroundColorSpan(UIUtils.getColor(getContext(), R.color.mts_blue)), 0, str_location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txv_describe.setText(msg_location);
			mCommonText_Address.edt_content.setText(customerInfoContent.getAddress());
			lon = customerInfoContent.getLongitude();
			lat = customerInfoContent.getLatitude();
			desc = customerInfoContent.getAddress();
		}
		this.mCustomerInfoContent = customerInfoContent;
		
		// Read-only rows with a stored point ask OffsetLocationThread for a corrected point. This
		// branch never assigns the fields lat and lon, so getResult keeps returning what it did
		// before. Example: editable false and a stored point of (30.5, 114.3) start the thread,
		// and OnSuccess later moves the label and the map link to the corrected coordinates.
		if (editable==false && lon!=0 && lat!=0 ) {
			OffsetLocationThread thread = new OffsetLocationThread(getContext(), lat, lon, 3, 1, new OffsetLocationListener() {
				@Override
				public void OnTimeout() {
				}
				@Override
				public void OnSuccess(OffsetLocationResult result) {
					Logger.d("纠偏成功 OnSuccess");
					// Copies the corrected point into last* for showMapClickListener and into
					// mLat/mLon, so both sets of fields agree.
					lastLon = result.getLongitude();
					lastLat = result.getLatitude();
					mLon = lastLon;
					mLat = lastLat;
					lastDescribe = result.toString();
					describe = StringUtils.getLocationDescribe(lastLon, lastLat, lastDescribe, true);
					SpannableString latSs = new SpannableString(describe);
					latSs.setSpan(new URLSpan(""), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					latSs.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txv_describe.setText(latSs);
					txv_describe.setOnClickListener(showMapClickListener);
					txv_describe.setVisibility(View.VISIBLE);
					// initEditable re-reads the new label text. For users without relocation
					// access, a non-empty label hides the location icon.
					initEditable(editable);
				}

				@Override
				public void OnAddressedFailed(OffsetLocationResult result) {

				}

				@Override
				public void OnOffsetFailed() {

				}

				@Override
				public void OnProtocolError() {
				}

				@Override
				public void OnPrev() {
				}
			});
			thread.start();
			// Runs at once, before the correction returns, so the icon state already matches the
			// label built from the stored point.
			initEditable(editable);
		}else{
			// With no stored point this call gets (0, 0, true, ""), and setData starts no
			// correction thread for a zero point.
			setData(lat, lon, true,desc);
		}
	}

	@Override
	public CustomerInfoContent getResult() {
		CustomerInfoContent result= null;
		// A zero in either coordinate counts as no position, and null is returned. Otherwise the
		// address is read live from the text field.
		if (lat != 0 && lon != 0) {
			result = new CustomerInfoContent();
			result.setLatitude(lat);
			result.setLongitude(lon);
			String address = mCommonText_Address.edt_content.getText().toString();
			result.setAddress(address);
		}
		return result;
	}

	@Override
	public CustomerFieldContent getCustomerInfo() {
		return null;
	}

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	protected void initEditable(boolean editable) {

		String text = String.valueOf(txv_describe.getText());

		// With relocation access the icon is always shown and tappable. Without it, the icon
		// appears only while the label is empty, so a customer who already shows a position cannot
		// be relocated. Example: no access and a non-empty label give View.GONE and no listener.
		if(CTSIApplication.get(activity).getPermissionMananger().isCustomerRelocationAccess()){
			img_location.setVisibility(View.VISIBLE);
			img_location.setOnClickListener(new MyOnclickListenr());

		}else {
			if (TextUtils.isEmpty(text)) {
				img_location.setVisibility(View.VISIBLE);
				img_location.setOnClickListener(new MyOnclickListenr());
			} else {
				img_location.setVisibility(View.GONE);
				img_location.setOnClickListener(null);
			}
		}
		// Only the address field follows the editable flag; the icon rule above does not depend on
		// it.
		mCommonText_Address.edt_content.setEnabled(editable);
	}

	@Override
	protected void initRequired(boolean required) {
		if (required) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}
	}

	private void setData(double lat, double lon, boolean isOffseted,String desc) {
		// The point is stored first, so getResult and the label tap see it even while a correction
		// is still pending.
		this.lat = lat;
		this.lon = lon;
		
		// 判断顾客地址信息，如果null，需要纠偏
			if ((desc == null || desc.equals("")) && lat != 0 && lon != 0) {
				isOffset = true;
				Date date = new Date();
				String uuid = DataUtil.getUUID();
				OffsetLocationThread thread = new OffsetLocationThread(getContext(), lat, lon, 3, 1, new OffsetSelfLocationListener(uuid, date.getTime()));
				thread.start();
			}

		// The label is set from this text. If it is empty, the label is hidden and only the
		// location icon is left for starting a fix.
		describe = StringUtils.getLocationDescribe(lon, lat, desc, isOffseted);
		if (!TextUtils.isEmpty(describe)) {
			SpannableString msg = new SpannableString(describe);
			msg.setSpan(new URLSpan(""), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txv_describe.setText(msg);
			txv_describe.setOnClickListener(new MyOnclickListenr());
			txv_describe.setVisibility(View.VISIBLE);

			// On an editable row a non-empty label still leaves the icon visible for relocation.
			if (editable) {
				img_location.setVisibility(View.VISIBLE);
				img_location.setOnClickListener(new MyOnclickListenr());

			}
		} else {
			img_location.setImageResource(R.drawable.img_template_item_location_location);
			txv_describe.setText("");
			txv_describe.setOnClickListener(null);
			txv_describe.setVisibility(View.GONE);
			img_location.setVisibility(View.VISIBLE);
			img_location.setOnClickListener(new MyOnclickListenr());
		}
		// Read-only rows re-apply the access rule of initEditable, which can hide the icon that
		// was just shown.
		if (editable==false) {
			initEditable(editable);
		}
	}

	/**
	 * Shared by the location icon and the label; it tells them apart by comparing the clicked
	 * view.
	 */
	private class MyOnclickListenr implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == img_location) {
					if (activity != null) {
						int location_type_common = P.getInstance(application).getCommonLocationType();
						// Common location type 0 checks GPS and then WiFi, and type 1 checks GPS
						// only; any other value does nothing.
						if (location_type_common == 0) {
							checkCommonGPSWiFiIsOpen();
						} else if (location_type_common == 1) {
							checkCommonGPSIsOpen();
						}
					}
			} else if (v == txv_describe) {
				// The map opens only when the address field has text, and it uses the committed
				// lat/lon rather than the corrected last* point.
				String text= String.valueOf(mCommonText_Address.edt_content.getText());
				if(text.isEmpty()){
					return;
				}
				Activity_Map.ShowPositon(activity, lat, lon);
			}

		}

	}

	/**
	 * Location task whose period comes from tryToLocation and whose mode is the stored default.
	 * Each callback except satelliteStatus dismisses the progress dialog opened in
	 * onLocationStart.
	 */
	private class GetLocation extends CTSILocation {

		private GetLocation(Context context, long period) {
			super(context, period, P.getInstance(activity).getDefaultLocationMode());
		}

		@Override
		public void catchException(String arg0) {
			activity.dismissCancelableDialog();
			activity.showToast("定位异常,请检查设置：" + arg0);
		}

		@Override
		public void onGpsTimeout(String arg0) {
			activity.dismissCancelableDialog();
		}

		@Override
		public void onLocationResult(LocationInfo location) {
			activity.dismissCancelableDialog();
			mLat = location.getLocation().getLatitude();
			mLon = location.getLocation().getLongitude();

			mType = location.getLocationType();
			String describe = StringUtils.getLocationDescribe(mLon, mLat, "", mType != 4);
			SpannableString latSs = new SpannableString(describe);
			latSs.setSpan(new URLSpan(""), 0, latSs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			latSs.setSpan(new ForegroundColorSpan(UIUtils.getColor(getContext(), R.color.mts_blue)), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txv_describe.setOnClickListener(showMapClickListener);
			txv_describe.setVisibility(View.VISIBLE);
			
			android.location.Location loc = location.getLocation();
			Date date = new Date();
			String uuid = DataUtil.getUUID();
			OffsetSelfLocationListener listener = new OffsetSelfLocationListener(uuid, date.getTime());
			boolean hasOffset = false;
			// A provider named "basestate" marks the fix as already offset. The flag goes to
			// setData, and as 1 or 0 to the correction thread.
			if (loc.getProvider().equals("basestate")) {
				hasOffset = true;
			}
			// 地址
			setData(mLat, mLon, hasOffset,describe);
			
			// Correction runs after setData has already shown the raw fix. Its
			// OffsetSelfLocationListener can open the map dialog when it succeeds.
			OffsetLocationThread thread = new OffsetLocationThread(getContext(), loc.getLatitude(), loc.getLongitude(), 3, hasOffset ? 1 : 0, listener);
			thread.start();
		}

		@Override
		public void onLocationStart() {
			activity.showCancelableProgressDialog("定位中，请稍等！", locationCancelListener);
		}

		@Override
		public void onRealTimeLocationTimeout(LocationInfo location) {
			activity.dismissCancelableDialog();
			activity.showToast("定位超时！");
		}

		@Override
		public void onSingleLocationTimeout(String provider) {
			activity.dismissCancelableDialog();
			activity.showToast("定位超时！");
		}

		@Override
		public void satelliteStatus(int status, String statusDescription) {

		}

		@Override
		public boolean useNetwork() {
			// useNetwork and isFastLocation both return true unless getTimeout() equals 300000,
			// the same number as the 5*60*1000 period tryToLocation picks for common location type
			// 1.
			return getTimeout() != 300000;
		}

		@Override
		public boolean isFastLocation() {
			return getTimeout() != 300000;
		}

	}

	/**
	 * Opens the last corrected point, not lat/lon; until a correction succeeds, lastLat and
	 * lastLon are still 0.
	 */
	private View.OnClickListener showMapClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity_Map.ShowPositon(activity, lastLat, lastLon);
		}
	};

	private DialogInterface.OnCancelListener locationCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface arg0) {
			// Only a running task is cancelled; cancelling the dialog after the task has finished
			// does nothing.
			if (location != null && location.getStatus() == AsyncTask.Status.RUNNING) {
				activity.dismissCancelableDialog();
				activity.showToast("定位被取消");
				location.cancel();
			}
		}
	};

	@Override
	public void doLocation() {

		if (editable) {
			tryToLocation();
		} else {
			footPrinting();
		}

	}

	private void tryToLocation() {
		int location_type_common = P.getInstance(activity).getCommonLocationType();
		// The period is 15 s by default and 300000 ms when the common location type is 1. execute
		// starts the task immediately and replaces any earlier task held in location.
		long l = 15 * 1000;
		if (location_type_common == 1) {
			l = 5 * 60 * 1000;
		}
		location = new GetLocation(activity, l);
		location.execute(0);
	}

	@Override
	public void doCallPhone() {

	}

	@Override
	public void doSendMessage() {

	}

	@Override
	public void doTakePicture() {

	}

	@Override
	public void doRWSDcard() {

	}

	@Override
	public void doCheckContacts() {

	}

	@Override
	public void doRecordSound() {

	}

	@Override
	public void doRequestPermissionFailed(String msg) {
		if (activity != null) {
			activity.showToast(msg);
		}
	}

	/**
	 * 检测wifi ，gps 是否打开
	 */
	private void checkCommonGPSWiFiIsOpen() {
		// The GPS tip appears only when GPS is off and the tip preference is still false;
		// cancelling it goes on to checkCommonWifiOnFastMode. Example: with GPS on, control skips
		// straight to the WiFi check.
		boolean gspLocationAvaliable = Utils.IsGPSAvailable(getContext());
		if (!gspLocationAvaliable && !P.getCommonGpsBooleanPerferenceValue(getContext(), "cta_v1.9.6_tip", false)) {
			Dialog_Common_LocationType_FastTipGPS mCommon_LocationType_FastTipGPS = new Dialog_Common_LocationType_FastTipGPS(getContext(),
					"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", onCommonLocationGpsSkipListener);
			mCommon_LocationType_FastTipGPS.show();
		} else {
			checkCommonWifiOnFastMode();
		}

	}

	private void checkCommonWifiOnFastMode() {
		// Same pattern for WiFi. When no tip is shown, the permission request runs right away.
		if (!isWifiEnable() && !P.getCommonWifiBooleanPerferenceValue(getContext(), "cta_v1.9.6_tip", false)) {
			Dialog_Common_LocationType_FastTipWIFI mDialog_LocationType_FastTipWIFI = new Dialog_Common_LocationType_FastTipWIFI(activity,
					"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", onCommonLocationWifiSkipListener);
			mDialog_LocationType_FastTipWIFI.show();
		} else {
			activity.setIPermissionManager(this);
			activity.requestPermission(PermissionManagerMode.MODE_LOCATION);
		}
	}

	private boolean isWifiEnable() {
		// Reads the WiFi state through the application context's WifiManager.
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 检测gps 是否打开
	 */
	protected void checkCommonGPSIsOpen() {
		// GPS-only path. The dialog gets a null listener, so the chain stops there, and the icon
		// must be tapped again after GPS is turned on.
		boolean gspLocationAvaliable = Utils.IsGPSAvailable(activity);
		if (!gspLocationAvaliable) {
			Dialog_LocationType_GPS mDialog_LocationType_GPS = new Dialog_LocationType_GPS(getContext(),
					"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", null);
			mDialog_LocationType_GPS.show();
		} else {
			activity.setIPermissionManager(this);
			activity.requestPermission(PermissionManagerMode.MODE_LOCATION);
		}
	}

	/**
	 * Set from the constructor. When true, visit successes and unbind failures post to
	 * VisitCustomerRxBus.
	 */
	private boolean isConnectPlan;

	/**
	 * 在这里开启定位
	 */
	private void startLocationThreadForVisit() {
		// Relocation from the visit dialog reuses tryToLocation, which replaces the location field
		// with a new task.
		tryToLocation();
	}

    @Override
    public void onPrevStartVisit() {
        activity.showSpinnerDialog(MTSUtils.menuCustom("开始拜访中,请稍候.." , activity));
    }

    @Override
    public void onStartNormalVisit(String visitLogId, Customer customer, long startTime, boolean importent) {
        activity.dismissSpinnerDialog();
        dealStartVisitCustomerOnSuccess();
        if (editable == false) {
            Activity_Visiting_Normal.start(activity, visitLogId, customer, startTime, importent, REQUEST_CODE_LIST_REFRESH,isConnectPlan,true);
        }
    }

    @Override
    public void onStartGroupVisit(String visitLogId, Customer customer, long startTime, boolean importent, VisitTemplateGroup templateGroup, SaleSetting saleSetting, SaleSetting stockSetting) {
        activity.dismissSpinnerDialog();
        dealStartVisitCustomerOnSuccess();
        if (editable == false) {
            Activity_Visiting_Grouped.start(activity, visitLogId, customer, startTime, importent, templateGroup, saleSetting, stockSetting, REQUEST_CODE_LIST_REFRESH,isConnectPlan,true);
        }

    }


    @Override
    public void onStartVisitFailed(String message) {
        // The server message is both shown and checked for the unbind text.
        activity.dismissSpinnerDialog();
        activity.showToast(message);
        dealVisitCustomerUnbind(message);
    }

    /**
     * 处理开始拜访成功
     */
    private void dealStartVisitCustomerOnSuccess() {
        if (isConnectPlan) {
            // 手动关联计划
            VisitCustomerRxBus.post("");
        }
        // Posted on every success, whether or not a plan is linked.
        RefreshCustomerVisitRxBus.post();
    }

    /**
     * 解绑的回调
     *
     * @param msg
     */
    private void dealVisitCustomerUnbind(String msg) {
        if (isConnectPlan) {
            // Only for plan-linked rows: a message containing the unbind text posts to
            // VisitCustomerRxBus and closes the activity.
            if (msg != null && msg.contains("已解绑")) {
                VisitCustomerRxBus.post("");
                activity.finish();
            }
        }

    }

    /**
     * 纠偏 -- 客户没有地址信息
     */
    private class OffsetSelfLocationListener implements OffsetLocationListener {
        /**
         * Captured when the listener is built, which is just before its correction thread starts.
         */
        String uuid;
        long timestamp;

        public OffsetSelfLocationListener(String uuid, long timestamp) {
            this.uuid = uuid;
            this.timestamp = timestamp;
        }

        @Override
        public void OnTimeout() {
        }

        @Override
        public void OnSuccess(OffsetLocationResult result) {
            // The corrected result goes into last*, and lastOffset is set to true because the
            // point has now been corrected.
            lastLon = result.getLongitude();
            lastLat = result.getLatitude();
            lastDescribe = result.toString();
            lastOffset = true;
            describe = StringUtils.getLocationDescribe(lastLon, lastLat, lastDescribe, true);
            SpannableString latSs = new SpannableString(describe);
            latSs.setSpan(new URLSpan(""), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            latSs.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txv_describe.setOnClickListener(showMapClickListener);
            txv_describe.setVisibility(View.VISIBLE);
			// Updates lat/lon and redraws the label. When its description is non-empty, setData
			// puts MyOnclickListenr on the label, replacing the showMapClickListener set just
			// above.
			setData(lastLat, lastLon, lastOffset, lastDescribe);
			// The address field gets the corrected address, so getResult returns that address with
			// the point.
			mCommonText_Address.edt_content.setText(result.toString());
            // The dialog shows only while the activity is alive and isOffset is false. Editable
            // rows get a submit button with no listener plus cancel; read-only rows get confirm
            // (start visit), relocate and cancel.
            if (!activity.isFinishing() && !isOffset) {
                if (editable) {
                    new Dialog_MapView(activity, lastLat, lastLon, lastOffset, describe, "提交数据", "取消", null, null, cancleListener, null).show();
                } else {
                    new Dialog_MapView(activity, lastLat, lastLon, lastOffset, describe, "正确", "重新定位", "取消", submitLocaitonListener, relocationListener, cancleListener).show();
                }
            }
        }

        @Override
        public void OnAddressedFailed(OffsetLocationResult result) {
        }

        @Override
        public void OnOffsetFailed() {
        }

        @Override
        public void OnProtocolError() {
        }

        @Override
        public void OnPrev() {
        }

        private Dialog_MapView.OnMapButtonClickListener cancleListener = new Dialog_MapView.OnMapButtonClickListener() {

            @Override
            public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
                // Clears the committed point and both texts, so getResult returns null afterwards.
                Layout_Customer_Item_Location.this.lat = 0;
                Layout_Customer_Item_Location.this.lon = 0;
                txv_describe.setText("");
				mCommonText_Address.edt_content.setText("");
            }
        };
        private Dialog_MapView.OnMapButtonClickListener submitLocaitonListener = new Dialog_MapView.OnMapButtonClickListener() {

            @Override
            public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
                // Builds the visit Location from the dialog's point, using client mode and the
                // offset flag as 1 or 0.
                Location location = new Location();
                location.setLat(lat);
                location.setLon(lon);
                location.setLocMode(LOCTYPE_CLIENT);
                location.setIsOffset(offseted == true ? 1 : 0);
                startVisitThread(LOCTYPE_CLIENT, location);
            }
        };

        private Dialog_MapView.OnMapButtonClickListener relocationListener = new Dialog_MapView.OnMapButtonClickListener() {

            @Override
            public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
                startLocationThreadForVisit();
            }
        };

        private void startVisitThread(int locType, Location location) {
            // Nothing happens without a customer id. The boolean intent extra chooses the
            // plan-linked start, which uses the intent's planId.
            if (customerId != null) {
                boolean isDialogCustomer = activity.getIntent().getBooleanExtra("INTENT_FRAGMENT_VALUE", false);
                if (isDialogCustomer == true) {
                    String planId = activity.getIntent().getStringExtra("planId");
                    customerVisitPresenter.startVisitAssociatedPlan(customerId, planId, locType, location);
                } else {
                    customerVisitPresenter.startVisit(customerId, locType, location);
                }

            }
        }
    }

    /**
     * Created on the thread that builds this layout. refreshLocation posts to it, so the redraw
     * runs on that thread's looper after the upload thread reports success.
     */
    private Handler handler = new Handler();

    /**
     * Relocation from the footprint dialog runs footPrinting again on the same manager.
     */
    private Dialog_MapView.OnMapButtonClickListener relocationListener = new Dialog_MapView.OnMapButtonClickListener() {

        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
            footPrinting();
        }
    };

    /**
     * 足迹
     */
    public void footPrinting() {
        // The manager is created once and reused; each call sets fast mode and starts it again.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(activity, ctsiLocationListener);
        }
        locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        locationManager.start();
    }

    CtsiLocationManager locationManager;

    private CtsiLocationListener ctsiLocationListener = new CtsiLocationListener() {

        @Override
        public void success(double lat, double lon, int accuracy, boolean isOffset, String address) {
            // No dialog is shown when the activity is missing or finishing, so nothing is attached
            // to a window that is going away.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Dialog_MapView dialog = new Dialog_MapView(activity, lat, lon, isOffset, address, "上报", "重新定位", "取消", uploadLocationMapListener, relocationListener, null);
            dialog.show();
        }

        @Override
        public void failed(String error) {
            activity.showToast(error);
        }
    };

    private Dialog_MapView.OnMapButtonClickListener uploadLocationMapListener = new Dialog_MapView.OnMapButtonClickListener() {

        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
			// The upload arguments are saved before sending so that a retry sends the same values.
			// The third argument is 0, and the offset flag is sent as 1 or 0.
			lat_last = lat;
			lon_last = lon;
			offseted_last = offseted;
			uploadDescribe = describe;
			new PutCustomerLocationThread(activity, customerId, lat, lon, 0, offseted ? 1 : 0, putCustomerLocationListener).start();
        }
    };

    private DialogInterface.OnClickListener uploadLocationListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A retry sends the saved lat_last, lon_last and offseted_last, not values from any
            // newer dialog.
            new PutCustomerLocationThread(activity, customerId, lat_last, lon_last, 0, offseted_last ? 1 : 0, putCustomerLocationListener).start();

        }
    };

    private PutCustomerLocationListener putCustomerLocationListener = new PutCustomerLocationListener() {

        @Override
        public void onTimeout() {
            activity.dismissSpinnerDialog();
            // On a timeout the spinner closes and a dialog offers a retry through
            // uploadLocationListener.
            activity.getDialogManager().showYesNoDialog("重试", getResources().getString(R.string.tips_timeout_network), uploadLocationListener, null);
        }

        @Override
        public void onUnavaiableNetwork() {
            activity.getDialogManager().showYesNoDialog("重试", getResources().getString(R.string.tips_unavaliable_network), uploadLocationListener, null);
        }

        @Override
        public void onServerException(String message) {
            activity.dismissSpinnerDialog();
            // A server error only shows its message and offers no retry.
            activity.getDialogManager().showInfoAlertDialog("提示", message);
        }

        @Override
        public void onPrev() {
            activity.showSpinnerDialog("正在更新位置信息...");

        }

        @Override
        public void updatable() {
            // When the server asks for an update, the spinner closes and the version dialog screen
            // opens.
            activity.dismissSpinnerDialog();
            Intent intent = new Intent(activity, Activity_VersionDialog.class);
            activity.startActivity(intent);
        }

        @Override
        public void onSuccess(PutCustomerLocation request, PutCustomerLocationResponse response) {
            activity.dismissSpinnerDialog();
            // The accepted point is written into the shared CustomerInfoContent instance, and then
            // this row is redrawn.
            CustomerInfoContent.getInstance().setLatitude(request.getLat());
            CustomerInfoContent.getInstance().setLongitude(request.getLon());
            refreshLocation(request.getLon(), request.getLat());
            activity.showToast("更新位置信息成功！");
        }
    };

    private CustomerVisitPresenter customerVisitPresenter;

    private void refreshLocation(final double lon, final double lat) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The label is built from uploadDescribe and passed to setData as the description.
                // Unless it is empty, setData starts no new correction. The icon then switches to
                // the refresh image.
                String str_location = StringUtils.getLocationDescribe(lon, lat, uploadDescribe, true);
                SpannableString msg_location = new SpannableString(str_location);
                msg_location.setSpan(new URLSpan(""), 0, str_location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_location.setSpan(new ForegroundColorSpan(UIUtils.getColor(getContext(), R.color.mts_blue)), 0, str_location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setData(lat, lon, true,str_location);
                img_location.setImageResource(R.drawable.img_template_item_location_refresh);
            }
        });
    }
}
