package com.vallalor.android.mts.client.biz.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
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

    /** Turns the wheels of the date (and time) picker that is showing to the time and confirms it. */
    protected static void pick(Calendar c) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour, R.id.wheel_minute};
        int[] items = {c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < wheels.length; i++) {
            WheelView w = (WheelView) d.findViewById(wheels[i]);
            if (w != null && w.isShown()) w.setCurrentItem(items[i]);
        }
        d.findViewById(R.id.txv_ok).performClick();
    }

    /** Clicks the view whose content description is the text (an icon button). */
    protected static void clickIcon(Activity a, String description) {
        View v = byDescription(a.getWindow().getDecorView(), description);
        assertTrue("no icon " + description, v != null && v.performClick());
    }

    private static View byDescription(View v, String description) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byDescription(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows the text (AdapterView.performItemClick, as a touch on the row does). */
    protected static void clickRow(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertTrue("no row \"" + text + "\" in " + texts(a.getWindow().getDecorView()), v != null);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the last toast (the app's toasts carry their text in R.id.message of their own view). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView message = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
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
