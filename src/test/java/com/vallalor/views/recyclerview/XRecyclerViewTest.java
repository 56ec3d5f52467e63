package com.vallalor.views.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.MultiItemTypeAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Refresh and load more reach the listener; item clicks report the item past the header. */
@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    @Test
    public void refreshLoadMoreAndItemClicks() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView r = new XRecyclerView(a);
        final List<String> calls = new ArrayList<>();
        r.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        CommonAdapter<String> ad = new CommonAdapter<String>(a, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(android.R.id.text1, s + position);
            }
        };
        ad.setHeaderCount(1);
        final List<String> clicked = new ArrayList<>();
        ad.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<String>() {
            public void onItemClick(View view, RecyclerView.ViewHolder holder, String s, int position) {
                clicked.add(s + position);
            }
        });
        r.setAdapter(ad);
        FrameLayout root = new FrameLayout(a);
        root.addView(r, new FrameLayout.LayoutParams(480, 800));
        a.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        r.setRefreshing(true);
        r.refreshComplete();
        assertEquals("a0", ((TextView) r.getChildAt(1)).getText().toString());
        r.getChildAt(2).performClick();
        assertEquals(Arrays.asList("b1"), clicked);
        r.onScrollStateChanged(0); // idle at the end: load more once
        r.onScrollStateChanged(0);
        assertEquals(Arrays.asList("refresh", "more"), calls);
        r.setNoMore(true);
        r.onScrollStateChanged(0);
        assertEquals(2, calls.size());
    }
}
