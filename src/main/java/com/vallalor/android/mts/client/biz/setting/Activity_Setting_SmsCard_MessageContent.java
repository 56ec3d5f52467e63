/*
 * Edits the SMS card message text, which is stored under the content key shared with
 * Activity_Setting_SmsCard_Advanced. On create, the field is filled from the stored text, and the
 * header's save button runs saveMessageContentCheck, which saves only when the text differs. Each
 * save also raises a content-version counter and closes the screen. When the repeat mode is the
 * UPDATE value, the user must confirm first.
 */
package com.vallalor.android.mts.client.biz.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;
import com.vallalor.android.mts.client.global.P;

public class Activity_Setting_SmsCard_MessageContent extends SimpleActivity {
    /**
     * Holds the text as loaded at start, which is compared with the field on save to detect a
     * change. It is an empty string when nothing is stored.
     */
    private String smsCardContent;
    private EditText_Limit editTextLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_setting_smscard_messagecontent);
        setTitle("短信内容");
        setRightButton(R.drawable.ic_save, "保存",
                saveButtonOnClickListener);
        initViews();
    }

    private void initViews() {
        editTextLimit = (EditText_Limit) findViewById(R.id.etl_smscard_message);
        editTextLimit.setLength(70);
        editTextLimit.setHint(getResources().getString(R.string.setting_sms_card_messagecontent));
        smsCardContent = P.getSmsCardStringPerferenceValue(this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_KEY, "");
        editTextLimit.setText(smsCardContent);
        editTextLimit.setEditTextBackground(0);

        editTextLimit.setBackgroundResource(R.drawable.bg_rectangle);
        editTextLimit.setMinLines(6);
        editTextLimit.setGravity(Gravity.LEFT | Gravity.TOP);

    }

    private void saveMessageContentCheck() {
        // If the text is unchanged, nothing is written and the screen stays open.
        if (!smsCardContent.equals(editTextLimit.getText().toString())) {
            // Compares the stored repeat mode (default 1) with UPDATE (3). Only an equal value
            // leads to the confirmation dialog.
            if (Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_UPDATE == P.getSmsCardIntPerferenceValue(Activity_Setting_SmsCard_MessageContent.this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_VALUE_EDFAULE)) {
                getDialogManager().showYesNoDialog("特别提示", "您的短信名片重复发送模式为:\"只在短信名片内容更改后再次发送\"。修改短信名片内容更改后会重新发送名片，确定要修改吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the positive choice reaches this save, which also shows a toast.
                        saveMessageContent(true);

                    }
                }, null);
            } else {
                saveMessageContent(false);
            }
        }
    }

    private void saveMessageContent(boolean isShowToast) {
        P.putSmsCardStringPerferenceValue(Activity_Setting_SmsCard_MessageContent.this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_KEY, editTextLimit.getText().toString());
        // Raises the version counter by one, treating a missing value as 0. For example, 4 becomes
        // 5, and the first save stores 1.
        P.putSmsCardIntPerferenceValue(Activity_Setting_SmsCard_MessageContent.this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_VERSION, P.getSmsCardIntPerferenceValue(Activity_Setting_SmsCard_MessageContent.this, Activity_Setting_SmsCard_Advanced.PREFERENCE_CONFIG_SMSCARD_MESSAGE_CONTENT_VERSION, 0) + 1);
        if (isShowToast) {
            Toast.makeText(Activity_Setting_SmsCard_MessageContent.this, "短信名片已更改,短信名片将会重新发送", Toast.LENGTH_LONG).show();
        }
        // The screen closes after every save.
        Activity_Setting_SmsCard_MessageContent.this.finish();

    }

    CtsiHeaderBar.OnCtsiMenuItemClickListener saveButtonOnClickListener = new CtsiHeaderBar.OnCtsiMenuItemClickListener() {

        @Override
        public void onClick(MenuItem item) {
            saveMessageContentCheck();

        }
    };

}
