/*
 * Lets the user edit their own business card, store it as JSON in a preference, and view it as a
 * QR code with a logo overlaid. setData loads the stored ContactInfo and fills the editable
 * fields. It then encodes the card as vCard text via VcardUtil, or a fixed default value when no
 * model is loaded. Save validates the phone, landline and email, then saveData writes the filtered
 * fields back and setData redraws the code. Share offers SMS or WX: both request SD-card access,
 * and doRWSDcard then writes a vCard file and sends it by the channel recorded in isSendSMS.
 */
package com.vallalor.android.mts.client.biz.tools.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text_Title;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.FileUtil;
import com.google.zxing.WriterException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Activity_Scan_MyCard extends SimpleActivity implements View.OnClickListener {
	public static final String TAG = Activity_Scan_MyCard.class.getSimpleName();
	private static final String DEFALUT_QRCODE_VALUE = "http://www.fieldapp.example/";

	/**
	 * Pixel size passed to QRCodeUtils.Create2DCode; equal width and height give a square 300 by
	 * 300 code.
	 */
	private static final int QRCODE_WIDTH = 300;
	private static final int QRCODE_HEIGHT = 300;

	private Layout_Common_Text_Title mEtName;
	private Layout_Common_Text_Title mEtPhoneCell;
	private Layout_Common_Text_Title mEtPhoneTele;
	private Layout_Common_Text_Title mEtAddress;
	private Layout_Common_Text_Title mEtEmail;
	private Layout_Common_Text_Title mEtOrganization;
	/** 二维码名片*/
	private ImageView mIvCard;

	/**
	 * 底部保存按钮
	 */
	private View mViewSave;
    
	/**
	 * Both bitmaps are released in recycle when the activity is destroyed; mVcardBitMap is
	 * reassigned on each setData call.
	 */
	private Bitmap mVcardBitMap;
	private Bitmap mBitmapLogo;

	/** 当前名片信息*/
	private ContactInfo mContactInfo;

	/** 判断输入的联系信息是否改变*/
	private boolean mIsTextChange = true;

	/**
	 * Index order matches selectListener: 0 is SMS and 1 is WX.
	 */
	private static String[] SHARE_ITEMS = { "短信", "微信" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card, R.layout.layout_common_bottom_tool_single);
		setTitle("我的名片");
		setRightButton("分享", mShareListener);
		initViews();
		setTools();
		setData();

	}

	private void initViews() {
		mEtName = (Layout_Common_Text_Title) findViewById(R.id.tv_contact_name);
		mEtPhoneCell = (Layout_Common_Text_Title) findViewById(R.id.tv_contact_phone_cell);
		mEtPhoneTele = (Layout_Common_Text_Title) findViewById(R.id.tv_contact_phone_tele);
		mEtAddress = (Layout_Common_Text_Title) findViewById(R.id.tv_contact_address);
		mEtEmail = (Layout_Common_Text_Title) findViewById(R.id.tv_contact_email);
		mEtOrganization = (Layout_Common_Text_Title) findViewById(R.id.tv_contact_organization);
		mIvCard = (ImageView) findViewById(R.id.iv_qrcode);

		// Decoded once here and overlaid on every QR code that setData builds, so initViews must
		// run before setData.
		mBitmapLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
	}

	/**
	 * 初始化底部功能条
	 */
	private void setTools() {
		((TextView) findViewById(R.id.tv_bottom_tool_center)).setText("保存");
		((ImageView) findViewById(R.id.img_bottom_tool_center)).setImageResource(R.drawable.ic_save);
		mViewSave = findViewById(R.id.layout_bottom_tool_center);
		mViewSave.setOnClickListener(this);
	}

	private View.OnClickListener mShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checks the saved model, not the text fields, so text typed but not yet saved does
			// not count as card content.
			if (isCardEmpty()) {
				showToast("您的二维码名片信息为空，请保存之后再进行分享");
			} else {
				getDialogManager().showSingleChoiceDialog("分享到", SHARE_ITEMS, -1, selectListener);
			}
		}

	};

	/** 是否发送短信*/
	private boolean isSendSMS = false;
	private DialogInterface.OnClickListener selectListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 分享
			switch (which) {
			case 0:
				// doRWSDcard reads this flag to choose the sending channel once the permission
				// step reaches it.
				isSendSMS = true;
				requestPermission(PermissionManagerMode.MODE_RW_SDCARD);

				break;
			case 1:
				isSendSMS = false;
				requestPermission(PermissionManagerMode.MODE_RW_SDCARD);

			default:
				break;
			}

		}

	};

	/** 用户验证名片信息是否空白*/
	private ArrayList<String> validateList = new ArrayList<String>();

	/** 判断名片信息是否为空的方法*/
	private boolean isCardEmpty() {
		// Starts true so a null model counts as empty; the first non-empty field flips it.
		// Example: a card with only an email set gives false.
		boolean isEmpty = true;
		if (mContactInfo != null) {
			// The list is a reused field, so it is cleared before each check to drop the previous
			// run's values.
			validateList.clear();
			validateList.add(mContactInfo.getName());
			validateList.add(mContactInfo.getCellPhoneString());
			validateList.add(mContactInfo.getTelePhoneString());
			validateList.add(mContactInfo.getAddress());
			validateList.add(mContactInfo.geteMail());
			validateList.add(mContactInfo.getOrganization());
			for (String item : validateList) {
				if (!TextUtils.isEmpty(item)) {
					isEmpty = false;
					break;
				}
			}
		}
		return isEmpty;

	}

	/**
	 * 通过短信发送名片
	 */
	private void sendMulitSMS() {
		// Writes the card to a vCard file; the FileProvider URI below lets the receiving app read
		// it, with the read grant flag set on the intent.
		File file = VcardUtil.saveContactAsVcardFile(mContactInfo);

		Intent vcardIntent = new Intent(Intent.ACTION_SEND);
		vcardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		vcardIntent.setType("text/x-vcard");

		Uri u = FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER_AUTHORITY, file);

		vcardIntent.putExtra(Intent.EXTRA_STREAM, u);
		vcardIntent.putExtra("subject", mContactInfo.getName());

		try {
			// 名片短信
			vcardIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			startActivity(vcardIntent);

		} catch (Exception e) {
			MTSUtils.write(e);
			// The fallback lets the user pick any app that accepts a vCard stream.
			Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mms://"));
			sendIntent.putExtra(Intent.EXTRA_STREAM, u);
			sendIntent.setType("text/x-vcard");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(sendIntent, "请选择短信分享联系人"));

		}

	}

	/**
	 * 微信分享
	 */
	private void sendWeiXinShare() {
		File file = VcardUtil.saveContactAsVcardFile(mContactInfo);
		// The WX file object takes a plain absolute path rather than a content URI.
		WXFileObject file2 = new WXFileObject(file.getAbsolutePath());

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = file2;

		msg.title = mContactInfo.getName() + "的名片";
		msg.description = mContactInfo.getName();
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_vcard_share);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = "text";
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// checkArgs validates the request before sending. A false result from sendReq is shown to
		// the user, while success is only logged.
		if (req.checkArgs()) {
			boolean result = getDefaultApplication().getWxAPI().sendReq(req);
			if (result) {
				Logcat.i(TAG, "消息发送成功");
			} else {
				showToast("消息发送失败");
			}
		} else {
			showToast("请求参数设置有误，请重试");
		}

	}

	/**
	 * 保存信息
	 */
	private void saveData() {

		// Creates a model on first save, when nothing was loaded from the preference.
		if (mContactInfo == null) {
			mContactInfo = new ContactInfo();
		}

		mContactInfo.setName(StringFilter(mEtName.getText().toString()));
		String cellPhones = mEtPhoneCell.getText().toString();
		// Phone fields take comma-separated numbers, and each piece becomes one list entry, e.g.
		// "a,b" gives two entries. Phones skip StringFilter, so the commas survive it, and an
		// empty field splits into one empty entry.
		String[] res = cellPhones.split(",");
		mContactInfo.setCellPhones(Arrays.asList(res));
		String telePhones = mEtPhoneTele.getText().toString();
		String[] res1 = telePhones.split(",");
		mContactInfo.setTelePhones(Arrays.asList(res1));
		mContactInfo.setAddress(StringFilter(mEtAddress.getText().toString()));
		mContactInfo.seteMail(StringFilter(mEtEmail.getText().toString()));
		mContactInfo.setOrganization(StringFilter(mEtOrganization.getText().toString()));
		// The whole model is stored as JSON under the same key that setData reads back.
		setPreference("PREFERENCE_QRCODE_CARD", G.toJson(mContactInfo));
		showToast("保存成功");

	}

	private void setData() {
		String vCardString = getPreference("PREFERENCE_QRCODE_CARD", "");
		mContactInfo = G.fromJson(vCardString, ContactInfo.class);
		String mCardString = DEFALUT_QRCODE_VALUE;
		if (mContactInfo != null) {
			// A stored name marks the form as matching saved data, which suppresses the save
			// prompt on back press.
			if (!TextUtils.isEmpty(mContactInfo.getName())) {
				mIsTextChange = false;

			}
			mEtName.setText(mContactInfo.getName());
			mEtPhoneCell.setText(mContactInfo.getCellPhoneString());
			mEtPhoneTele.setText(mContactInfo.getTelePhoneString());
			mEtAddress.setText(mContactInfo.getAddress());
			mEtEmail.setText(mContactInfo.geteMail());
			mEtOrganization.setText(mContactInfo.getOrganization());
			mCardString = VcardUtil.parseStringFromModel(mContactInfo);
		}
		Logcat.i(TAG, mCardString);
		try {
			mVcardBitMap = QRCodeUtils.Create2DCode(mCardString, QRCODE_WIDTH, QRCODE_HEIGHT);

			// The logo-overlaid result replaces the reference before display. A WriterException
			// from encoding skips both steps and leaves the image view unchanged.
			mVcardBitMap = QRCodeUtils.addLogo(mVcardBitMap, mBitmapLogo);
			mIvCard.setImageBitmap(mVcardBitMap);
		} catch (WriterException e) {
			showToast("生成二维码名片失败，请重试");
			MTSUtils.write(e);
		}

	}

	@Override
	protected void onDestroy() {
		// Bitmaps are released before the superclass teardown.
		recycle();
		super.onDestroy();
	}

	private void recycle() {
		// Nulling after recycle, together with the isRecycled check, keeps a second call from
		// touching a recycled bitmap.
		if (mVcardBitMap != null && !mVcardBitMap.isRecycled()) {
			mVcardBitMap.recycle();
			mVcardBitMap = null;
		}
		if (mBitmapLogo != null && !mBitmapLogo.isRecycled()) {
			mBitmapLogo.recycle();
			mBitmapLogo = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mViewSave) {
			saveButtonClick();
		}

	}

	/**
	 * 保存按钮的点击方法
	 */
	private void saveButtonClick() {

		String phoneNum = mEtPhoneCell.getText().toString();
		// Each field is optional: an empty value skips its check, and the first invalid field
		// shows its message and aborts the save.
		if (!TextUtils.isEmpty(phoneNum) && !DataUtil.MatchMobileNumber(phoneNum)) {
			showToast("手机号不符合格式，请您重新输入");
			return;
		}

		String phoneNum1 = mEtPhoneTele.getText().toString();
		if (!TextUtils.isEmpty(phoneNum1) && !DataUtil.matchLandlineNumber(phoneNum1)) {
			showToast("座机号不符合格式，请您重新输入");
			return;
		}
		String email = mEtEmail.getText().toString();
		if (!TextUtils.isEmpty(email) && !DataUtil.MatchEmail(email)) {
			showToast("邮箱地址不符合格式，请您重新输入");
			return;
		}
		saveData();
		// Reloading redraws the QR code from the saved model. The flag is cleared afterwards
		// because setData clears it only when a name is present.
		setData();
		mIsTextChange = false;
	}

	@Override
	public void onBackPressed() {
		// Prompts only while the flag is set and the name field is non-empty. The yes branch calls
		// saveData directly, without the format checks done in saveButtonClick.
		if (mIsTextChange && !TextUtils.isEmpty(mEtName.getText())) {
			getDialogManager().showYesNoDialog("提示", "是否保存已编辑的内容", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveData();
					finish();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

		} else {
			finish();
		}
	}

	/**
	 *过滤掉特殊字符和空格
	 */
	public static String StringFilter(String src) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!$%^&*+=|{}':'\\[\\]<>/?~！￥%……&* +|{}【】。，、？\n]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(src);
		return matcher.replaceAll("").trim();
	}
	
	@Override
    public void doRWSDcard() {
		 // Branches on the flag stored when the share item was picked; both paths write a fresh
		 // vCard file from the current model.
		 if(isSendSMS){
	        	//发送短信
				sendMulitSMS();
	        	
	        }else{
	        	//只有微信平台的方式，分享名片
	        	sendWeiXinShare();
	        }
    }

}
