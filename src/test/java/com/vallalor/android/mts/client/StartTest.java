package com.vallalor.android.mts.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Splash;
import com.vallalor.android.mts.client.common.application.CTSIApplication;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the app boots from its manifest and the launcher shows the splash carousel. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void bootsToTheSplashCarousel() throws Exception {
        assertTrue(app instanceof CTSIApplication);
        Activity splash = launch();
        assertEquals(Activity_Splash.class, splash.getClass());
        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        assertTrue(texts(splash.getWindow().getDecorView()).contains("登录"));
        shoot(splash);
    }

    /** Saves the screen as target/start.png and prints its texts (the README's start command). */
    private static void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts(root));
    }
}
