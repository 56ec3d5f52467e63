package com.vallalor.android.mts.client.biz.line;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineInspectionHome;
import com.vallalor.android.mts.client.global.C;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LineExploreTest extends AppTest {
    static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        C.GetInstance().setPhoneNumber(app, "13800000001");
        Activity a = Robolectric.buildActivity(Activity_LineInspectionHome.class).setup().get();
        settle(2000);
        a.findViewById(com.vallalor.android.mts.client.R.id.headBar).getLayoutParams().height = 48;
        a.getWindow().getDecorView().requestLayout();
        View d = a.getWindow().getDecorView();
        View hb = a.findViewById(com.vallalor.android.mts.client.R.id.headBar); hb.setLayoutParams(hb.getLayoutParams());
        settle(100);
        dump(a.getWindow().getDecorView(), "");
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
    }
}
