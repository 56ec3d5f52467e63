package com.vallalor.android.mts.client.biz.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.P;

import org.junit.Test;


/** Login (J-LM-1..5) and the rules and error paths it rests on. */
public class LoginTest extends AppTest {

    /** J-LM-1: the carousel offers the trial registration; once a number is stored the launcher goes straight to login. */
    @Test
    public void splashLeadsToTrialOrStraightToLogin() throws Exception {
        setDevice(IMSI);
        Activity splash = launch();
        splash.findViewById(R.id.btn_register).performClick();
        assertEquals(Activity_Login_Experience.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        signIn();
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(Activity_Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }


    /** J-LM-2: an enterprise change asks to reset; the reset clears the old enterprise and signs in again. */
    @Test
    public void enterpriseChangeResetsTheClient() throws Exception {
        signIn();
        assertEquals("1", C.GetInstance().getEnterpriseId(app));
        server.store.user(MDN).addProperty("enterpriseId", "2");
        Activity login = next(launch());
        until("the reset question", () -> dialogTexts().contains("企业变更后，需要清除您在上个企业中的客户端业务数据，是否继续?"), 30000);
        clickInDialog("确定");
        assertTrue(next(awaitStart(login, 20000)) instanceof Activity_Main);
        assertEquals("2", C.GetInstance().getEnterpriseId(app));
    }

    /** J-LM-2: a number that is not activated is told so and still reaches the main page. */
    @Test
    public void notActivatedNumberIsWarned() throws Exception {
        server.store.user(MDN).addProperty("status", 0);
        Activity main = signIn();
        assertTrue(main instanceof Activity_Main);
        assertEquals("您的号码未被激活，将导致您无法使用部分客户端功能", lastToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREFERENCE_isActived", true));
    }


    /** J-LM-3/J-LM-5: the start-up data of the login pipeline lands in the client, and the device is reported. */
    @Test
    public void loginBringsTheStartUpData() throws Exception {
        JsonObject trip = new JsonObject();
        trip.addProperty("travelState", 1);
        trip.addProperty("travelReason", "Client meeting");
        trip.addProperty("travelStartTime", 1700000000000L);
        server.store.user(MDN).add("travelCheck", trip);
        server.store.object("enterprise").getAsJsonObject("menuCustom").addProperty("verb", "巡店");
        Activity main = signIn();
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        until("the start-up data and the device report", () -> sp.getBoolean("travel_hasstarted", false) && server.store.user(MDN).has("device"), 30000);
        assertTrue(sp.getBoolean("travel_hasstarted", false));
        assertEquals("Client meeting", sp.getString("travel_describe", ""));
        assertTrue(texts(main.getWindow().getDecorView()).toString(), texts(main.getWindow().getDecorView()).contains("客户巡店"));
        assertTrue(sp.getString("PREFERENCE_WATERMARKCUSTOM", "").contains("\"enterpriseId\":\"1\""));
        assertEquals(1, sp.getInt("login_offline_config", 0));
        assertEquals(IMSI, C.GetInstance().getImsi(app));
        assertTrue(CTSIApplication.get(app).getPermissionMananger().isCustomerRelocationAccess());
        JsonObject user = server.store.user(MDN);
        assertTrue(user.getAsJsonObject("deviceInfo").get("client_version").getAsString().startsWith("Android_MTS/V3.5.1"));
        assertEquals("1", user.getAsJsonObject("device").get("deviceType").getAsString());
    }

    /** J-LM-5: when the server cannot be reached, a user who signed in before gets in offline; a new device is told to retry. */
    @Test
    public void offlineLoginOnlyForTheSameUser() throws Exception {
        signIn();
        P.getInstance(app).setTestIP(app, "http://127.0.0.1:1");
        assertTrue(next(awaitStart(next(launch()), 20000)) instanceof Activity_Main);

        setDevice("460009999999999");
        Activity login = openLogin();
        until("the retry advice", () -> dialogTexts().contains("网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试"), 30000);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
