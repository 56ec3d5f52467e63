package com.vallalor.mts.ctsiscanner.qrcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Starts the barcode/QR scanner and draws QR codes. The scanner answers with result code
 * CaptureActivity.RESULT_SCAN_SUCCESS (2008), the text under "QRCODE_RESULT" and the format
 * under "EXTRA_KEY_BARFORMAT".
 */
public class QRCodeUtils {

	public static void scan(Activity activity, int requestCode) {
		scan(activity, requestCode, null);
	}

	/**
	 * extra comes back unchanged under "INTENT_RESULT_EXTRA".
	 */
	public static void scan(Activity activity, int requestCode, String extra) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra(CaptureActivity.EXTRA_RESULT_EXTRA, extra);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * A black-on-white QR code of the text (UTF-8, error correction H).
	 */
	public static Bitmap Create2DCode(String text, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Draws the logo in the middle of the code at a fifth of its width.
	 */
	public static Bitmap addLogo(Bitmap src, Bitmap logo) {
		if (src == null || logo == null) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int size = w / 5;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
		return result;
	}
}
