package com.vallalor.views.xpull;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pull to refresh and load more reach the listener, as the list's mode allows. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private static MotionEvent ev(int action, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 100, y, 0);
    }

    @Test
    public void refreshAndLoadMoreReachTheListenerAsTheModeAllows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XListView l = new XListView(a);
        final List<String> calls = new ArrayList<>();
        l.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 50; i++) items.add("item " + i);
        l.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, items));
        l.setMode(Mode.BOTH);
        a.setContentView(l);
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 800);

        l.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10)); // pull down from the top
        for (int y = 20; y <= 400; y += 20) l.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, y));
        l.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 400));
        assertEquals(Arrays.asList("refresh"), calls);
        l.stopRefresh();

        View footer = l.getAdapter().getView(51, null, l);
        footer.performClick();
        footer.performClick(); // still loading: no second call
        assertEquals(Arrays.asList("refresh", "more"), calls);
        l.stopLoadMore();

        l.setMode(Mode.REFRESH);
        footer.performClick();
        l.setMode(Mode.DISABLED);
        l.autoRefresh();
        assertEquals(2, calls.size());
    }
}
