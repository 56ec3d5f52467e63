package com.vallalor.android.mts.client.biz.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;

/** Login and the home page (issue 8, JOBS.md section A). */
public class LoginTest extends AppTest {
    @org.junit.Before
    public void dbg() {
        final Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
    }

    /** J-LM-2/J-LM-5: the seed user signs in through the login screen and sees the home grid. */
    @Test
    public void signsInToTheHomeGrid() throws Exception {
        Activity main = signIn();
        assertTrue(main instanceof Activity_Main);
        assertEquals(MDN, C.GetInstance().getPhoneNumber(main));
        System.out.println("HOME " + texts(main.getWindow().getDecorView()));
    }

    @Test
    public void opensAModule() throws Exception {
        assertEquals(Activity_Attendance.class, openModule("MTS_SIGN").getClass());
    }
}
