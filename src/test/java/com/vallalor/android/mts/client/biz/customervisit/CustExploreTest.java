package com.vallalor.android.mts.client.biz.customervisit;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import org.junit.Test;

public class CustExploreTest extends AppTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.vallalor.android.mts.client.global.C.GetInstance().setPhoneNumber(app, MDN);
        Activity a = org.robolectric.Robolectric.buildActivity(com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_Customervisit.class).setup().get();
        settle(1500);
        System.out.println("ACT " + a.getClass().getName());
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
        a.findViewById(R.id.Layout_search).performClick();
        Activity s = next(a);
        ((EditText) s.findViewById(R.id.edt_search)).setText("Corner");
        ((EditText) s.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(1000);
        System.out.println("SEARCH " + texts(s.getWindow().getDecorView()));
        ListView lv = (ListView) s.findViewById(R.id.listView);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        settle(1000);
        Activity d = next(s);
        settle(1500);
        System.out.println("DETAIL " + texts(d.getWindow().getDecorView()));
    }
}
