package com.vallalor.android.mts.client.biz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Screen helpers of the module tests: the looper clock, toasts, list rows. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper for the given real time, its clock keeping pace (the app delays its requests on the main handler). */
    public static void pass(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper (see pass) until the condition holds, at most for the given time. */
    public static void until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pass(50);
        }
    }

    /** The text of the app's latest toast (its own toast view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : String.join("", texts(t.getView()));
    }

    /** Clicks the row (or grid cell) showing the text, once it is shown (the rows may come with a background reply). */
    public static void clickRow(AbsListView list, String text) throws InterruptedException {
        until(() -> texts(list).contains(text), 20000);
        int i = position(list, text);
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(list.getFirstVisiblePosition() + i));
        pass(50);
    }

    /** The index of the shown child that holds the text. */
    public static int position(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    public static AbsListView findList(View v) {
        if (v instanceof AbsListView) return (AbsListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The texts shown under the view (as AppTest.texts). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
