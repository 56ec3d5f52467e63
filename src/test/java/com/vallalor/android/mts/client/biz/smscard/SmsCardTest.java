package com.vallalor.android.mts.client.biz.smscard;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.SmsFilterImp;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.background.telephony.SmsFilter;
import com.vallalor.android.mts.client.biz.line.LineBase;
import com.vallalor.android.mts.client.biz.moresetting.Activity_MainSetting;
import com.vallalor.android.mts.client.biz.setting.Activity_Setting;
import com.vallalor.android.mts.client.biz.setting.Activity_Setting_SmsCard_Advanced;
import com.vallalor.android.mts.client.biz.setting.Activity_Setting_SmsCard_MessageContent;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;
import com.vallalor.android.mts.client.global.P;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS business card after calls, offered by TelephonyService in the background service. */
public class SmsCardTest extends LineBase {

    static final String CALLER = "13900000009";

    /** J-COMM-6: turn the card on, write its text; a call ends, the card is confirmed, sent and recorded. */
    @Test
    public void cardAfterACall() throws Exception {
        Activity main = signIn();
        main.findViewById(R.id.layout_setting).performClick();
        Activity more = go(main, Activity_MainSetting.class);
        more.findViewById(R.id.tv_setting_system).performClick();
        Activity setting = go(more, Activity_Setting.class);
        row(setting, "短信名片").findViewById(R.id.iv_setting_switch).performClick();
        tap(setting, "短信名片内容");
        Activity content = go(setting, Activity_Setting_SmsCard_MessageContent.class);
        ((EditText_Limit) content.findViewById(R.id.etl_smscard_message)).setText("Zhang Wei, Vallalor Demo Trading Co., 13800000001");
        clickDesc(content.getWindow().getDecorView(), "保存");

        Robolectric.buildService(CTSIBaseService.class).create();
        Activity card = confirm(answered(CALLER));
        assertTrue(dialogTexts().contains("是否向" + CALLER + "发送短信名片？"));
        clickInDialog("立即发送");
        settle(100);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(CALLER, sms.getDestinationAddress());
        assertEquals("Zhang Wei, Vallalor Demo Trading Co., 13800000001", sms.getText());
        assertTrue(card.isFinishing());
        // the network reports the delivery: the send is recorded
        sms.getDeliveryIntent().send();
        settle(100);
        tap(setting, "短信名片");
        Activity advanced = go(setting, Activity_Setting_SmsCard_Advanced.class);
        assertTrue(texts(advanced.getWindow().getDecorView()).contains("共1条发送记录"));
        // within the 7 days of the default repeat mode the next call offers nothing
        assertNull(answered(CALLER));
    }

    /** Repeat modes count days; a white-listed number, a landline and a missed call (unless chosen) get no card. */
    @Test
    public void whoGetsTheCard() throws Exception {
        P.putSmsCardBooleanPerferenceValue(app, "PREFERENCE_CONFIG_SMSCARD_ENABLE_KEY", true);
        Robolectric.buildService(CTSIBaseService.class).create();
        SmsFilter sent = new SmsFilter();
        sent.setNumber(CALLER);
        sent.setSendTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        new SmsFilterImp(app).replaceSmsFilter(sent);
        P.putSmsCardIntPerferenceValue(app, "PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY", 1);
        assertNull("sent two days ago, 7 days mode", answered(CALLER));
        P.putSmsCardIntPerferenceValue(app, "PREFERENCE_CONFIG_SMSCARD_REPEAT_MODE_KEY", 0);
        Activity card = confirm(answered(CALLER));
        // declined, and the number goes to the white list
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不再向此号码发送").performClick();
        clickInDialog("暂不发送");
        assertTrue(card.isFinishing());
        assertNull("white-listed", answered(CALLER));
        assertNull("a landline", answered("02155551001"));

        Activity advanced = open(Activity_Setting_SmsCard_Advanced.class, new Intent(app, Activity_Setting_SmsCard_Advanced.class));
        assertTrue(texts(advanced.getWindow().getDecorView()).contains("共1个免发送联系人"));
        assertNull("missed calls are off", missed("13900000008"));
        tap(advanced, "发送对象包括未接通来电手机");
        assertNotNull(missed("13900000008"));
    }

    /** A call from the number rings, is answered and ends; returns the screen it asked for, if any. */
    protected Intent answered(String number) throws Exception {
        return calls(number, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
    }

    protected Intent missed(String number) throws Exception {
        return calls(number, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
    }

    Intent calls(String number, int... states) throws Exception {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        for (int state : states) shadowOf(tm).setCallState(state, number);
        settle(100);
        return shadowOf(app).getNextStartedActivity();
    }

    Activity confirm(Intent intent) throws Exception {
        assertEquals(Activity_SMSCard_Send_Confirm.class.getName(), intent.getComponent().getClassName());
        return open(Activity_SMSCard_Send_Confirm.class, intent);
    }

    protected static boolean clickDesc(android.view.View v, String desc) {
        if (desc.contentEquals(String.valueOf(v.getContentDescription()))) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickDesc(((android.view.ViewGroup) v).getChildAt(i), desc)) return true;
            }
        }
        return false;
    }
}
