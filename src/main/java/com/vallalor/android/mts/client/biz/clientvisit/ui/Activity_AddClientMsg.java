/*
 * Lets a user create or edit a customer record with name, code, contact, phone, email, address,
 * remarks, group, type and a located position. The form can be prefilled from a locally stored
 * client, a scanned contact card or recognized business-card data. The location button runs a
 * GPS/Wi-Fi check chain that ends in requestPermission; doLocation then starts a GetLocation task,
 * whose fix fills mLat, mLon and mType and starts an offset lookup that updates the shown
 * description and may fill the address. Submitting validates the form, builds a Client through
 * commomInsert and, after confirmation, posts it with PostAddCustomerThread; only its success
 * callback writes the client to the local database, while saveData writes locally without posting.
 * The shared isFrist flag chooses between a new UUID with insert and the kept mId with update.
 */
package com.vallalor.android.mts.client.biz.clientvisit.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ClientVisitInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ClientVisitImp;
import com.vallalor.android.mts.client.biz.background.data.SyncDataRxBus;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.clientvisit.Activity_ChooseClientGroup;
import com.vallalor.android.mts.client.biz.protocal.customer.CustomerGroups;
import com.vallalor.android.mts.client.biz.protocal.customer.PostAddCustomerListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostAddCustomerResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostAddCustomerThread;
import com.vallalor.android.mts.client.biz.protocal.customer.PostListCustomerGroupsListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostListCustomerGroupsResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostListCustomerGroupsThread;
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
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.BcardrecognizeInfo;
import com.vallalor.android.mts.client.entity.biz.Client;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.StringUtils;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;
import com.vallalor.views.utils.UIUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on SimpleActivity for the dialog manager, toasts, the title bar buttons, the progress
 * dialogs and requestPermission.
 */
public class Activity_AddClientMsg extends SimpleActivity {
	private static final String   TAG = Activity_AddClientMsg.class.getSimpleName();
	/**
	 * True while the form edits a client not yet in the local database; cleared when an existing
	 * client is loaded or by the first local insert in saveData, so later saves and the submit
	 * success path update by mId instead of inserting.
	 */
	boolean isFrist = true;
	/**
	 * Id of the stored client being edited; empty until a client is loaded or first saved, and
	 * used by commomInsert and the submit success path whenever isFrist is false.
	 */
	String mId = "";
	/**
	 * Offset-corrected coordinates, place text and flag from the latest OffsetSelfLocationListener
	 * success; they feed only the displayed description and the map dialog, while mLat and mLon
	 * keep the raw fix.
	 */
	private double lastLat;
	private double lastLon;
	private String lastDescribe;
	private boolean lastOffset;
	private ContactInfo mContactInfo;
	EditText mClientNameEt;
	EditText mClientCodeEt;
	EditText mContactEt;
	EditText mPhoneEt;
	EditText mEmailEt;
	Layout_Common_Text mCommonText_Address;
	Layout_Common_Text mCommonText_Scope;
	TextView mDeptTv;
	TextView mGroupTv;
	EditText mClientTypeEt;
	TextView mLocationTv;
	ImageView mLocationBtn;
	ScrollView mScrollview;
	LinearLayout mClientNameLl;
	LinearLayout mClientTypeRl;
	/**
	 * Server group id picked in the group chooser or read from the stored client; it is what the
	 * submit request sends, not the group name shown in mGroupTv.
	 */
	String groupId = "";
	/**
	 * Raw coordinates and location type of the current fix; init sets 0, 0 and -1, and
	 * getValuesFormBundle treats a latitude of 0 as no stored position.
	 */
	double mLat;
	double mLon;
	int mType;
	/**
	 * Copied from the stored client; when true the form is made read-only by disableWidgets.
	 */
	boolean isCommit = false;
	/**
	 * Stays true while mGroupTv still holds its placeholder text, so commomInsert leaves the group
	 * name unset; cleared once a real group name is shown.
	 */
	boolean isDefaultGroup =  true;

	/**
	 * Result code handed back to the caller after a successful submit, together with
	 * SyncDataRxBus.post(1).
	 */
	public static final int REFRESH_FRAGMENT_CUSTOMERLIST = 2016;
	/**
	 * Result and request codes compared in onActivityResult; only a result of 0 that carries data
	 * is read.
	 */
	private static final int RESULT_CODE_SUCCESS = 0;
	private static final int REQUEST_CODE_GROUP =  1;
	private static final int REQUEST_CODE_ADDRESS =  2;
	/**
	 * Local client storage; created in onCreate after init and before getValuesFormBundle, which
	 * queries it.
	 */
	ClientVisitInterface clientVisitImp;
	/**
	 * Client built by the last commitData or saveData call; the submit success callback persists
	 * this same object.
	 */
	Client client;
	private View btnSave;
	private TextView mClientNameTv;
	CTSIApplication application;
	/**
	 * Location task most recently started, kept so locationCancelListener can check its status and
	 * cancel it.
	 */
	GetLocation location;

	private View.OnClickListener OnClickEtListeer = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mClientNameEt.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Order matters: init binds the views before any prefill writes to them, and clientVisitImp
	 * must exist before getValuesFormBundle queries it. The three prefill sources run in turn,
	 * stored client, scanned contact, recognized card, so a later source overwrites fields an
	 * earlier one set; only a stored client clears isFrist.
	 */
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_add_client_msg_on);
    	setTitle("新建");
    	setRightButton("提交", onRightButtonOnClickListener);
    	application= (CTSIApplication) getApplication();
    	init();
    	clientVisitImp = new ClientVisitImp(this);
    	String clientId = getIntent().getStringExtra("clientId");
    	if(clientId != null)
    	{
    		 isFrist = false;
    		 getValuesFormBundle(clientId);
    	}
    	mContactInfo = getIntent().getParcelableExtra("EXTRA_KEY_CONTACT");
    	if(mContactInfo != null)
    	{
    		setValuesFromBarScan();
    	}
    	String recognizedata = getIntent().getStringExtra("Intent_recognized_data");
    	if (recognizedata != null){
			// Parses the recognized data as JSON; a null result leaves the form unchanged.
			BcardrecognizeInfo bcardinfo = G.fromJson(recognizedata, BcardrecognizeInfo.class);
			if(bcardinfo != null){
				setValueFromRecognize(bcardinfo);
			}
		}
		// Routes the title-bar back button through the same discard confirmation as the hardware
		// back key.
		setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	   /**
	    * Each recognized field is an array of candidates; only the first entry is used, and a null
	    * or empty array leaves that field untouched. For example a comp array holding two company
	    * names puts just the first into the client name.
	    */
	   private void setValueFromRecognize(BcardrecognizeInfo bcardinfo){
			if(bcardinfo.getComp()!=null&&bcardinfo.getComp().length>0){
				 mClientNameEt.setText(bcardinfo.getComp()[0]);
				}
			if(bcardinfo.getName()!=null&&bcardinfo.getName().length>0){
				mContactEt.setText(bcardinfo.getName()[0]);
			}
			if(bcardinfo.getMobile()!=null&&bcardinfo.getMobile().length>0){
				mPhoneEt.setText(bcardinfo.getMobile()[0]);
			}
			if(bcardinfo.getEmail() != null&& bcardinfo.getEmail().length>0){
				mEmailEt.setText((bcardinfo.getEmail()[0]));
			}
			if(bcardinfo.getAddr() !=null&& bcardinfo.getAddr().length>0){
				mCommonText_Address.edt_content.setText((bcardinfo.getAddr()[0]));
			}
	 }
 /**
  * Copies the scanned contact into the form and needs mContactInfo to be set; the organization
  * becomes the client name and the address goes into the address layout's edit box.
  */
 private void setValuesFromBarScan()
 {
	 this.mContactEt.setText(mContactInfo.getName());
	 this.mClientNameEt.setText(mContactInfo.getOrganization());
	 this.mCommonText_Address.edt_content.setText(mContactInfo.getAddress());
	 this.mEmailEt.setText(mContactInfo.geteMail());
	 this.mPhoneEt.setText(mContactInfo.getPhoneString());
 }
 /**
  * Loads a client from the local database by id and mirrors its stored fields into the form,
  * including coordinates, department, group, code and type. On a database error it shows a toast
  * and calls finish.
  */
 public void getValuesFormBundle(String clientId) {
	 Client client = new Client();
	try {
		client = clientVisitImp.queryClient(clientId);
	} catch (SqliteException e) {
		showToast("数据库读取错误");
		finish();
	}
	 mId =  client.getId();
	 mClientNameEt.setText(client.getName());
	 mContactEt.setText(client.getContact());
	 mPhoneEt.setText(client.getPhone());
	 mEmailEt.setText(client.getEmail());
	 mCommonText_Address.edt_content.setText(client.getAddress());
	 mCommonText_Scope.edt_content.setText(client.getScope());
     mLat = client.getLat();
     mLon =  client.getLon();
	 mType =  client.getType();
     // A latitude of 0 counts as no stored position; otherwise the description is built from the
     // coordinates and stored location text, with the last argument false only for location type
     // 4.
     if(mLat != 0 )
     {
    	 String describe = StringUtils.getLocationDescribe(mLon, mLat, client.getLocation(), client.getType() != 4);
    	 SpannableString msg = new SpannableString(describe);
    	 // A URLSpan with an empty URL plus the blue colour makes the text look like a link; the
    	 // tap itself is handled by showMapClickListener.
    	 msg.setSpan(new URLSpan(""), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	 msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(this, R.color.mts_blue)), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	 mLocationTv.setText(msg);
     }
     String dept = client.getDept();
     String group = client.getGroup();
     groupId = client.getGroupId();
     String type = client.getClientType();
     String code = client.getCode();
     String location = client.getLocation();
	 // Null fields keep the layout's default text; a stored group also marks the group as chosen,
	 // so commomInsert will save its name.
	 if (dept != null ) {
         mDeptTv.setText(dept);
         mDeptTv.setTextColor(getResources().getColor(R.color.client_text_color));
     }
	 if (group != null ) {
		 isDefaultGroup =  false;
         mGroupTv.setText(group);
         mGroupTv.setTextColor(getResources().getColor(R.color.client_text_color));
     }
     if (code != null ) {
         mClientCodeEt.setText(code);
     }
     if (type != null ) {
         mClientTypeEt.setText(type);
     }

    // A non-empty stored location text replaces the coordinate description set above and makes the
    // view open the map at mLat, mLon.
    if(!TextUtils.isEmpty(location))
	{
	  SpannableString latSs = new SpannableString(location);
	  latSs.setSpan(new URLSpan(""), 0, location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	  latSs.setSpan(new ForegroundColorSpan(UIUtils.getColor(this, R.color.mts_blue)), 0, location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.mLocationTv.setVisibility(View.VISIBLE);
      this.mLocationTv.setOnClickListener(this.showMapClickListener);
      this.mLocationTv.setText(latSs);
	}
    // A client already submitted to the server opens read-only.
    isCommit = client.getIsCommit();
    if(isCommit){
    	disableWidgets();
    }
 }

/**
 * Makes every input non-editable by removing cursor, focus and hints, hides the location button,
 * calls hideToolBar, blanks the group placeholder and hides the address and remarks layouts.
 */
public  void disableWidgets(){
	 this.mClientNameEt.setCursorVisible(false);
	 this.mClientNameEt.setFocusable(false);
	 this.mClientNameEt.setFocusableInTouchMode(false);
	 this.mClientNameEt.setHint("");
	 
	 
	 this.mClientCodeEt.setCursorVisible(false);
	 this.mClientCodeEt.setFocusable(false);
	 this.mClientCodeEt.setFocusableInTouchMode(false);
	 this.mClientCodeEt.setHint("");
	
	 this.mContactEt.setCursorVisible(false);
	 this.mContactEt.setFocusable(false);
	 this.mContactEt.setFocusableInTouchMode(false);
	 this.mContactEt.setHint("");	 
	 
	 this.mPhoneEt.setCursorVisible(false);
	 this.mPhoneEt.setFocusable(false);
	 this.mPhoneEt.setFocusableInTouchMode(false);
	 this.mPhoneEt.setHint("");
	 
	 this.mEmailEt.setCursorVisible(false);
	 this.mEmailEt.setFocusable(false);
	 this.mEmailEt.setFocusableInTouchMode(false);
	 this.mEmailEt.setHint("");
	 
	 this.mCommonText_Address.edt_content.setFocusable(false);
	 this.mCommonText_Address.edt_content.setFocusableInTouchMode(false);
	 this.mCommonText_Address.edt_content.setHint("");
	 
	 this.mClientTypeEt.setCursorVisible(false);
	 this.mClientTypeEt.setFocusable(false);
	 this.mClientTypeEt.setFocusableInTouchMode(false);
	 this.mClientTypeEt.setHint("");
	 
	 this.mLocationBtn.setClickable(false);
	 this.mLocationBtn.setVisibility(View.INVISIBLE);
	 this.hideToolBar();
	 
	 this.mGroupTv.setClickable(false);
	 // The placeholder shown when no group is chosen is blanked, so a read-only form shows nothing
	 // there.
	 if(mGroupTv.getText().toString().equals("请选择分组")) mGroupTv.setText("");
	 
	 this.mCommonText_Scope.edt_content.setFocusable(false);
	 this.mCommonText_Scope.edt_content.setFocusableInTouchMode(false);
	 this.mCommonText_Scope.edt_content.setHint("");
	 mCommonText_Address.setVisibility(View.GONE);
	 mCommonText_Scope.setVisibility(View.GONE);
}
/**
 * Binds every view, wires the location button and group row to onClickListener, and configures the
 * address and remarks layouts. Coordinates are reset to 0, 0 and the type to -1, the markers for
 * no fix.
 */
public void init() {
   
    mScrollview=(ScrollView)findViewById(R.id.scrollview);
    mLocationBtn = (ImageView)findViewById(R.id.img_location);
    mLocationBtn.setOnClickListener(this.onClickListener);
    
	mClientNameLl = (LinearLayout)findViewById(R.id.ll_client_name);
    mClientNameEt = (EditText)this.findViewById(R.id.et_client_name);
    mClientNameTv = (TextView)findViewById(R.id.tv_client_name);
    // The label text goes through MTSUtils.menuCustom rather than being shown verbatim.
    mClientNameTv.setText(MTSUtils.menuCustom("客户名称",this));
    mContactEt = (EditText)findViewById(R.id.et_contact);
    mClientCodeEt = (EditText)findViewById(R.id.et_client_code);    
    mPhoneEt = (EditText)findViewById(R.id.et_phone);  
    mEmailEt = (EditText)findViewById(R.id.et_email);  
    mCommonText_Address = (Layout_Common_Text)findViewById(R.id.lct_address);
    mCommonText_Address.edt_content.setHint("");
    mCommonText_Address.setTextColor(Color.parseColor("#0097ff"));
    mCommonText_Address.setData("详细地址", "", false, true,Gravity.BOTTOM);
    mDeptTv = (TextView)findViewById(R.id.tv_department);    
    mClientTypeRl = (LinearLayout) findViewById(R.id.ll_client_group);
    mGroupTv = (TextView)findViewById(R.id.tv_client_group);   
    mClientTypeRl.setOnClickListener(this.onClickListener);
    mClientTypeEt = (EditText)findViewById(R.id.et_client_type);  
    mLocationTv = (TextView)findViewById(R.id.tv_location);    
    mCommonText_Scope = (Layout_Common_Text)findViewById(R.id.lct_scope);
    mCommonText_Scope.edt_content.setHint("");
    mCommonText_Scope.setTextColor(Color.parseColor("#0097ff"));
    mCommonText_Scope.setData("备注", "", false, true,Gravity.BOTTOM);
    
    mLat = 0;
    mLon = 0;
    mType = -1;
}
/**
 * Check chain for common location type 0: if GPS is off and the GPS tip preference is not set, the
 * GPS tip dialog is shown and its cancel continues to the Wi-Fi check; otherwise the Wi-Fi check
 * runs at once. Example: GPS on, Wi-Fi off and the Wi-Fi tip not set gives the Wi-Fi tip dialog,
 * and cancelling it requests the location permission.
 */
private void checkCommonGPSWiFiIsOpen()
{	
	boolean gspLocationAvaliable = Utils.IsGPSAvailable(this);
	if (!gspLocationAvaliable
			&&
			!P.getCommonGpsBooleanPerferenceValue(this,
					"cta_v1.9.6_tip", false
					)
					) 
	{
		Dialog_Common_LocationType_FastTipGPS mCommon_LocationType_FastTipGPS = 
				new Dialog_Common_LocationType_FastTipGPS(this, 
																							"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", 
																							onCommonLocationGpsSkipListener);
		mCommon_LocationType_FastTipGPS.show();
	} 
	else 
	{
		checkCommonWifiOnFastMode();
	}
}
/**
 * Same pattern for Wi-Fi: the tip dialog appears only when Wi-Fi is disabled and its preference is
 * unset; otherwise the location permission is requested directly.
 */
private void checkCommonWifiOnFastMode()
{
	if (!isWifiEnable()
			&&
			!P.getCommonWifiBooleanPerferenceValue(this,
					"cta_v1.9.6_tip", false
					)
					) 
	{
		Dialog_Common_LocationType_FastTipWIFI mDialog_LocationType_FastTipWIFI = 
				new Dialog_Common_LocationType_FastTipWIFI(this, 
																							"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", 
																							onCommonLocationWifiSkipListener);
		mDialog_LocationType_FastTipWIFI.show();
	} 
	else 
	{
		requestPermission(PermissionManagerMode.MODE_LOCATION);
	}
}
/**
 * Uses the application context to get WifiManager and reports only whether Wi-Fi is switched on,
 * not whether it is connected.
 */
private boolean isWifiEnable()
{
	WifiManager wifiManager = (WifiManager) getApplicationContext()
			.getSystemService(Context.WIFI_SERVICE);
	return wifiManager.isWifiEnabled();
}
/**
 * Check for common location type 1: with GPS off the GPS dialog is shown with no listener, so the
 * flow stops there; with GPS on the location permission is requested.
 */
protected void checkCommonGPSIsOpen()
{	
	boolean gspLocationAvaliable = Utils.IsGPSAvailable(this);
	if (!gspLocationAvaliable) 
	{
		Dialog_LocationType_GPS mDialog_LocationType_GPS = 
				new Dialog_LocationType_GPS(this, 
																								"PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", 
																								null);
		mDialog_LocationType_GPS.show();
	} 
	else 
	{
		requestPermission(PermissionManagerMode.MODE_LOCATION);
	}
}
/**
 * Only cancel continues the chain; success does nothing in either tip listener.
 */
private  Dialog_Common_LocationType_FastTipWIFI.OnItemSelectedListener onCommonLocationWifiSkipListener = new Dialog_Common_LocationType_FastTipWIFI.OnItemSelectedListener() {
	
	@Override
	public void success(String preference, int type) {
		
	}
	
	@Override
	public void cancel() {
		requestPermission(PermissionManagerMode.MODE_LOCATION);
	}
};
private  Dialog_Common_LocationType_FastTipGPS.OnItemSelectedListener onCommonLocationGpsSkipListener = new Dialog_Common_LocationType_FastTipGPS.OnItemSelectedListener() {
	
	@Override
	public void success(String preference, int type) {
		
	}
	
	@Override
	public void cancel() {
		checkCommonWifiOnFastMode();
	}
};

/**
 * Reads the group chooser's reply. Name and id are applied independently, each only when
 * non-empty, so a reply with a name but no id keeps the previous groupId.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_CODE_SUCCESS && data != null ){
			if(requestCode == REQUEST_CODE_GROUP ) {
				String group = data.getStringExtra("group");
				String tempGroupId 	= data.getStringExtra("groupId");
				if(!TextUtils.isEmpty(group))
				{
					mGroupTv.setText(group);
					mGroupTv.setTextColor(getResources().getColor(R.color.client_text_color));
					isDefaultGroup =  false;
				}
				
				if(!TextUtils.isEmpty(tempGroupId))
				{
					groupId = tempGroupId;
				}
			}
		}
	}

	/**
	 * Validates in order and stops at the first failure: non-blank name, then code pattern, then
	 * email. A valid form is built by commomInsert and, once the user confirms, marked committed
	 * and posted; the local database is written only in postAddCustomerListener.onSuccess.
	 */
	private void commitData() 
	{
		 if (mClientNameEt.getText().toString().trim().equals("")) {
			 showToast("请输入名称！");
		 }
		 else
		 {
			 String code = mClientCodeEt.getText().toString().trim();
			 // Allows letters, digits, underscore, hyphen, parentheses and square brackets; the *
			 // also accepts an empty code. For example A-01(2) passes, while a code containing a
			 // space or a dot is rejected.
			 Pattern p = Pattern.compile("^[_A-Za-z0-9-\\(\\)\\[\\]]*$");  
			 Matcher matcher= p.matcher(code);
			 boolean matchCode = matcher.matches();
			 if(!TextUtils.isEmpty(code) && !matchCode)
			 {
				 getDialogManager().showInfoAlertDialog("提示",
							"编号只支持英文，数字，下划线和括号！");
			 }
			 else 
			 {
				  String email = this.mEmailEt.getText().toString().trim();
				  if(!TextUtils.isEmpty(email) && !DataUtil.MatchEmail(email)){
					  getDialogManager().showInfoAlertDialog("提示", "邮箱格式不对！");
				  }
				  else
				  {
 						client = null;
 						client = commomInsert();
 						if(client != null)
 						{
 							getDialogManager().showYesNoDialog("提示", MTSUtils.menuCustom("是否提交客户信息？",this), new DialogInterface.OnClickListener() {
								
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The committed flag is set before posting, so the row
										// written on success opens read-only when loaded again.
										client .setIsCommit(true);															  
										postAddCustomerThread = new PostAddCustomerThread(Activity_AddClientMsg.this, 
										    		client.getName(), 
										    		client.getCode(), 
										    		client.getContact(), 
										    		client.getPhone(), 
										    		client.getAddress(), 
										    		client.getEmail(), 
										    		null, 
										    		null, 
										    		null,
										    		client.getLat(), 
										    		client.getLon(), 
										    		client.getType(),	
										    		client.getGroupId(),   //这个必须是分组ID 不是分组名称				    		
										    		client.getClientType(),
										    		client.getScope(),
										    		postAddCustomerListener);
										postAddCustomerThread.start();
									}
								}, null);
 						}
				  }
			 }
		 }
	}
	/**
	 * Builds a Client from the current form. While isFrist holds, each call makes a new UUID, so
	 * only saveData, which then stores it in mId, keeps one id across calls; otherwise mId is
	 * reused. Every text field is trimmed except the location text, which is stored exactly as
	 * displayed.
	 */
	public Client commomInsert() {
		Client client = new Client();
		if(isFrist)
		{
			
			client.setId(DataUtil.getUUID());
		}else
		{
			client.setId(mId);
		}
		String clientName = this.mClientNameEt.getText().toString().trim();
		String clientCode = this.mClientCodeEt.getText().toString().trim();
		String contact    = this.mContactEt.getText().toString().trim();
		String phone = this.mPhoneEt.getText().toString().trim();
		String email = this.mEmailEt.getText().toString().trim();
		String address = this.mCommonText_Address.getText().toString().trim();
		client.setName(clientName);
		client.setContact(contact);
		client.setPhone(phone);
		client.setEmail(email);
		client.setAddress(address);
		client.setCode(clientCode);
		client.setLat(mLat);
	    client.setLon(mLon);
	    client.setType(mType);
	    client.setModifyDate(DateUtil.GetFullFormatDateString(new Date()));
	    // The department is copied only when its text is non-empty; otherwise the field stays
	    // unset.
	    String dept = mDeptTv.getText().toString();
	    if(!TextUtils.isEmpty(dept)){
	    	client.setDept(mDeptTv.getText().toString().trim());
	    }
	    // The group name is saved only after a real group was picked or loaded, while the id is
	    // always copied, even when empty.
	    if(!isDefaultGroup)
	    {
	    	client.setGroup(this.mGroupTv.getText().toString().trim());
	    }
	    client.setGroupId(groupId);//groupID
	    client.setClientType(this.mClientTypeEt.getText().toString().trim());
	    // Location stores the displayed description or stored place text; the coordinates are
	    // saved separately from mLat and mLon.
	    client.setLocation(mLocationTv.getText().toString());
	    client.setScope(this.mCommonText_Scope.getText().toString().trim());
	    
		return client;
	}
    /**
     * The timeout depends on the common location type: type 1 gives 300000, any other type 15000.
     * GetLocation compares against 300000 to decide network use and fast mode.
     */
    private void location() {
        final int location_type_common = P.getInstance(this)
        						.getCommonLocationType();
        long l = (location_type_common == 1) 
        						? 300000L : 15000L;
	    location = new GetLocation(this,l);
	    location.execute(0);
	 }
	/**
	 * Callbacks for one location request; each terminal callback dismisses the cancelable progress
	 * dialog opened in onLocationStart.
	 */
	public class GetLocation extends CTSILocation {
	
		public GetLocation(Context activity,long timeout) {
			super(activity, timeout, P.getInstance(Activity_AddClientMsg.this)
					.getDefaultLocationMode());
		}
	
		@Override
		public void catchException(String error) {
			dismissCancelableDialog();
			showToast("定位异常,请检查设置："+error);
		}
	
		@Override
		public void satelliteStatus(int fullSat, String status) {
	
		}
	
		@Override
		public void onGpsTimeout(String error) {
			dismissCancelableDialog();
		}

		@Override
		public void onLocationResult(LocationInfo location) {
			dismissCancelableDialog();
			 mLat = location.getLocation().getLatitude();
		     mLon = location.getLocation().getLongitude();
			 mType = location.getLocationType();
			String describe = StringUtils.getLocationDescribe(mLon, mLat,"", mType != 4);
			SpannableString latSs = new SpannableString(describe);
			latSs.setSpan(new URLSpan(""), 0, latSs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			latSs.setSpan(new ForegroundColorSpan(UIUtils.getColor(Activity_AddClientMsg.this, R.color.mts_blue)), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mLocationTv.setOnClickListener(showMapClickListener);
			mLocationTv.setVisibility(View.VISIBLE);
			mLocationTv.setText(latSs);
			Location loc = location.getLocation();
			Date date = new Date();
			String uuid = DataUtil.getUUID();
			OffsetSelfLocationListener listener = new OffsetSelfLocationListener(uuid, date.getTime());
			boolean hasOffset = false;
			if (loc.getProvider().equals("basestate")) {
				hasOffset = true;
			}
			OffsetLocationThread thread = new OffsetLocationThread(Activity_AddClientMsg.this, loc.getLatitude(),
					loc.getLongitude(), 3, hasOffset ? 1 : 0,listener);
			thread.start();
		}
	
		@Override
		public boolean useNetwork() {
			return getTimeout() != 300000L;
		}
	
		@Override
		public boolean isFastLocation() {
			return getTimeout() != 300000L;
		}
	
		@Override
		public void onLocationStart() {
			showCancelableProgressDialog("定位中，请稍等！", locationCancelListener);
		}
	
		@Override
		public void onRealTimeLocationTimeout(LocationInfo location) {
			dismissCancelableDialog();
			showToast("定位超时！");
		}
	
		@Override
		public void onSingleLocationTimeout(String error) {
			dismissCancelableDialog();
			showToast("定位超时！");
		}
	
	}
	/**
	 * Overrides the base activity's hook and only starts a new GetLocation task.
	 */
	@Override
	public void doLocation() {
		location();
	}
	@Override
    protected void onStop() {
    	super.onStop();
    }
	PostAddCustomerThread postAddCustomerThread;
	/**
	 * Callbacks of the add-customer request; onPrev opens the spinner, and each of the other
	 * callbacks closes it first.
	 */
	private PostAddCustomerListener postAddCustomerListener = new PostAddCustomerListener() {
		 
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

		// One specific server error text is treated as accepted: it shows the same success dialog
		// and finishes, but unlike onSuccess writes nothing to the local database.
		@Override
		public void onServerException(String error) {
			 dismissSpinnerDialog();
			if (error.equals("未发现用户")) {
				getDialogManager()
				.showSimpleDialog("成功", "内容已提交！",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SyncDataRxBus.post(1);
								Activity_AddClientMsg.this.setResult(REFRESH_FRAGMENT_CUSTOMERLIST);
				      		    Activity_AddClientMsg.this.finish();
							}
						});
			}else
			{
				getDialogManager().showInfoAlertDialog("提示", error);
			}
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("正在提交，请稍等！");
		}

		// The server reports a newer app version; the version dialog activity is opened and the
		// form stays open beneath it.
		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_AddClientMsg.this,
	                Activity_VersionDialog.class);
			 startActivity(intent);
		}

		// Persists the submitted client locally: update by mId when the client already had a local
		// row, insert otherwise. A database error only shows a toast; the success dialog still
		// follows, and its button posts a sync event, sets the refresh result code and finishes.
		@Override
		public void onSuccess(PostAddCustomerResponse response) {
			 dismissSpinnerDialog();
			 try {
				if(!isFrist)
				 {
					 client.setId(mId);
					 clientVisitImp.updateOnly(client);
				 }
				 else
				 {		
					 clientVisitImp.insertOnly(client);
				 }
			} catch (SqliteException e) {
				 MTSUtils.write(e);
				 showToast("数据库异常");
			}
			 getDialogManager()
			 .showSimpleDialog("成功", "内容已提交！",
					 new DialogInterface.OnClickListener() {
						 
						 @Override
						 public void onClick(DialogInterface dialog, int which) {
							 SyncDataRxBus.post(1);
							 Activity_AddClientMsg.this.setResult(REFRESH_FRAGMENT_CUSTOMERLIST);
				      		 Activity_AddClientMsg.this.finish();
						 }
					});
		}
	};
	
	private View.OnClickListener onRightButtonOnClickListener = 
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commitData();
				}};
				
	/**
	 * Callbacks of the group list request; on success the groups are passed as a parcelable list
	 * to Activity_ChooseClientGroup.
	 */
	private PostListCustomerGroupsListener postListCustomerGroupsListener = new PostListCustomerGroupsListener() {
		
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
		public void onServerException(String error) {
			dismissSpinnerDialog();
			showToast(error);
		}
		
		@Override
		public void onPrev() {
			showSpinnerDialog("查询分组中...");
		}
		
		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_AddClientMsg.this,
	                Activity_VersionDialog.class);
			 startActivity(intent);
		}
		
		@Override
		public void onSuccess(PostListCustomerGroupsResponse response) {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_AddClientMsg.this,
	                Activity_ChooseClientGroup.class);
			CustomerGroups body = response.getResponse();
			intent.putParcelableArrayListExtra("groups",body.getCustomerGroups());
			 startActivity(intent);
		}
	};
	
	
	/**
	 * The group list is fetched first; the chooser opens only once that request succeeds.
	 */
	private void chooseClientGroup() 
	{
	   PostListCustomerGroupsThread thread = new PostListCustomerGroupsThread(this, postListCustomerGroupsListener);
	   thread.start();
	}
	
	public View.OnClickListener clientGroupListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			PostListCustomerGroupsThread thread = new PostListCustomerGroupsThread(Activity_AddClientMsg.this, postListCustomerGroupsListener);
			thread.start();
		}
	};
	/**
	 * Back always asks for confirmation, even when nothing was edited or the form is read-only;
	 * only the positive button finishes.
	 */
	@Override
	public void onBackPressed() 
	{
		  String text = "您确定要放弃正在编辑的内容吗？";
		  getDialogManager().showYesNoDialog("提示", text, 
	        		            new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Activity_AddClientMsg.this.finish();
								}
							}, 
					         new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
					         });
		}
	   /**
	    * Dispatches by view identity. For the location button the common location type picks the
	    * check chain: 0 runs the GPS then Wi-Fi checks, 1 runs the GPS-only check, and any other
	    * value does nothing.
	    */
	   private  View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btnSave )			
			{
				saveData();
			}
			else if(v == mClientTypeRl)
			{
				chooseClientGroup();
			}
			else if(v == mLocationBtn)
			{
				 final int location_type_common = P.getInstance(application)
	     						.getCommonLocationType();

				 if(location_type_common == 0)
				 {
					 checkCommonGPSWiFiIsOpen();
				 }
				 else if(location_type_common == 1)
				 {
					 checkCommonGPSIsOpen();
				 }
				
			}
		}
	};
	/**
	 * Finishes directly for a committed client; otherwise it offers save or discard. Saving
	 * re-checks name and email, and a failed check keeps the activity open with the message shown.
	 */
	private void finishActivity() {
		if(isCommit)
		{
			finish();
		}
		else
		{
			String left = "保存", midle = null, right = "不保存", title = "提示";
			String text = "是否保存已填信息？";
			getDialogManager().showFullDialog(title,text,
					left, right, midle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 if (mClientNameEt.getText().toString().trim().equals("")) {
								showToast("请输入名称！");
							 }
							 else
							 {
								 String email = mEmailEt.getText().toString().trim();
								  if(!TextUtils.isEmpty(email) && !DataUtil.MatchEmail(email)){
									  getDialogManager().showInfoAlertDialog("提示", "邮箱格式不对！");
								  }
								  else
								  {
									  saveData();
									  finish();
								  }
							 }
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					},
					null);
		}
	}

	/**
	 * Same behaviour as finishActivity.
	 */
	private void home() {
		if(isCommit)
		{
			finish();
		}
		else
		{
			String left = "保存", midle = null, right = "不保存", title = "提示";
			String text = "是否保存已填信息？";
			getDialogManager().showFullDialog(title,text,
					left, right, midle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 if (mClientNameEt.getText().toString().trim().equals("")) {
								showToast("请输入名称！");
							 }
							 else
							 {
								 String email = mEmailEt.getText().toString().trim();
								  if(!TextUtils.isEmpty(email) && !DataUtil.MatchEmail(email)){
									  getDialogManager().showInfoAlertDialog("提示", "邮箱格式不对！");
								  }
								  else
								  {
									  saveData();
									  finish();
								  }
							 }
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					},
					null);
		}
	}
	private DialogInterface.OnClickListener openLocationTriggerListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			startToOpenGpsActivity();
			}
	};

	/**
	 * Opens the map at the raw coordinates mLat and mLon, not at the offset ones shown in the
	 * text.
	 */
	private View.OnClickListener showMapClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Activity_Map.ShowPositon(
					Activity_AddClientMsg.this,
					mLat,
					mLon);
		}
	};

	/**
	 * Acts only while the location task is running; cancelling the dialog for a finished or
	 * never-started task has no further effect.
	 */
	private DialogInterface.OnCancelListener locationCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			
			if(location != null && location.getStatus() == AsyncTask.Status.RUNNING)
			{
				dismissCancelableDialog();
				showToast("定位被取消");
				location.cancel();
			}
			
		}
	};

	/**
	 * Receives the offset lookup started in onLocationResult. Only OnSuccess acts; the failure,
	 * timeout, error and start callbacks are empty, leaving the raw-coordinate description in
	 * place.
	 */
	private class OffsetSelfLocationListener implements OffsetLocationListener {

		String uuid;
		long timestamp;

		public OffsetSelfLocationListener(String uuid, long timestamp) {
			this.uuid = uuid;
			this.timestamp = timestamp;
		}

		/**
		 * Shows the corrected description, fills the address only if it is still blank so typed
		 * text is kept, and opens the map dialog unless the activity is finishing.
		 */
		@Override
		public void OnSuccess(OffsetLocationResult result) {
			lastLon = result.getLongitude();
			lastLat = result.getLatitude();
			lastDescribe = result.toString();
			lastOffset = true;
			String describe = StringUtils.getLocationDescribe(lastLon, lastLat,  lastDescribe,  true);
			SpannableString latSs = new SpannableString(describe);
			latSs.setSpan(new URLSpan(""), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			latSs.setSpan(new ForegroundColorSpan(UIUtils.getColor(Activity_AddClientMsg.this, R.color.mts_blue)), 0, describe.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mLocationTv.setOnClickListener(showMapClickListener);
			mLocationTv.setVisibility(View.VISIBLE);
			mLocationTv.setText(latSs);
			if(TextUtils.isEmpty(mCommonText_Address.getText()))
			{
				mCommonText_Address.edt_content.setText(result.toString());
			}
			if(!isFinishing()){
				Dialog_MapView dialog = new Dialog_MapView(Activity_AddClientMsg.this, lastLat, lastLon, lastOffset, describe,
						"提交数据", "取消",null, null ,null,null);
			    dialog.show();
			}
		}

		@Override
		public void OnAddressedFailed(OffsetLocationResult result) {
		}

		@Override
		public void OnOffsetFailed() {
		}

		@Override
		public void OnTimeout() {
		}

		@Override
		public void OnProtocolError() {
		}

		@Override
		public void OnPrev() {
		}
	}
	
	/**
	 * Saves a draft locally without posting: the same name and email checks as commitData but no
	 * code check, and isCommit is forced false. The first successful save inserts and turns
	 * isFrist off with mId set, so the next save updates the same row; for example two saves of a
	 * new client give one insert, then one update.
	 */
	public void saveData() 
	{
		 if (mClientNameEt.getText().toString().trim().equals(""))
		 {
			getDialogManager().showInfoAlertDialog("提示", "请输入名称！");
		 }
		 else
		 {
			  String email = mEmailEt.getText().toString().trim();
			  if(!TextUtils.isEmpty(email) && !DataUtil.MatchEmail(email))
			  {
				  getDialogManager().showInfoAlertDialog("提示", "邮箱格式不对！");
			  }
			  else
			  {
					client = null;
					client = commomInsert();
					if(client != null)
					{
						client .setIsCommit(false);
						try {
							if(isFrist)
							 {
								 isFrist = false;
								 this.mId = client.getId();
								 clientVisitImp.insertOnly(client);
							 }
							 else
							 {
								 clientVisitImp.updateOnly(client);
							 }
							showToast("内容已保存！");
						} catch (SqliteException e) {
							 MTSUtils.write(e);
							 showToast("数据库异常");
						}
					}
			  }
		 }
	}
}
