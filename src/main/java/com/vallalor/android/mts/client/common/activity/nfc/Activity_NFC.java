/*
 * Scans an NFC tag and resolves it into a location. A caller uses startNfc to register its
 * receiver and open this screen. While the screen is resumed, foreground dispatch routes tag
 * intents back into this same activity through onNewIntent. That method reads the tag and posts
 * its value, with the phone number, on a PostTagObjectThread. The listener then shows a spinner,
 * shows toasts, or receives a TagObjectInfo, which is broadcast to the registered receiver before
 * the screen closes.
 */
package com.vallalor.android.mts.client.common.activity.nfc;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectListener;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectRequest;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mdm.device.control.connection.NFCUtils;
import com.vallalor.mts.ctsiscanner.location.entity.TagObjectInfo;
import com.vallalor.mts.ctsiscanner.nfc.NFCReader;

@TargetApi(10)
public class Activity_NFC extends SimpleActivity {

    private static final String TAG = Activity_NFC.class.getName();
    /**
     * The result broadcast and the filter in startNfc share this action, so a receiver registered
     * there gets the TagObjectInfo sent by sendLocationResult.
     */
    public static final String BROAD_CAST_RECEIVE_ACTION = "com.vallalor.android.mts.client.NFC_LOCATION";
    public static final String EXTRA_KEY_TAGOBJECT = "EXTRA_KEY_TAGOBJECT";
    private NfcAdapter mNfcAdapter;
    /**
     * mTag and mNfcTag hold only the latest scan and are overwritten by every new tag intent.
     */
    private Tag mTag;
    private String mNfcTag;
    /**
     * One static filter serves every startNfc call, so every receiver registered through it
     * listens for the same action.
     */
    private static IntentFilter mNfcIntentFilter = new IntentFilter(BROAD_CAST_RECEIVE_ACTION);

    /**
     * Does nothing below API 10 (GINGERBREAD_MR1). The receiver is registered on the caller's
     * context before the activity starts, so it is listening when the result is broadcast. Nothing
     * in this class unregisters it, so the caller owns that step.
     */
    public static void startNfc(Context context, BroadcastReceiver receiver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {

            context.registerReceiver(receiver, mNfcIntentFilter);

            Intent intent = new Intent(context, Activity_NFC.class);
            context.startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableActionBar();
        setContentView(R.layout.activity_nfc);
        // When the device has no adapter, this call finishes the activity straight away.
        setNfcAdapter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logcat.i(TAG, "Action: " + intent.getAction());
        readIntent(intent);
    }

    //读取NFC
    private void readIntent(Intent i) {
        // The raw Tag from EXTRA_TAG is only logged. The value actually sent to the server comes
        // from NFCReader.readTag on the same intent.
        mTag = i.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Logcat.i(TAG, "Tag:" + mTag);
        mNfcTag = NFCReader.readTag(i);

        // Every scan starts a fresh request thread, so two quick scans produce two independent
        // requests, each reporting to the same listener.
        PostTagObjectRequest postTagObjectRequest = new PostTagObjectRequest(mNfcTag,
                C.GetInstance().getPhoneNumber(this));
        PostTagObjectThread postTagObjectThread = new PostTagObjectThread(this, postTagObjectRequest, mPostTagObjectListener);
        postTagObjectThread.start();
    }


    /**
     * Every outcome except onPrev and updatable closes the spinner that onPrev opened. Failures
     * only show a toast, so the screen stays open for another scan.
     */
    PostTagObjectListener mPostTagObjectListener = new PostTagObjectListener() {
        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast(getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast(getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void updatable() {

        }

        @Override
        public void onPrev() {
            showSpinnerDialog("NFC定位中，请稍候");
        }

        @Override
        public void onSuccess(TagObjectInfo tagObject) {
            dismissSpinnerDialog();
            sendLocationResult(tagObject);
        }
    };

    /**
     * The adapter state is checked only here, at creation. With no adapter the screen closes. When
     * NFC is switched off, the user is offered the system NFC settings; coming back from there
     * passes through onResume, which sets up dispatch again.
     */
    private void setNfcAdapter() {
        mNfcAdapter = NFCUtils.getNfcAdapter(this);
        if (mNfcAdapter == null) {
            showToast("您的设备不支持NFC功能");
            finish();
        } else if (!mNfcAdapter.isEnabled()) {
            //NFC开关未打开，提示用户去系统设置中打开
            showToast("您的设备未打开NFC开关");
            getDialogManager().showYesNoDialog("提示", "您的设备未打开NFC开关，是否打开?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity_NFC.this.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                }
            }, null);
        }
    }

    /**
     * Only a tag whose state is 1 counts as a result. It is broadcast, limited to this app's
     * package by setPackage, and the screen closes. Any other state, or a null object, leaves the
     * screen open with a toast so the user can scan again.
     */
    private void sendLocationResult(TagObjectInfo obj) {
        if (obj != null) {

            if (obj.getState() == 1) {
                Intent mLaunchIntent = new Intent(BROAD_CAST_RECEIVE_ACTION);
                mLaunchIntent.setPackage(getPackageName());
                mLaunchIntent.putExtra(EXTRA_KEY_TAGOBJECT, obj);
                sendBroadcast(mLaunchIntent);
                finish();
            } else {
                showToast("NFC标签已被禁用");
            }
        } else {

            showToast("获取NFC位置失败，请重试");
        }
    }


    @Override
    protected void onResume() {
        // Dispatch is re-enabled on every resume, before super.onResume runs, so returning from
        // NFC settings or from another app restores tag capture.
        setNFCDiscovery();

        super.onResume();
    }

    /**
     * Builds three filters (plain tag, NDEF with a text/plain MIME type, tech) and one tech list,
     * then hands them to foreground dispatch. Any matching tag is then delivered to this activity
     * instead of to other apps.
     */
    private void setNFCDiscovery() {

        //create a PendingIntent that will get fired when a Tag is discovered.
        //we set up the pending intent so that it fires off our activity.
        //that way the activity will be brought to front when the tag is discovered
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Declared outside the try because the IntentFilter constructor can throw
        // MalformedMimeTypeException for the MIME type. In that case the error is only written to
        // the log.
        IntentFilter ndefIntentfilter = null;

        try {
            ndefIntentfilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED, "text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            MTSUtils.write(e);
        }
        IntentFilter techIntentfilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagIntentFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        // The plain tag-discovered filter comes first and matches any tag. Its match does not
        // depend on the tech list, whose single inner array would need every listed technology at
        // once.
        IntentFilter fliters[] = {tagIntentFilter, ndefIntentfilter, techIntentfilter};

        //set up the list of tech we wish to discover
        String technologies[][] = new String[][]{new String[]{IsoDep.class.getName(), NfcA.class.getName(), NfcB.class.getName(), NfcV.class.getName(), NfcF.class.getName(), Ndef.class.getName(), NdefFormatable.class.getName(), MifareClassic.class.getName(), MifareUltralight.class.getName()}};


        // mNfcAdapter is null only after setNfcAdapter has already called finish; this guard keeps
        // dispatch setup from using it in that case.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, fliters, technologies);
        }

    }
}
