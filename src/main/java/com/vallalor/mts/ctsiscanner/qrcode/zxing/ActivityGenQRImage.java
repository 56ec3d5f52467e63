/*
 * Shows a string passed in the launching intent both as text and as a 500 by 500 QR code image,
 * and lets the user share that image as a JPEG. onCreate reads the value, and onResume encodes it
 * into mBitmap each time the activity comes back to the front. Sharing is reached from the options
 * menu or from a click. It saves mBitmap to a timestamped file under external storage, remembers
 * that path, and sends the file through a FileProvider URI in a chooser. onDestroy recycles
 * mBitmap and deletes the file at the remembered path, so mBitmap and mTempQrCodeImagePath are the
 * state that ties these steps together.
 */
package com.vallalor.mts.ctsiscanner.qrcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.mts.ctsiscanner.R;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.ImageUtil;
import com.google.zxing.WriterException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 二维码生成
 * 
 */
public class ActivityGenQRImage extends Activity implements View.OnClickListener {

	/** 二维码大小 */
	private static final int QRCODE_WIDTH = 500;

	/**
	 * Paired with QRCODE_WIDTH; both are passed to Create2DCode, so the image is requested as a
	 * 500 by 500 square.
	 */
	private static final int QRCODE_HEIGHT = 500;

	/**
	 * Intent extra key under which the caller supplies the string to encode; if the extra is
	 * absent, getStringExtra leaves mQRCodeValue null.
	 */
	public static final String EXTRA_QRCODE_VALUE = "EXTRA_QRCODE_VALUE";

	private TextView mTvQrCode;

	private ImageView mIvQrCode;

	private String mQRCodeValue;

	/**
	 * Set by generateQrCode; it is the image that shareQrCodeImage saves and that onDestroy
	 * recycles.
	 */
	private Bitmap mBitmap;

	// 用于分享的临时二维码图片路径
	private String mTempQrCodeImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_qrimage);

		mTvQrCode = (TextView) findViewById(R.id.tv_qrcode);
		mIvQrCode = (ImageView) findViewById(R.id.iv_qrcode);

		mQRCodeValue = getIntent().getStringExtra(EXTRA_QRCODE_VALUE);

		// The raw value is shown even when it is empty or null; only the image step rejects such a
		// value.
		mTvQrCode.setText(mQRCodeValue);
	}

	/**
	 * An empty or null value and a WriterException from the encoder both show the same toast, and
	 * mBitmap and the image view then keep whatever they held before.
	 */
	private void generateQrCode(String qrCodeValue) {
		if (!TextUtils.isEmpty(qrCodeValue)) {
			try {
				mBitmap = QRCodeUtils.Create2DCode(qrCodeValue, QRCODE_WIDTH,
						QRCODE_HEIGHT);
				mIvQrCode.setImageBitmap(mBitmap);

			} catch (WriterException e) {
				Toast.makeText(this, "无效的qr值", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "无效的qr值", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {

		// Runs on every resume rather than once, so each return to the activity builds a new
		// bitmap that replaces mBitmap.
		generateQrCode(mQRCodeValue);

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		recycleBitmp();

		super.onDestroy();
	}

	/**
	 * Frees the bitmap's pixel memory and deletes the temporary JPEG at the last saved share path,
	 * if that file exists.
	 */
	private void recycleBitmp() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}

		if (mTempQrCodeImagePath != null) {
			File qrCodeImageFile = new File(mTempQrCodeImagePath);
			if (qrCodeImageFile.exists()) {
				qrCodeImageFile.delete();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_create_qrimage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		boolean resutlt = false;
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_share) {

			// The share item is consumed here; any other item falls through to the default
			// Activity handling.
			shareQrCodeImage();
			resutlt = true;
		} else {
			resutlt = super.onOptionsItemSelected(item);
		}

		return resutlt;
	}

	// 分享二维码图片
	private void shareQrCodeImage() {
		// 先保存图片

		String floder = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ctsi/mts/temp/";
		// mkdirs also creates any missing parent folders, so the write below has a folder to land
		// in.
		File flolder = new File(floder);
		if (!flolder.exists()) {
			flolder.mkdirs();
		}
		// The file is named from the current time down to milliseconds, using a US locale so the
		// digits do not depend on the device language. The path is kept in a field so onDestroy
		// can delete the file.
		mTempQrCodeImagePath = floder
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
				.format(new Date()) + ".jpg";

		boolean saveSuccess = ImageUtil.saveBitmap2file(mBitmap,
				mTempQrCodeImagePath, 90);

		// Sharing goes ahead only when the save reports success; otherwise the user is asked to
		// retry.
		if (saveSuccess) {
			doShare();
		} else {
			showToast("二维码图片保存失败，请重试");
		}

	}

	private void doShare() {
		// The chooser title and subject are fixed text, and the QR value itself travels as the
		// message body.
		shareQrImage("分享二维码", "二维码内容", mQRCodeValue, mTempQrCodeImagePath);
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void shareQrImage(String activityTitle, String msgTitle,
							 String msgText, String imgPath) {

		Intent intent = new Intent(Intent.ACTION_SEND);

		File imageFileToShare = new File(imgPath);

		intent.setType("image/jpg");

		// The file is exposed as a content URI from the app's FileProvider authority rather than
		// as a file path, and FLAG_GRANT_READ_URI_PERMISSION below lets the receiving app read it.
		Uri uri = FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER_AUTHORITY, imageFileToShare);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// setFlags replaces any flags set earlier, so both flags are combined in this one call.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, activityTitle));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// There is no break here: a click on the QR image falls through and shares, just as
			// the share button does.
			case R.id.iv_qrcode:
				// 点击二维码图片分享
			case R.id.iv_share:
				shareQrCodeImage();
				break;

			case R.id.img_back:
				finish();

				break;

		}

	}
}
