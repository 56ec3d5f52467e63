/*
 * Starts a QR scan as soon as this transparent screen is created and turns the scan result into an
 * app-local broadcast. startQrc registers the caller's receiver for the found and cancel actions,
 * then opens the screen. onActivityResult broadcasts the barcode format and text on success. Any
 * other outcome shows a toast and broadcasts a cancel. The screen finishes in both cases.
 */
package com.vallalor.android.mts.client.common.location.qrc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.vallalor.android.mts.client.common.activity.BaseTransparentActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;

public class Activity_QrcTag extends BaseTransparentActivity {

    public static final String ACTION_QRC_TAG_FOUND = "ACTION_QRC_TAG_FOUND";
    public static final String EXTRA_KEY_BARFORMAT = "EXTRA_KEY_BARFORMAT";
    public static final String EXTRA_KEY_BARRESULT = "EXTRA_KEY_BARRESULT";
    /**
     * Its value is the same string as Activity_NfcTag.ACTION_NFC_CANCEL, so a receiver registered
     * through either start method gets cancels from both screens.
     */
    public static final String ACTION_QRC_CANCEL = "ACTION_NFC_CANCEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request code 2009 must match the check in onActivityResult, or every result is treated
        // as a cancel.
        QRCodeUtils.scan(this, 2009);

    }

    private static IntentFilter INTENT_FILTER = new IntentFilter();
    static {
        INTENT_FILTER.addAction(ACTION_QRC_TAG_FOUND);
        INTENT_FILTER.addAction(ACTION_QRC_CANCEL);
    }


    public static void startQrc(Context context,BroadcastReceiver receiver){

        // Below GINGERBREAD_MR1 nothing is registered or started, so the caller hears nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            context.registerReceiver(receiver,INTENT_FILTER);
            Intent intent = new Intent(context,Activity_QrcTag.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or any result code other than RESULT_SCAN_SUCCESS, is treated as
        // a cancel.
        if (requestCode == 2009
                && resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {

            sendLocationResult(data);
        }else{
            showToast("您取消扫码定位");
            sendLocationCancel();
        }
    }

    private void sendLocationResult(Intent data) {
        // The format is read under this class's own extra key, the text under "QRCODE_RESULT"; an
        // absent extra is passed on as null.
        String barFormat = data.getStringExtra(EXTRA_KEY_BARFORMAT);
        String barResult = data.getStringExtra("QRCODE_RESULT");

        Intent intent = new Intent(ACTION_QRC_TAG_FOUND);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_KEY_BARFORMAT,barFormat);
        intent.putExtra(EXTRA_KEY_BARRESULT,barResult);
        this.sendBroadcast(intent);
        finish();
    }

    private void sendLocationCancel() {
        Intent intent = new Intent(ACTION_QRC_CANCEL);
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
        finish();
    }

}
