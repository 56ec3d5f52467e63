package com.vallalor.android.mts.client.biz.notification;

import static com.vallalor.android.mts.client.biz.Screens.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.notification.ui.activity.Activity_NoticeDetail;
import com.vallalor.android.mts.client.biz.notification.ui.activity.Activity_NoticeSearch;
import com.vallalor.android.mts.client.biz.notification.ui.activity.Activity_NoticeSearch_Result;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Notices: the list from the home grid, the detail with its attachment links, the search. */
public class NoticeTest extends AppTest {

    /** J-INFO-1: the notice list, one notice opened (read locally), its attachment shared through a short link. */
    @Test
    public void readsANoticeAndSharesItsAttachmentThroughAShortLink() throws Exception {
        Activity list = openModule("MTS_NOTICE");
        until("the notices", () -> texts(list.getWindow().getDecorView()).contains("Quarterly sales meeting"), 30000);
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("通知公告") && shown.contains("Meeting agenda") && shown.contains("Quarterly sales meeting"));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREFERENCE_NOTICE_UNREADNUM", -1));

        clickRow((ListView) list.findViewById(R.id.pull_main), "Meeting agenda");
        Activity detail = next(list);
        assertEquals(Activity_NoticeDetail.class, detail.getClass());
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("发件人: Li Na") && shown.contains("agenda.txt"));
        assertEquals(1, new NoticeStatusImp(app).countOfNoticeStatus());

        ViewGroup bar = (ViewGroup) detail.findViewById(R.id.headBar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        until("the short link", () -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("通知标题: Meeting agenda"));
        String link = text.substring(text.indexOf("附件链接：") + 5).trim();
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/s/\\w+"));
        try (InputStream in = new URL(link).openStream()) {
            assertEquals("Agenda: 1. Sales figures 2. Targets", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** J-INFO-2: searching the notices by a word of the title; the hit opens its detail. */
    @Test
    public void searchesNoticesByTitle() throws Exception {
        Activity list = openModule("MTS_NOTICE");
        settle(500);
        Activity search = openSearch(list);
        ((android.widget.EditText) search.findViewById(R.id.tvt_notice_title).findViewById(R.id.edt_title)).setText("product");
        clickText(search.findViewById(R.id.headBar), "搜索");
        Activity result = next(search);
        assertEquals(Activity_NoticeSearch_Result.class, result.getClass());
        until("the result", () -> texts(result.getWindow().getDecorView()).contains("New product line"), 30000);
        List<String> shown = texts(result.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("product") && shown.contains("通知内容不限") && shown.contains("结果: 1")
                && shown.contains("New product line") && !shown.contains("Meeting agenda"));
    }

    /** A start day after the end day is refused with a dialog and no search starts. */
    @Test
    public void refusesAStartTimeAfterTheEndTime() throws Exception {
        Activity list = openModule("MTS_NOTICE");
        settle(300);
        Activity search = openSearch(list);
        pick(search, R.id.tvt_notice_endTime, R.id.wheel_year, -1);
        pick(search, R.id.tvt_notice_startTime, R.id.wheel_year, 0);
        clickText(search.findViewById(R.id.headBar), "搜索");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("您选择的开始时间晚于结束时间，请再次选择。"));
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    private static Activity openSearch(Activity list) throws Exception {
        clickText(list.findViewById(R.id.headBar), "搜索");
        Activity search = next(list);
        assertEquals(Activity_NoticeSearch.class, search.getClass());
        return search;
    }

    /** Opens the date wheels of a time field, turns one wheel by delta and confirms. */
    private static void pick(Activity screen, int field, int wheelId, int delta) throws Exception {
        screen.findViewById(field).findViewById(R.id.edt_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(wheelId);
        wheel.setCurrentItem(wheel.getCurrentItem() + delta);
        dialog.findViewById(R.id.txv_ok).performClick();
        settle(50);
    }
}
