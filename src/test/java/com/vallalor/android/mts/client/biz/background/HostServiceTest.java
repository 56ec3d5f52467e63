package com.vallalor.android.mts.client.biz.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The foreground host service with its plugins. */
public class HostServiceTest extends AppTest {

    /** J-BG-2: the main page starts the host service; it holds its locks until "Broadcast_close_application". */
    @Test
    public void hostServiceRunsItsPluginsAndStopsOnClose() throws Exception {
        signIn();
        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (CTSIBaseService.class.getName().equals(i.getComponent().getClassName())) start = i;
        }
        assertNotNull("the main page started no host service", start);
        ServiceController<CTSIBaseService> controller = Robolectric.buildService(CTSIBaseService.class, start).create().startCommand(0, 1);
        CTSIBaseService service = controller.get();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        List<String> plugins = new ArrayList<>();
        for (ServicePlugin p : service.services) plugins.add(p.getClass().getSimpleName());
        assertTrue(plugins.toString(), plugins.containsAll(Arrays.asList("VersionUpdateService",
                "CheckBizStatusDownloadService", "CalendarService", "LocationReportService")));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "BROADCAST_SERVICE_STARTED".equals(i.getAction())));

        app.sendBroadcast(new Intent("Broadcast_close_application"));
        settle(50);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(lock.isHeld());
    }

    /** J-BG-5: the version check on "BROADCAST_CHECKVERSION" opens the update dialog when the server has a newer version. */
    @Test
    public void versionCheckOpensTheUpdateDialog() throws Exception {
        C.GetInstance().setPhoneNumber(app, MDN);
        JsonObject latest = server.store.object("login").getAsJsonObject("latestVersion");
        latest.addProperty("version", "3.6.0");
        latest.addProperty("desc", "修复问题");
        latest.addProperty("url", "http://127.0.0.1/mts.apk");
        Intent start = new Intent(app, CTSIBaseService.class).putExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", 2);
        ServiceController<CTSIBaseService> controller = Robolectric.buildService(CTSIBaseService.class, start).create().startCommand(0, 1);

        Intent dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the check is sent 300 ms later
            Thread.sleep(20);
            dialog = shadowOf(app).getNextStartedActivity();
        }
        controller.destroy();
        assertEquals(Activity_VersionDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("3.6.0", dialog.getStringExtra("update_name_bundle"));
        Activity shown = Robolectric.buildActivity(Activity_VersionDialog.class, dialog).setup().get();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("修复问题"));
        assertFalse(shown.isFinishing());
    }
}
