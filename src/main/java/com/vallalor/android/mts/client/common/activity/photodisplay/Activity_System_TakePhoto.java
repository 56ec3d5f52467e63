/*
 * Takes a photo through the system camera into a fixed file on external storage. It then turns
 * that capture into a scaled, watermarked JPEG in the temp directory and returns the JPEG's path
 * as the activity result. After the camera returns OK, the flow either asks for location
 * permission, with location arriving in onLocationSuccess, or goes straight to fetching server
 * time. Whether that fetch succeeds or fails, onTakePhotoSuccess runs onSuccess on an Rx io
 * thread, which waits for the file, processes it and sets the result. Cancel and error paths
 * return their own result codes, and extra and templateName survive recreation through the saved
 * state.
 */
package com.vallalor.android.mts.client.common.activity.photodisplay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallalor.android.mts.client.biz.protocal.watermark.WaterMarkManager;
import com.vallalor.android.mts.client.common.activity.BaseTransparentActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.ImageUtil;
import com.vallalor.utils.PermissionUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Activity_System_TakePhoto extends BaseTransparentActivity implements WaterMarkManager.OnLocationSuccessListener, WaterMarkManager.OnFetchServerTimeListener {
    /**
     * Camera output file at a fixed path in the external storage root. Because the path is the
     * same after recreation, onCreate can find a capture made before the process restarted.
     */
    File to;
    /**
     * Opaque value returned unchanged with every success or cancel result.
     */
    String extra;
    String templateName;
    private WaterMarkManager mWaterMarkManager;
    /**
     * Set when a restored instance has already handled a capture it found on disk, so the camera
     * result delivered later is ignored.
     */
    private boolean resultHandled;


    /**
     * Requires the camera permission, then the storage permission; if either is missing, the
     * screen shows a toast and closes with no result set. The FileProvider URI and the grant flags
     * let the camera app write into the file. Request code 1 is not checked in onActivityResult.
     */
    private void callSystemPhoto(File to) {

        if (!PermissionUtil.isPermissionAvaliable(this, Manifest.permission.CAMERA)) {
            showToast("该应用未获得拍照权限,无法拍照");
            finish();
        } else if (!PermissionUtil.isWriteToStoreagePermissionAvaliable(this)) {
            showToast("该应用未获得存储权限,无法拍照");
            finish();
        } else {
            if (P.getInstance(this).isSkipOverOneDay()) {
                Toast.makeText(this, "您还可以进入系统设置界面修改图片分辨率与质量", Toast.LENGTH_LONG).show();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri = FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER_AUTHORITY, to);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 1);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWaterMarkManager = new WaterMarkManager(this, this, this);
        File f = Environment.getExternalStorageDirectory();

        if (!f.exists())
            f.mkdirs();

        to = new File(f, "wtf.jpg");
        // A non-null state means the activity was recreated, possibly while the camera was open.
        // An existing file is treated as a successful capture; otherwise the photo is retaken.
        if (savedInstanceState != null) {
            extra = savedInstanceState.getString("INTENT_RESULT_EXTRA");
            templateName = savedInstanceState.getString("INTENT_TEMPLATE_NAME");
            if (to.exists()) {
                resultHandled = true;
                doActivityResult(RESULT_OK);
            } else {
                Toast.makeText(this, "拍照失败，请重新拍摄", Toast.LENGTH_SHORT).show();
                callSystemPhoto(to);
            }
        } else {
            extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
            templateName = getIntent().getStringExtra("INTENT_TEMPLATE_NAME");
            // On a fresh start any leftover capture is deleted, so the existence polling in
            // onSuccess only sees a file written by this capture.
            if (to.exists())
                to.delete();
            callSystemPhoto(to);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Prevents a second run of the result flow after the restore path in onCreate has already
        // handled the file.
        if (resultHandled)
            return;
        doActivityResult(resultCode);
    }

    private void doActivityResult(int resultCode) {
        MTSUtils.write("resultcode：" + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // When no location is needed, lat and lon stay 0.0 and describe stays null, and
                // these values still go into the watermark.
                if (mWaterMarkManager.checkNeedLocation()) {
                    requestPermission(PermissionManagerMode.MODE_LOCATION);
                } else {
                    checkTime();
                }
                break;
            case Activity.RESULT_CANCELED:
                onCancel();
                break;
            default:
                onError("拍摄失败");
        }
    }

    /**
     * Runs on an Rx io thread, so it may block and touches the UI only through runOnUiThread.
     */
    private void onSuccess(double lat, double lon, String describe) {
        MTSUtils.write("success");
        long sleepTime = 0;

        try {

            // 等待拍摄的图片文件出现，最多约5秒
            do {
                if (to != null && to.exists()) {
                    break;
                }
                try {
                    Thread.sleep(500);
                    sleepTime += 500;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (sleepTime <= 5000);
            if (sleepTime > 5000) {
                MTSUtils.write("图片未找到，拍摄失败");
                onError("图片未找到，拍摄失败");

            } else {
                // Kept in a field so onDestroy can recycle it if the screen is torn down
                // mid-processing.
                bitmap = compressAndWatermark(to, lat, lon, describe);
                if (to != null && to.exists()) {
                    // The camera file is removed before the save; the only output is the temp file
                    // from getTempFile.
                    to.delete();
                }
                final File f = getTempFile();
                ImageUtil.saveBitmap2file(bitmap, f.getAbsolutePath(), P.getInstance(this).getQuality());

                final StringBuilder sb = new StringBuilder();
                sb.append("文件大小:");
                sb.append(FileUtil.getStrSizeOfFile(f.length()));
                sb.append(",");
                sb.append("分辨率:");
                sb.append(bitmap.getWidth()).append("*").append(bitmap.getHeight());

                // Recycled only after its dimensions have been read into the toast text.
                bitmap.recycle();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Activity_System_TakePhoto.this, sb.toString(), Toast.LENGTH_SHORT).show();
                    }
                });


                Intent data = new Intent();

                data.putExtra("Intent_Return_PhotoPath", f.getAbsolutePath());
                data.putExtra("INTENT_RESULT_EXTRA", extra);
                // The result carries the new file path and the caller's extra; finish then returns
                // to the caller.
                setResult(Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO, data);
                finish();

            }


        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while decoding or watermarking a large capture ends in the error
            // result, which carries no data.
            MTSUtils.write(new Exception(e.getMessage()));
            onError("您当前设置的分辨率过高，导致图片生成失败，建议您降低图片质量后重试");
        } catch (Exception ex) {
            // Any other failure shows a toast on the UI thread and then takes the same error path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Activity_System_TakePhoto.this, "保存图片失败，请重新拍照试试", Toast.LENGTH_SHORT).show();
                }
            });

            MTSUtils.write(ex);
            onError("您当前设置的分辨率过高，导致图片生成失败，建议您降低图片质量后重试");
        }
    }

    Bitmap bitmap;

    /**
     * Scales by width using densities: inDensity is the source width and inTargetDensity is the
     * wanted width, so decoding scales by their ratio. For example, a 4000x3000 capture with a
     * wanted width of 1000 decodes at 1000x750. The source bitmap is recycled unless the watermark
     * call returned that same object.
     */
    private Bitmap compressAndWatermark(File f, double lat, double lon, String describe) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), opts);

        int width_require = P.getInstance(this).getNewWidth();

        opts.inDensity = opts.outWidth;
        opts.inJustDecodeBounds = false;
        // RGB_565 takes 2 bytes per pixel instead of 4, halving memory for the full decode.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;


        opts.inScaled = true;
        opts.inTargetDensity = width_require;
        // Mutable bitmaps need API 11; on older versions the decode gives an immutable bitmap.
        if (Utils.GetAndroidSDKVersionCode() >= 11)
            opts.inMutable = true;
        Bitmap bitmap_src = BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
        Bitmap bitmap_marked = ImageUtil.addTextWaterMark(this, bitmap_src, mWaterMarkManager.createWaterMarkContent(lat, lon, describe, templateName));

        if (bitmap_src != null && !bitmap_src.isRecycled()) {
            if (bitmap_src != bitmap_marked) {
                bitmap_src.recycle();
            }
        }

        return bitmap_marked;
    }


    /**
     * Reports cancellation and still returns extra, so the caller can match the result to its
     * request.
     */
    private void onCancel() {
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", extra);
        setResult(Activity_TakePhoto.RESULTCODE_CANCEL, data);
        finish();
    }

    /**
     * Sets only the failure code, with no data intent, so the caller gets neither extra nor a
     * path.
     */
    private void onError(String message) {
        if (!TextUtils.isEmpty(message))
            MTSUtils.write("error:" + message);

        setResult(Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED);
        finish();
    }

    /**
     * Builds a name in the form yyyyMMdd_HHmmss_ followed by the phone number and .jpg, appended
     * directly to G.INSTANCE_PATH_TEMP. Two captures in the same second with the same number
     * therefore get the same path.
     */
    private File getTempFile() {
        File f = new File(G.INSTANCE_PATH_TEMP);
        if (!f.exists())
            f.mkdirs();

        String tempFilePath;
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US);
        tempFilePath = G.INSTANCE_PATH_TEMP + dateFormat.format(date)
                + C.GetInstance().getPhoneNumber(this) + ".jpg";
        return new File(tempFilePath);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTSUtils.write("onCreate：");
        // Removes the camera file and frees any bitmap left over, then stops a pending Rx job so
        // onSuccess is not awaited after the screen is gone.
        if (to != null && to.exists())
            to.delete();

        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        if (mSubscription != null && !mSubscription.isUnsubscribed())
            mSubscription.unsubscribe();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreate's restore path, under the same keys used for the
        // launch intent.
        outState.putString("INTENT_RESULT_EXTRA", extra);
        outState.putString("INTENT_TEMPLATE_NAME", templateName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * The back key is ignored; the screen ends only through the finish calls in the result flow.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onLocationSuccess(final double lat, final double lon, final String describle) {
        // Stores the location on a new thread and then fetches server time. These fields are read
        // later by onSuccess on the io thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity_System_TakePhoto.this.lat = lat;
                Activity_System_TakePhoto.this.lon = lon;
                Activity_System_TakePhoto.this.describe = describle;
                checkTime();
            }
        }).start();
    }

    private double lat;
    private double lon;
    private String describe;

    /**
     * Starts the location lookup whose result comes back through onLocationSuccess.
     */
    @Override
    public void doLocation() {
        mWaterMarkManager.location();
    }


    /**
     * The server time request drives the next step through onPreExecute, then
     * onFetchServerTimeSuccess or onFailed.
     */
    private void checkTime() {
        mWaterMarkManager.getServerTimeFromServer();
    }

    @Override
    public void onFetchServerTimeSuccess(long serverTime) {
        dismissSpinnerDialog();
        Logger.d("成功");
        onTakePhotoSuccess();
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在获取服务器时间中，请稍后...");
    }

    /**
     * A failed time fetch still processes the photo, so watermarking does not depend on server
     * time.
     */
    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        onTakePhotoSuccess();
        Logger.d("失败");
    }

    /**
     * Moves the blocking wait and image work in onSuccess off the main thread. The subscription is
     * kept so onDestroy can cancel it.
     */
    private void onTakePhotoSuccess() {
        mSubscription = rx.Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                onSuccess(lat, lon, describe);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger.d("拍照完成");
            }
        }, new Action1<Throwable>() {
            // Only logs errors; onSuccess already sets a result for its own caught failures.
            @Override
            public void call(Throwable throwable) {

                MTSUtils.write(throwable.getLocalizedMessage());
            }
        });
    }

    private Subscription mSubscription;
}
