package com.vallalor.mts.ctsiscanner.qrcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Camera screen that decodes barcodes and QR codes from the preview. Returns RESULT_SCAN_SUCCESS
 * with the text and format, or RESULT_SCAN_FAILED when the camera cannot be used; back cancels.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final int RESULT_SCAN_SUCCESS = 2008;
	public static final int RESULT_SCAN_FAILED = 2009;
	public static final String EXTRA_RESULT = "QRCODE_RESULT";
	public static final String EXTRA_FORMAT = "EXTRA_KEY_BARFORMAT";
	public static final String EXTRA_RESULT_EXTRA = "INTENT_RESULT_EXTRA";

	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private volatile boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		setContentView(surface);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			setResult(RESULT_SCAN_FAILED, resultIntent());
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (result != null) {
							Intent intent = resultIntent();
							intent.putExtra(EXTRA_RESULT, result.getText());
							intent.putExtra(EXTRA_FORMAT, result.getBarcodeFormat().name());
							setResult(RESULT_SCAN_SUCCESS, intent);
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Decodes the frame as it is and, failing that, turned upright (the preview is landscape).
	 */
	private Result decode(byte[] yuv, int width, int height) {
		Result result = decodeLuminance(yuv, width, height);
		if (result == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = yuv[y * width + x];
				}
			}
			result = decodeLuminance(rotated, height, width);
		}
		return result;
	}

	private Result decodeLuminance(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private Intent resultIntent() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT_EXTRA, getIntent().getStringExtra(EXTRA_RESULT_EXTRA));
		return intent;
	}
}
