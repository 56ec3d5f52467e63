package com.vallalor.android.mts.client.common.layout.wheel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wheel of the date and time pickers: its current item and what it reports to listeners. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static void drag(WheelView w, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void currentItemFollowsSettingShrinkingAndDragging() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView w = new WheelView(a);
        NumericWheelAdapter days = new NumericWheelAdapter(1, 31);
        w.setAdapter(days);
        final int[] last = {-1, -1};
        w.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int o, int n) {
                last[0] = o;
                last[1] = n;
            }
        });
        a.setContentView(w);
        w.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        w.layout(0, 0, 300, 500);

        w.setCurrentItem(30);
        assertEquals(0, last[0]);
        assertEquals(30, last[1]);
        days.setMaxValue(28); // day 31 in a 28-day month goes to the last day
        assertEquals(27, w.getCurrentItem());
        assertEquals(27, last[1]);

        drag(w, 300, 100); // past the end: a non-cyclic wheel stays there
        assertEquals(27, w.getCurrentItem());
        drag(w, 100, 300);
        assertTrue(w.getCurrentItem() < 27);
        assertEquals(w.getCurrentItem(), last[1]);

        w.setCyclic(true);
        w.setCurrentItem(-1); // a cyclic wheel wraps round
        assertEquals(27, w.getCurrentItem());
    }
}
