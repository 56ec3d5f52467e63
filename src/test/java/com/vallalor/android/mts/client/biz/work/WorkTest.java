package com.vallalor.android.mts.client.biz.work;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.ui.activity.TabActivity_Works;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkTest extends AppTest {
    Activity dev(Class<? extends Activity> c) {
        C.GetInstance().setPhoneNumber(app, MDN);
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    /** J-WORK-1: the submitted reports, and one report's detail with its reply. */
    @Test
    public void browseSubmittedReports() throws Exception {
        Activity works = dev(TabActivity_Works.class);
        settle(1500);
        System.out.println("SCREEN " + texts(works.getWindow().getDecorView()));
        ListView list = (ListView) works.findViewById(R.id.listView);
        int pos = list.getHeaderViewsCount();
        System.out.println("LIST " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h " + list.getHeight() + " w " + list.getWidth() + " parentH " + ((android.view.View) list.getParent()).getHeight());
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        settle(1500);
        Activity detail = next(works);
        settle(500);
        System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()));
    }
}
