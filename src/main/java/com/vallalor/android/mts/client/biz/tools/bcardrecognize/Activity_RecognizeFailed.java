/*
 * Handles a business card photo that could not be recognized. It shows the photo and offers manual
 * entry, taking a new photo, or a retry through the compass screen. The photo path comes from the
 * launching Intent. Back, manual entry and retake all go through onBackPressed, which also deletes
 * the photo file. The header's retry button opens the compass screen without deleting the photo or
 * closing this one.
 */
package com.vallalor.android.mts.client.biz.tools.bcardrecognize;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;

import java.io.File;

/**
 * 名片识别失败
 */
public class Activity_RecognizeFailed extends SimpleActivity {

	private ImageView img_photo;
	private TextView tv_manualInput;
	private TextView tv_takePhotoAgain;

	private ClickListener clickListener;

	/**
	 * Read from the "Intent_PhotoPath" extra, the same key as
	 * Activity_TakePhoto_CRC.INTENT_PHOTOPATH.
	 */
	private String photoPath;// 图片的路径
	private CTSIApplication application;// CTSI Application

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recognizefailed);
		setTitle("识别失败");
		application = (CTSIApplication) getDefaultApplication();

		Intent intent = getIntent();
		// If the extra is absent, photoPath is null and new File(null) throws a
		// NullPointerException, so callers must supply it.
		photoPath = intent.getStringExtra("Intent_PhotoPath");

		img_photo = (ImageView) findViewById(R.id.img_photo);
		File file_img = new File(photoPath);
		CtsiBitmapCacheManager.load(this, file_img, img_photo,
				0,
				R.drawable.img_common_photo_unfind);

		tv_manualInput = (TextView) findViewById(R.id.tv_manualInput);
		tv_takePhotoAgain = (TextView) findViewById(R.id.tv_takePhotoAgain);

		clickListener = new ClickListener();
		tv_manualInput.setOnClickListener(clickListener);
		tv_takePhotoAgain.setOnClickListener(clickListener);
		// The header back button is routed to onBackPressed so that the photo file is deleted
		// there as well.
		setOnBackButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Retry starts the compass screen and leaves this activity and its photo in place.
		setRightButton(R.drawable.img_green_compass, "重试", new CtsiHeaderBar.OnCtsiMenuItemClickListener() {
			
			@Override
			public void onClick(MenuItem item) {
				Intent intent = new Intent(Activity_RecognizeFailed.this,
						Activity_RecognizeCompass.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The file is removed only when it exists and is a regular file, so a missing file or a
		// directory path is left alone.
		super.onBackPressed();
		File file = new File(photoPath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * One listener serves both text buttons and tells them apart by view id.
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_manualInput:
				intent.setClass(Activity_RecognizeFailed.this, Activity_AddClientMsg.class);
				startActivity(intent);
				// The next screen is started first, then onBackPressed deletes the photo just as a
				// back press would.
				onBackPressed();
				break;
			case R.id.tv_takePhotoAgain:
				intent.setClass(Activity_RecognizeFailed.this, Activity_TakePhoto_CRC.class);
				startActivity(intent);
				// Retake works the same way, starting a new capture screen and then deleting this
				// photo.
				onBackPressed();
				break;
			}
		}
	}

}
