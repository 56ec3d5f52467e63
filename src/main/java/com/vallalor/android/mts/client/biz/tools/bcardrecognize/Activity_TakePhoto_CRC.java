/*
 * Takes a business card photo with the system camera and sends it for recognition. The recognized
 * data then goes to the add-client screen. onCreate creates a uniquely named file in a temp folder
 * and launches the camera into it. A successful camera result starts CRCTask, which shrinks the
 * image and calls the recognition service off the UI thread, then deletes the file. parseCardInfo
 * opens the add-client screen on code "0" and finishes otherwise. That screen's result is passed
 * back to this activity's caller. Cancel and error finish with result codes 33 and 32.
 */
package com.vallalor.android.mts.client.biz.tools.bcardrecognize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg;
import com.vallalor.android.mts.client.common.activity.BaseTransparentActivity;
import com.vallalor.android.mts.client.entity.biz.BcardrecognizeInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.Utils;
import com.hanvon.HWCloudManager;

import java.io.File;

public class Activity_TakePhoto_CRC extends BaseTransparentActivity {
	/**
	 * Tag used when logging the raw recognition response.
	 */
	private static final String TAG=Activity_TakePhoto_CRC.class.toString();
	public static final String INTENT_PHOTOPATH = "Intent_PhotoPath";
	public static final String INTENT_RECOGNIZED_DATA = "Intent_recognized_data";
	/**
	 * Result code passed up to this activity's caller when the add-client screen returns it.
	 */
	public static final int REFRESH_FRAGMENT_CUSTOMERLIST=2016;
	/**
	 * Request code for the add-client screen. The camera is launched with 1.
	 */
	public static final int REQUESTCODE=50;
	String extra;
	/**
	 * Computed once, when the class loads, under external storage.
	 */
	public static String INSTANCE_PATH_TEMP=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ctsi/mts/.pmet"+"/";
	private HWCloudManager hwCloudManagerBcard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
		 String key = "YOUR_HANVON_API_KEY";
		 hwCloudManagerBcard = new HWCloudManager(this, key);
		 
		 File f=new File(INSTANCE_PATH_TEMP);
		 if(!f.exists())f.mkdirs();
		 
		 // A fresh UUID name on each launch, deleted if it already exists. Its existence after the
		 // camera returns then shows the camera wrote the photo.
		 to = new File(f, DataUtil.getUUID() + ".jpg");
		  if(to.exists())
		   to.delete();
		  
		  callSystemPhoto(to);
	}
	
	
	
	private void callSystemPhoto(File to) {
		showShortToast("请确保图像清晰并尽可能充满整个画面");
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    // The camera gets a FileProvider content URI plus read and write grants so it can
		    // write into this app's file.
		    Uri uri = FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER_AUTHORITY, to);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//0 low ;1 high
		    startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The return from the add-client screen always finishes this activity, forwarding the
		// refresh code if that screen sent it.
		if (requestCode == REQUESTCODE){ // 从添加客户页面返回时
			if (resultCode == REFRESH_FRAGMENT_CUSTOMERLIST) {
				setResult(REFRESH_FRAGMENT_CUSTOMERLIST);
			}

			finish();
			return;
		}
		// Any other request, including the camera's 1, is handled by resultCode alone without
		// checking requestCode.
		switch(resultCode){
	        case RESULT_OK:
	        	onSuccess();
	        break;
	        case RESULT_CANCELED:
	        	onCancel();
	        break;
	        default:
	        	onError(null);
	        break;
        }
		
		
        
		
	}
	
	
	File to;
	private void onSuccess() {
		// A RESULT_OK without the photo file is treated as an error, which finishes with result
		// 32.
		if (to!=null &&to.exists() ) {
			 new CRCTask().execute(to);
		}
		else{
			onError(null);
		}
		

	}
	
	class CRCTask extends AsyncTask<File, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showSpinnerDialog("名片解析中,请稍后...");
		}
		@Override
		protected String doInBackground(File... files) {
			// Runs off the UI thread, so decoding, the recognition call and the file deletion do
			// not block the screen. The file is deleted whatever the recognition returns.
			File file=files[0];
			Bitmap bmp = compress(file);
			String recognizeResult = hwCloudManagerBcard.cardLanguage("chns",bmp);
			if(file!=null && file.exists())file.delete();
			bmp.recycle();
			return recognizeResult;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissSpinnerDialog();
			// onPostExecute runs back on the UI thread, so the spinner is dismissed and the next
			// screen started from there.
			parseCardInfo(result);
		}
	}
	
	private void parseCardInfo(String recognizeResult) {
		MTSUtils.write(TAG, recognizeResult);
		// A response that does not parse gives null and ends with the same failure toast.
		BcardrecognizeInfo info = G.fromJson(recognizeResult,
				BcardrecognizeInfo.class);
		Intent data=new Intent();
		if (info!=null) {
			// Only code "0" counts as success. The raw JSON is forwarded, and the add-client
			// result returns through the REQUESTCODE branch of onActivityResult.
			if (info.getCode().equals("0")){
				data.setClass(this, Activity_AddClientMsg.class);
				data.putExtra(INTENT_RECOGNIZED_DATA, recognizeResult);
				startActivityForResult(data, REQUESTCODE);
			} else {
				showShortToast("无法识别，请重新尝试，请确保图像清晰并尽可能充满整个画面");
				finish();
			}
		} else {
			showShortToast("无法识别，请重新尝试，请确保图像清晰并尽可能充满整个画面");
			finish();
		}
	}
	
	
	private Bitmap compress(File f) {
		// 压缩图片
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inScaled = true;
		// Setting inDensity to the source width and the target to 2056 scales the width to about
		// 2056 pixels, with height kept in proportion. For example, a 4112-pixel-wide photo is
		// scaled by 0.5, while a 1028-pixel-wide one is doubled.
		opts.inDensity = opts.outWidth;
		opts.inTargetDensity = 2056;

		// Config:format
		/*
		 * ALPHA_8 ：使用8位来表示一个像素，每个像素存放的即为透明度。ARGB_4444：使用4位来表示每个通道，有透明度通道，共16位。ARGB_8888
		 * ：使用8位来表示一个通道，共32位。RGB_565 ：使用5位表示R和B通道，使用6位表示G通道，没有透明度通道，共16位。
		 */
		if (Utils.GetAndroidSDKVersionCode() >= 11) // VERSION_CODES.HONEYCOMB
			opts.inMutable = true;// Android 3.0 (API level 11) 有此属性

		Bitmap bitmap_src = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
		return bitmap_src;
	}
	private void onCancel() {
		// Cancelling the camera reports result 33 to the caller.
		setResult(33);
		finish();
	}
	
	private void onError(String message) {
		// A toast appears only for a non-empty message, and both calls in this class pass null.
		if (!TextUtils.isEmpty(message)){
			showShortToast(message );
		}
		// Errors report result 32 to the caller.
		setResult(32);
		finish();
	}
	
	Bitmap bitmap;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the photo file in case the recognition task never reached its own deletion.
		if(to!=null && to.exists())to.delete();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	/**
	 * Left empty so the back key is ignored, and this screen closes only through the finish calls
	 * in the result paths.
	 */
	@Override
	public void onBackPressed() {
	}
}
