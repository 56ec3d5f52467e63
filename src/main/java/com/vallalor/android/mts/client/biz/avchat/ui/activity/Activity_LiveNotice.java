/*
 * On creation, shows a dialog saying that the person named in the "manager" intent extra requests
 * a live video broadcast. "开始直播" opens Activity_AVChatConfig and closes this screen. "取消"
 * dismisses the dialog and closes the screen.
 */
package com.vallalor.android.mts.client.biz.avchat.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.vallalor.android.mts.client.common.activity.BaseTransparentActivity;

/**
 * 直播的通知提醒框
 */

public class Activity_LiveNotice extends BaseTransparentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNoticeDialog();
    }

    private DialogInterface.OnClickListener mOnLiveClickListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(Activity_AVChatConfig.class);
            // finish runs after the start call so that this notice screen does not stay beneath
            // the config screen.
            finish();
        }
    };

    private DialogInterface.OnClickListener mOnCancelClickListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null){
                dialog.dismiss();
            }
            finish();
        }
    };

    private void showNoticeDialog(){
        // If the extra is missing, string concatenation puts the text "null" at the start of the
        // message.
        String manager = getIntent().getStringExtra("manager");
        String message = manager + "向你发起视频直播请求!";
        getDialogManager().showFullDialog("通知", message, "开始直播", "取消", null, mOnLiveClickListener, mOnCancelClickListener, null);
    }


}
