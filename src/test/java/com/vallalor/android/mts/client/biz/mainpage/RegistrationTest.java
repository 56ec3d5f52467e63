package com.vallalor.android.mts.client.biz.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.stub.server.LoginHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Registration by SMS and the trial page (J-LM-2, J-LM-4) and their refusals. */
public class RegistrationTest extends AppTest {

    /** The platform's SMS manager outlives a test: each test starts with no sent SMS, so sentSms() waits for its own. */
    @Before
    public void noSentSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** J-LM-2: a new SIM is registered by SMS ("zc"+IMSI to the operator's gateway), then the user is let in. */
    @Test
    public void registersANewSimBySms() throws Exception {
        String newImsi = "460031234567890";
        setDevice(newImsi);
        Activity login = openLogin();
        until("the registration offer", () -> dialogTexts().contains("发送短信"), 30000);
        clickInDialog("发送短信");
        ShadowSmsManager.TextSmsParams sms = sentSms();
        assertEquals("10659000001", sms.getDestinationAddress());
        assertEquals("zc" + newImsi, sms.getText());
        // The gateway receives it from the phone's number; the radio reports the SMS sent.
        assertTrue(LoginHandler.smsReceived(server.store, "13800000003", sms.getText()));
        smsSent();
        Activity main = next(awaitStart(login, 20000));
        assertTrue(main instanceof Activity_Main);
        assertEquals("13800000003", C.GetInstance().getPhoneNumber(app));
        assertEquals("Wang Fang", C.GetInstance().getRealUserName(app));
    }

    /** J-LM-2: the registration SMS fails with the radio off; the spinner closes and a retry is offered. */
    @Test
    public void failedRegistrationSmsOffersARetry() throws Exception {
        setDevice("460031234567890");
        openLogin();
        until("the registration offer", () -> dialogTexts().contains("发送短信"), 30000);
        clickInDialog("发送短信");
        sentSms();
        app.sendOrderedBroadcast(new Intent("Broadcast_Handle_SMS").setPackage(app.getPackageName()), null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
        until("the retry offer", () -> dialogTexts().contains("重试"), 10000);
        assertFalse(dialogTexts().toString(), dialogTexts().contains("短信发送中,请稍候..."));
    }

    /** J-LM-2: the SMS login screen (a launcher entry of its own) stops at a forced upgrade and opens the upgrade dialog. */
    @Test
    public void tooOldVersionForcesTheUpgrade() throws Exception {
        setDevice(IMSI);
        server.store.object("login").addProperty("forceUpgrade", true);
        Activity regist = Robolectric.buildActivity(Activity_Login_Regist.class).setup().get();
        regist.findViewById(R.id.btn_login).performClick();
        sentSms();
        smsSent();
        awaitStart(regist, 10000);
        assertEquals(Activity_VersionDialog.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您的版本过于陈旧，需要立刻进行升级", lastToast());
        assertTrue(regist.isFinishing());
    }

    /** J-LM-2: the SMS login screen cannot sync the gesture password (storage busy): it says so and offers a retry. */
    @Test
    public void busyStorageOnTheSmsLoginScreenOffersARetry() throws Exception {
        setDevice(IMSI);
        server.router.add("GET", "/oss/" + G.OSS_MTS_BUCKET + "/", c -> c.send(503, null, null));
        Activity regist = Robolectric.buildActivity(Activity_Login_Regist.class).setup().get();
        regist.findViewById(R.id.btn_login).performClick();
        sentSms();
        smsSent();
        until("the sync failure", () -> dialogTexts().contains("无法同步您的手势密码"), 30000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("重试"));
    }

    /** J-LM-2: a number the platform knows but the application has not opened is refused with its message. */
    @Test
    public void unknownNumberIsRefused() throws Exception {
        JsonObject platformOnly = new JsonObject();
        platformOnly.addProperty("mdn", "13811111111");
        platformOnly.addProperty("imsi", "460001000000011");
        platformOnly.addProperty("platformOnly", true);
        server.store.list("users").add(platformOnly);
        setDevice("460001000000011");
        Activity login = openLogin();
        until("the refusal", () -> "平台未查询到您的号码信息，请检查是否开通外勤助手".equals(lastToast()), 30000);
        assertTrue(login.isFinishing());
    }

    /** J-LM-4: the trial page opens the service for a new number, then the SMS registration signs the user in. */
    @Test
    public void trialRegistrationSignsTheNewUserIn() throws Exception {
        Activity trial = openTrial("460031234567891");
        WebView page = (WebView) trial.findViewById(R.id.web_page);
        assertEquals(G.SERVER + "/mts/api/client_api.html?comefrom=android", shadowOf(page).getLastLoadedUrl());
        // What the page does: posts its form, then reports the result to the app's script interface.
        JsonObject reply = submitTrialForm("13855550000", "Zhou Min");
        assertEquals("0", reply.get("code").getAsString());
        ((MtsJsExpObject) shadowOf(page).getJavascriptInterface("androidinterface")).registerCallBack("0", "");
        until("the registration offer", () -> dialogTexts().contains("发送短信"), 30000);
        clickInDialog("发送短信");
        ShadowSmsManager.TextSmsParams sms = sentSms();
        assertEquals("zc460031234567891", sms.getText());
        LoginHandler.smsReceived(server.store, "13855550000", sms.getText());
        smsSent();
        assertTrue(next(awaitStart(trial, 20000)) instanceof Activity_Main);
        assertEquals("Zhou Min", C.GetInstance().getRealUserName(app));
        assertEquals("trial", C.GetInstance().getEnterpriseId(app));
    }

    /** A link on the trial page to another site opens outside the app, out of reach of the page's script objects. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideTheTrialPage() throws Exception {
        Activity trial = openTrial("460031234567891");
        WebView page = (WebView) trial.findViewById(R.id.web_page);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://offers.example/deal.html");
        assertEquals(G.SERVER + "/mts/api/client_api.html?comefrom=android", shadowOf(page).getLastLoadedUrl());
        Intent out = shadowOf(trial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://offers.example/deal.html", out.getDataString());
    }

    /** J-LM-4: a number that already has the service is refused by the page, and the app says why. */
    @Test
    public void trialForAnExistingNumberIsRefused() throws Exception {
        Activity trial = openTrial(IMSI);
        WebView page = (WebView) trial.findViewById(R.id.web_page);
        JsonObject reply = submitTrialForm(MDN, "Zhang Wei");
        ((MtsJsExpObject) shadowOf(page).getJavascriptInterface("androidinterface"))
                .registerCallBack(reply.get("code").getAsString(), reply.get("message").getAsString());
        pass(100);
        assertTrue(dialogTexts().contains("体验开通失败"));
        assertTrue(dialogTexts().contains("该号码已开通外勤助手"));
    }

    /** The launcher's trial button, on a phone with this IMSI: the trial page. */
    private Activity openTrial(String imsi) throws Exception {
        setDevice(imsi);
        Activity splash = launch();
        splash.findViewById(R.id.btn_register).performClick();
        return next(splash);
    }

    private JsonObject submitTrialForm(String mdn, String name) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(G.SERVER + "/mts/api/experience").openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(("mdn=" + mdn + "&name=" + name.replace(" ", "+")).getBytes(StandardCharsets.UTF_8));
        }
        return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Waits for the app to send its SMS and returns it. */
    private static ShadowSmsManager.TextSmsParams sentSms() throws InterruptedException {
        for (int i = 0; i < 600 && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null; i++) {
            pass(50);
        }
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The radio reports the SMS sent; the app waits 3 s before it asks the platform again. */
    private void smsSent() {
        app.sendOrderedBroadcast(new Intent("Broadcast_Handle_SMS").setPackage(app.getPackageName()), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
