package com.vallalor.android.mts.client.biz.background.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.notification.ui.Activity_Notices;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.P;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The business status poll of the background service. */
public class PollTest extends AppTest {
    private ServiceController<CTSIBaseService> base;

    @After
    public void stopBackground() {
        if (base != null) base.destroy();
    }

    /** J-BG-3: the signed-in app polls and notifies of new notices; tapping the notice opens the list, which clears it; exiting ends the polling. */
    @Test
    public void notifiesOfNewNoticesUntilTheListIsRead() throws Exception {
        Activity main = signIn();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(CTSIBaseService.class.getName())) {
                base = Robolectric.buildService(CTSIBaseService.class, intent).create().startCommand(0, 1);
            }
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        until("the notification", () -> shadowOf(manager).getNotification(R.string.notification_notice_new) != null, 30000);
        Notification notice = shadowOf(manager).getNotification(R.string.notification_notice_new);
        assertEquals("您有新的通知，请注意查收!", shadowOf(notice).getContentText().toString());

        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Activity_Notices.class.getName(), tap.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(Activity_Notices.class, tap).setup().get();
        until("the notices", () -> texts(list.getWindow().getDecorView()).contains("Meeting agenda"), 30000);
        assertNull(shadowOf(manager).getNotification(R.string.notification_notice_new));
        assertTrue(C.GetInstance().getNoticeTimeStamp(app) > 1700200000000L);
        main.onBackPressed(); // the first back closes the guide, the second asks to exit
        main.onBackPressed();
        clickInDialog("确定");
        assertFalse(P.getInstance(app).isApplicationStarted());
    }
}
