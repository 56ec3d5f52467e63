package com.vallalor.android.mts.client.biz.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.AppTest;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Helpers for the approval, application, leave and trip tests. */
public abstract class FlowAppTest extends AppTest {

    /** Runs the main looper, its clock moving on too (delayed posts), until the condition holds or time is up. */
    protected static void pump(long millis, Cond until) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (until == null || !until.ok())) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    protected interface Cond {
        boolean ok() throws Exception;
    }

    /** Pumps until the screen shows the text; returns the screen's texts. */
    protected static List<String> waitFor(Activity a, String text) throws Exception {
        pump(8000, () -> texts(a.getWindow().getDecorView()).contains(text));
        return texts(a.getWindow().getDecorView());
    }

    /** Pumps until the activity started another one, then builds that one. */
    protected static Activity nextScreen(Activity from) throws Exception {
        pump(8000, () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    protected static void returnTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " is not finishing", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void click(Activity a, String text) {
        assertTrue("no \"" + text + "\" in " + texts(a.getWindow().getDecorView()), clickText(a.getWindow().getDecorView(), text));
    }

    protected static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The first view of the type under v, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
