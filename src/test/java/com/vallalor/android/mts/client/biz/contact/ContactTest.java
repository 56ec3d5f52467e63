package com.vallalor.android.mts.client.biz.contact;

import static com.vallalor.android.mts.client.biz.Screens.clickRow;
import static com.vallalor.android.mts.client.biz.Screens.pass;
import static com.vallalor.android.mts.client.biz.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_ContactDetail;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_SearchContact;
import com.vallalor.android.mts.client.global.C;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** Company contacts: colleagues by name and by department, search, call, SMS, push-to-talk. */
public class ContactTest extends AppTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test is a fresh start of the app: the in-memory "contacts downloaded" flag of an earlier test is gone.
        java.lang.reflect.Field f = C.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** J-INFO-4: the colleagues download, the department tree, a colleague's card with call and SMS. */
    @Test
    public void findsAColleagueByDepartmentAndCallsAndTextsHer() throws Exception {
        Activity tabs = openModule("MTS_CONTACT");
        until("the colleagues", () -> ((ListView) tabs.findViewById(R.id.frame_contactlistview)).getChildCount() > 0, 30000);
        List<String> shown = texts(tabs.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Li Na") && shown.contains("Wang Fang") && shown.contains("Zhang Wei"));

        clickText(tabs.getWindow().getDecorView(), "部门");
        until("the departments", () -> tabs.findViewById(R.id.lsv_department) != null && texts(tabs.findViewById(R.id.lsv_department)).contains("Field Service"), 30000);
        ListView tree = (ListView) tabs.findViewById(R.id.lsv_department);
        shown = texts(tree);
        assertTrue(shown.toString(), shown.contains("Head office") && shown.contains("Sales East") && shown.contains("Field Service"));
        clickRow(tree, "Sales East");
        pass(100);
        clickRow(tree, "Li Na");
        Activity card = next(tabs);
        assertEquals(Activity_ContactDetail.class, card.getClass());
        shown = texts(card.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("13800000002") && shown.contains("Sales East | Sales manager") && shown.contains("li.na@example.com"));

        card.findViewById(R.id.layout_contact_call).performClick();
        pass(100);
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals("tel:13800000002", call.getDataString());
        card.findViewById(R.id.layout_contact_sms).performClick();
        pass(100);
        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
    }

    /** Searching by pinyin or number; a word that matches nobody shows "无结果". */
    @Test
    public void searchesColleaguesAndShowsWhenNobodyMatches() throws Exception {
        Activity tabs = openModule("MTS_CONTACT");
        until("the colleagues", () -> ((ListView) tabs.findViewById(R.id.frame_contactlistview)).getChildCount() > 0, 30000);
        tabs.findViewById(R.id.searchLayout).performClick();
        Activity search = next(tabs);
        assertEquals(Activity_SearchContact.class, search.getClass());
        EditText field = (EditText) search.findViewById(R.id.searchEt);
        ListView list = (ListView) search.findViewById(R.id.contactLv);
        // the adapter filters on a thread of its own: each search shows another list than the one before
        field.setText("wang");
        until("the pinyin match", () -> "[Wang Fang]".equals(texts(list).toString()), 20000);
        field.setText("xyz");
        until("no match", () -> "[无结果]".equals(texts(list).toString()), 20000);
        field.setText("0000003");
        until("the number match", () -> "[Wang Fang]".equals(texts(list).toString()), 20000);
    }

    /** Push-to-talk is handed to the talk app for a colleague, but not to oneself. */
    @Test
    public void handsPushToTalkToTheTalkAppButNotToOneself() throws Exception {
        Activity tabs = openModule("MTS_CONTACT");
        until("the colleagues", () -> ((ListView) tabs.findViewById(R.id.frame_contactlistview)).getChildCount() > 0, 30000);
        ShadowBuild.setModel("WayTone T1");
        clickRow((ListView) tabs.findViewById(R.id.frame_contactlistview), "Wang Fang");
        Activity card = next(tabs);
        assertTrue(clickText(card.getWindow().getDecorView(), "对讲"));
        Intent talk = shadowOf(card).getNextStartedActivity();
        assertEquals("tel:13800000003", talk.getDataString());

        clickRow((ListView) tabs.findViewById(R.id.frame_contactlistview), "Zhang Wei");
        Activity mine = next(tabs);
        assertTrue(texts(mine.getWindow().getDecorView()).toString(), clickText(mine.getWindow().getDecorView(), "对讲"));
        assertEquals("无法与自己对讲", toast());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }
}
