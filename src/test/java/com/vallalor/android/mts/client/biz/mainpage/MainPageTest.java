package com.vallalor.android.mts.client.biz.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.reports.Activity_SystemReportView;
import com.vallalor.android.mts.client.biz.mainpage.ui.activity.Activity_HomeMenu;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Normal;
import com.vallalor.android.mts.client.biz.task.ui.TabActivity_Task;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_UnfinishWorkDetail;
import com.vallalor.android.mts.client.common.activity.gesturelock.Activity_CheckGesturePassword;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main page, its home grid and the "Mine" tab (J-LM-6..10). */
public class MainPageTest extends AppTest {

    /** J-LM-6: the main page asks for location consent and shows the activation notice; the answer reaches the server. */
    @Test
    public void mainPageAsksConsentAndShowsActivation() throws Exception {
        server.store.user(MDN).addProperty("isLocation", 1);
        server.store.user(MDN).addProperty("activateNoticeSent", 1);
        Activity main = signIn();
        until("the activation notice", () -> dialogWith("Vallalor Demo Trading Co.") != null && dialogWith("客户端定位服务") != null, 30000);
        clickText(dialogWith("客户端定位服务").getWindow().getDecorView(), "确定");
        until("the answer", () -> "提交成功".equals(lastToast()), 30000);
        assertEquals(1, server.store.user(MDN).get("locationChoice").getAsInt());
        assertEquals("提交成功", lastToast());
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("首页", "我的")));
    }

    /** J-LM-7: a dragged grid item keeps its place after the app is closed and signed in again; a click opens the module. */
    @Test
    public void gridOrderIsKeptAndItemsOpenModules() throws Exception {
        Activity main = signIn();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals("MTS_TASK", url(grid, 0));
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f, 0));
        assertEquals("MTS_TASK", url(grid, 2));
        destroy(main);

        main = signIn();
        grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(List.of("MTS_MYWORK", "MTS_CUSTOMER", "MTS_TASK"), List.of(url(grid, 0), url(grid, 1), url(grid, 2)));
        assertEquals("MTS_CHECK_ALL", url(grid, grid.getAdapter().getCount() - 1));
        clickModule(main, "MTS_TASK");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TabActivity_Task.class.getName(), opened.getComponent().getClassName());
        assertEquals("任务", opened.getStringExtra("title"));
    }

    /** J-LM-8/J-WORK-3: "全部应用" pins a work template under an alias of at most 5 characters; the grid keeps its modules and
     *  shows it; a click on it opens the work-report screen with that template. */
    @Test
    public void homeMenuPinsATemplateWithAShortAlias() throws Exception {
        Activity main = signIn();
        clickModule(main, "MTS_CHECK_ALL");
        Activity menu = next(main);
        assertTrue(menu instanceof Activity_HomeMenu);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclerView);
        until("the menu", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 30000);
        clickText(menu.getWindow().getDecorView(), "编辑");
        View template = null;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pass(100);
        for (int j = 0; j < list.getChildCount(); j++) {
            if (texts(list.getChildAt(j)).contains("Daily work report")) {
                template = list.getChildAt(j);
            }
        }
        template.findViewById(R.id.img_homepage_tips).performClick();
        pass(100);
        Dialog alias = ShadowDialog.getLatestDialog();
        EditText field = findEditText(alias.getWindow().getDecorView());
        field.setText("每日工作汇报表");
        clickText(alias.getWindow().getDecorView(), "确定");
        assertEquals("模板的名称长度不能超过5个字符，请重新填写", lastToast());
        field.setText("日报");
        clickText(alias.getWindow().getDecorView(), "确定");
        pass(100);
        clickText(menu.getWindow().getDecorView(), "完成");
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        until("the pinned template on the grid", () -> names(grid).contains("日报"), 30000);
        assertEquals("保存成功", lastToast());
        assertTrue(names(grid).toString(), names(grid).containsAll(List.of("任务", "来电名片", "日报")));
        clickModule(main, "MTS_TEMPLATE");
        Activity report = next(awaitStart(main, 5000));
        assertTrue(report instanceof Activity_UnfinishWorkDetail);
        assertTrue(report.getIntent().getStringExtra("INTENT_TEMPLATE").contains("\"id\":\"t2\""));
    }

    /** J-LM-8: in "全部应用" the delete button of a dragged home item takes off that item, not its old neighbour. */
    @Test
    public void homeMenuDeletesTheDraggedItem() throws Exception {
        Activity main = signIn();
        clickModule(main, "MTS_CHECK_ALL");
        Activity menu = next(main);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclerView);
        until("the menu", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 30000);
        clickText(menu.getWindow().getDecorView(), "编辑");
        pass(100);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(1);
        String moved = texts(dragged.itemView).get(0);
        String other = texts(list.findViewHolderForAdapterPosition(2).itemView).get(0);
        java.lang.reflect.Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        decorations.setAccessible(true);
        Object helper = ((List<?>) decorations.get(list)).get(0);
        java.lang.reflect.Field callback = helper.getClass().getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((android.support.v7.widget.helper.ItemTouchHelper.Callback) callback.get(helper)).onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
        pass(100);
        dragged.itemView.findViewById(R.id.img_homepage_tips).performClick();
        pass(100);
        clickText(menu.getWindow().getDecorView(), "完成");
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        until("the saved grid", () -> !names(grid).contains(moved), 30000);
        assertTrue(names(grid).toString(), names(grid).contains(other));
    }

    /** J-LM-6: a gesture password synced at login locks the main page; a wrong pattern is refused, the right one opens it. */
    @Test
    public void gestureLockGuardsTheMainPage() throws Exception {
        byte[] key = java.security.MessageDigest.getInstance("SHA-1").digest(new byte[]{0, 1, 2, 5});
        server.store.put(G.OSS_MTS_BUCKET, "client/user/" + MDN + "/securty/gesture.key", key, "application/octet-stream");
        Activity main = signIn();
        until("the lock", () -> shadowOf(main).peekNextStartedActivityForResult() != null, 30000);
        Intent lock = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Activity_CheckGesturePassword.class.getName(), lock.getComponent().getClassName());
        Activity check = org.robolectric.Robolectric.buildActivity(Activity_CheckGesturePassword.class, lock).setup().get();
        View pattern = ((ViewGroup) ((ViewGroup) check.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        draw(pattern, 0, 3, 6, 7);
        assertTrue(texts(check.getWindow().getDecorView()).contains("手势密码错误，请重试"));
        assertFalse(check.isFinishing());
        draw(pattern, 0, 1, 2, 5);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** J-LM-6: a visit left open on the server is resumed after login as the ongoing-visit notice, which leads back to it. */
    @Test
    public void ongoingVisitIsResumedAsANotice() throws Exception {
        JsonObject visit = new JsonObject();
        visit.addProperty("logId", "v9");
        visit.addProperty("mdn", MDN);
        visit.addProperty("customerId", "c1");
        visit.addProperty("visitTime", 1700000000000L);
        visit.addProperty("status", 0);
        server.store.add("visits", visit);
        signIn();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        until("the ongoing visit", () -> shadowOf(nm).getNotification(100) != null, 30000);
        Notification notice = shadowOf(nm).getNotification(100);
        assertEquals("客户拜访中", shadowOf(notice).getContentTitle().toString());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Activity_Visiting_Normal.class.getName(), tap.getComponent().getClassName());
        assertEquals("v9", tap.getStringExtra("visitLogId"));
        assertTrue(tap.getStringExtra("customer").contains("Riverside Supermarket"));
    }

    /** Draws a pattern through the cells (row * 3 + column) of the 3x3 gesture grid. */
    private static void draw(View pattern, int... cells) {
        float step = pattern.getWidth() / 6f;
        for (int i = 0; i < cells.length; i++) {
            float x = step * (2 * (cells[i] % 3) + 1), y = step * (2 * (cells[i] / 3) + 1);
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** J-LM-9/J-LM-10: on "我的" the user turns busy (the server keeps it) and reads the announcements (badge, list page). */
    @Test
    public void mineSetsTheStateAndOpensAnnouncements() throws Exception {
        Activity main = signIn();
        clickText(main.getWindow().getDecorView(), "我的");
        TextView badge = (TextView) main.findViewById(R.id.tv_notice_unread_number);
        until("the announcements' badge", () -> badge.getVisibility() == View.VISIBLE, 30000);
        TextView state = (TextView) main.findViewById(R.id.personstate_name);
        until("the state from the server", () -> "空闲".contentEquals(state.getText()), 30000);
        assertEquals("Zhang Wei", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.person_state).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.state_busy).performClick();
        // Pages left open by earlier tests hear the same state bus and toast too: wait for this page's label.
        until("the new state", () -> "忙碌".contentEquals(state.getText()), 30000);
        assertEquals(1, server.store.user(MDN).get("onlineState").getAsInt());
        assertEquals("状态改变成功", lastToast());

        main.findViewById(R.id.layout_notice).performClick();
        Activity reports = next(main);
        assertTrue(reports instanceof Activity_SystemReportView);
        assertEquals(G.INSTANCE_HTTP_URL_SYSTEM_REPORT_LIST.replace("${mdn}", C.GetInstance().getPhoneNumber(app)),
                shadowOf(((Activity_SystemReportView) reports).getWebView()).getLastLoadedUrl());
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Module) grid.getAdapter().getItem(i)).getPageName());
        }
        return names;
    }

    private static String url(GridView grid, int position) {
        return ((Module) grid.getAdapter().getItem(position)).getUrl();
    }

    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && String.join(" ", texts(d.getWindow().getDecorView())).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
