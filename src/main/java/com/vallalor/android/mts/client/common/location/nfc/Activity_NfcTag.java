/*
 * Lets a caller get a server-checked NFC location tag back as an app-local broadcast. startNfc
 * registers the caller's receiver for the found and cancel actions, then opens this screen. When
 * the NFC base class reports a tag, its records are searched for a 32-character value. That value
 * is posted with the phone number on a worker thread, and the listener drives a spinner and
 * toasts. A tag in state 1 is broadcast with ACTION_NFC_TAG_FOUND before the screen closes; back
 * press broadcasts ACTION_NFC_CANCEL instead.
 */
package com.vallalor.android.mts.client.common.location.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectListener;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectRequest;
import com.vallalor.android.mts.client.biz.protocal.nfc.PostTagObjectThread;
import com.vallalor.android.mts.client.common.dialog.normal.DialogManager;
import com.vallalor.android.mts.client.common.dialog.normal.ToastManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.mts.ctsiscanner.location.entity.TagObjectInfo;
import com.vallalor.mts.ctsiscanner.nfc.NFCActivity;
import com.vallalor.mts.ctsiscanner.nfc.record.TagRecord;

import java.util.List;

public class Activity_NfcTag extends NFCActivity {


    public static final String ACTION_NFC_TAG_FOUND = "ACTION_NFC_TAG_FOUND";
    public static final String EXTRA_KEY_TAGOBJECT = "EXTRA_KEY_TAGOBJECT";
    public static final String ACTION_NFC_CANCEL = "ACTION_NFC_CANCEL";

    private ToastManager toastManager;
    private DialogManager dialogManager;



    /**
     * One filter shared by every startNfc call, built once, matching both the found and the cancel
     * action.
     */
    private static IntentFilter INTENT_FILTER = new IntentFilter();
    static {
        INTENT_FILTER.addAction(ACTION_NFC_TAG_FOUND);
        INTENT_FILTER.addAction(ACTION_NFC_CANCEL);
    }


    /**
     * Does nothing below API level GINGERBREAD_MR1: no receiver is registered and no screen opens,
     * so the caller gets no broadcast at all. The receiver stays registered on the given context,
     * since this class never unregisters it.
     */
    public static void startNfc(Context context,BroadcastReceiver receiver){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            context.registerReceiver(receiver,INTENT_FILTER);
            Intent intent = new Intent(context,Activity_NfcTag.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        toastManager = new ToastManager(this);
        dialogManager = new DialogManager(this);
    }

    /**
     * 当设备不支持NFC或 NFC功能禁用时
     *
     * @param support false表示 不支持，true表示 禁用
     */
    @Override
    protected void onNfcNotAvaliable(boolean support) {

        if (!support) {
            toastManager.showToast("设备不支持NFC功能");
        } else {
            toastManager.showToast("NFC功能已禁用,请开启后重试");
        }

    }

    @Override
    protected void onFindNfcTag(Tag tag, List<TagRecord> records) {
        // A null or empty record list ends here with a toast, and no request is sent.
        if(records == null || records.size() == 0){
            toastManager.showToast("未检测到可用标签");
        }else{
            String tagId = "";
            // Keeps the last record of exactly 32 characters; shorter or longer ones are skipped.
            // For records ["ab", A, B] where A and B both have 32 characters, tagId becomes B.
            for(TagRecord tagRecord:records){
                if(!TextUtils.isEmpty(tagRecord.getRecord()) && tagRecord.getRecord().length() == 32){
                    tagId = tagRecord.getRecord();
                }
            }
            if(TextUtils.isEmpty(tagId)){
                toastManager.showToast("未检测到可用标签");
            }else{
                checkTag(tagId);
            }
        }
    }

    private void checkTag(String tagId) {
        // Sends the tag id together with the phone number from C; the answer arrives through
        // mPostTagObjectListener, not as a return value.
        PostTagObjectRequest request = new PostTagObjectRequest(tagId, C.GetInstance().getPhoneNumber(this));
        PostTagObjectThread workThread = new PostTagObjectThread(this,request,mPostTagObjectListener);
        workThread.start();
    }

    /**
     * onPrev shows the spinner, and the server error, no-network, timeout and success callbacks
     * each dismiss it before acting; updatable does nothing.
     */
    PostTagObjectListener mPostTagObjectListener = new PostTagObjectListener(){

        @Override
        public void onPrev() {
            dialogManager.showSpinnerDialog("NFC定位中，请稍候");
        }

        @Override
        public void onServerException(String errorMessage) {
            dialogManager.dismissSpinnerDialog();
            toastManager.showToast(errorMessage);
        }

        @Override
        public void onUnavaiableNetwork() {
            dialogManager.dismissSpinnerDialog();
            toastManager.showToast(getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void updatable() {

        }

        @Override
        public void onTimeout() {
            dialogManager.dismissSpinnerDialog();
            toastManager.showToast(getString(R.string.tips_timeout_network));
        }

        @Override
        public void onSuccess(TagObjectInfo tagObjectInfo) {
            dialogManager.dismissSpinnerDialog();
            sendLocationResult(tagObjectInfo);
        }
    };

    private void sendLocationResult(TagObjectInfo tagObjectInfo) {
        // On a null result or a state other than 1, only a toast is shown and the screen stays
        // open.
        if(tagObjectInfo == null){
            toastManager.showToast("获取NFC位置失败");
        }else if(tagObjectInfo.getState() != 1){//state = 1 状态正常
            toastManager.showToast("NFC标签已失效");
        }else{//执行回调
            Intent intent = new Intent(ACTION_NFC_TAG_FOUND);
            // Limits delivery to receivers inside this app's package.
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_KEY_TAGOBJECT,tagObjectInfo);
            this.sendBroadcast(intent);
            // Closed only after the broadcast is sent, so the result goes out before the screen
            // goes away.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndClose();
    }

    /**
     * Sends the cancel action, also limited to this package, so the caller learns that no tag will
     * come, then closes.
     */
    private void cancelAndClose() {
        Intent intent = new Intent(ACTION_NFC_CANCEL);
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
        finish();
    }
}
