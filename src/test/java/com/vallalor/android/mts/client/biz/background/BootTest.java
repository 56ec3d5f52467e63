package com.vallalor.android.mts.client.biz.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.background.timer.CTSITimerService;
import com.vallalor.android.mts.client.common.receiver.GuardReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The receivers of boot and keep-alive. */
public class BootTest extends AppTest {

    private Intent boot() {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    /** J-BG-1: after the user signed in on this SIM, a boot starts the host service and the timer. */
    @Test
    public void bootStartsTheServicesWhenTheStoredImsiIsTheDevices() throws Exception {
        signIn();
        Intent host = boot();
        assertEquals(CTSIBaseService.class.getName(), host.getComponent().getClassName());
        assertEquals(1, host.getIntExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", 0));
        assertEquals(CTSITimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        setDevice("460001000000009"); // another SIM: only the timer starts
        assertEquals(CTSITimerService.class.getName(), boot().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** J-BG-15: the keep-alive receiver takes any broadcast and starts nothing. */
    @Test
    public void keepAliveReceiverDoesNothing() {
        new GuardReceiver().onReceive(app, new Intent("android.intent.action.USER_PRESENT"));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
