package com.vallalor.android.mts.client.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.vallalor.android.mts.client.biz.Interface.imp.NoticeImp;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.entity.biz.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A reset (A.ResetSystem) stops the service and leaves C's stored values and the database empty. */
@RunWith(RobolectricTestRunner.class)
public class ResetSystemTest {

    @Test
    public void resetClearsStoredValuesAndDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        C c = C.GetInstance();
        c.setPhoneNumber(app, "13800000001");
        c.setEnterpriseId(app, "1");
        c.setSingleLocationType(app, 2);
        app.getSharedPreferences("ctsi_system", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        new NoticeImp(app).saveNotices(Collections.singletonList(G.fromJson("{\"id\":\"n1\"}", Notice.class)));

        assertTrue(A.ResetSystem(app));

        assertEquals(CTSIBaseService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", c.getPhoneNumber(app));
        assertEquals("", c.getEnterpriseId(app));
        assertEquals(0, c.getSingleLocationType(app));
        assertTrue(app.getSharedPreferences("ctsi_system", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(new NoticeImp(app).getNotices().isEmpty());
    }
}
