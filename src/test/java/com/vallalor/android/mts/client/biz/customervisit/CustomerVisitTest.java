package com.vallalor.android.mts.client.biz.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.CustomerVisitImp;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visit_History;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Normal;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_CustomerDetail;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail.Fragment_CustomerDetailVisitRecord;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.views.xpull.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Customers and visits: the customer module's list, detail, visits and history. */
public class CustomerVisitTest extends CustomerTestBase {

    /** J-CUST-1: my customers, and the search that opens one of them. */
    @Test
    public void listAndSearchMyCustomers() throws Exception {
        Activity a = customers();
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.List.of("Riverside Supermarket", "Corner Store No. 5")));
        a.findViewById(R.id.Layout_search).performClick();
        Activity search = nextOf(a);
        EditText key = (EditText) search.findViewById(R.id.edt_search);
        key.setText("Corner");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        pump(800);
        ListView found = (ListView) search.findViewById(R.id.listView);
        until(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        clickRow(found, "Corner Store No. 5");
        Activity d = nextOf(search);
        assertEquals(TabActivity_CustomerDetail.class, d.getClass());
        assertTrue(texts(d.getWindow().getDecorView()).contains("021-55551002"));
    }

    /** J-CUST-2: a customer's info, visit records and one record; re-locating it; its place on the map. */
    @Test
    public void customerDetailRecordsAndRelocation() throws Exception {
        JsonObject v = openVisit("c1");
        v.addProperty("status", 1);
        v.addProperty("endTime", System.currentTimeMillis() - 60000);
        v.addProperty("duration", "9分钟");
        Activity d = detail(customers(), "Riverside Supermarket");
        assertTrue(texts(d.getWindow().getDecorView()).contains("Key accounts"));
        d.findViewById(R.id.img_location).performClick();
        locateUntil("上报");
        clickInDialog("上报");
        until(() -> toast().contains("更新位置信息成功！"));
        assertEquals(31.2222, server.store.find("customers", "id", "c1").get("latitude").getAsDouble(), 0.001);
        d.findViewById(R.id.txv_describe).performClick();
        assertEquals(Activity_Map.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        click(d, "拜访记录");
        ListView records = (ListView) d.findViewById(R.id.pull_main);
        until(() -> records.getAdapter().getCount() > 2);
        clickRow(records, "9分钟");
        Activity h = nextOf(d);
        assertEquals(Activity_Visit_History.class, h.getClass());
    }

    /** A record row that showed an abnormal visit and is reused for a record without a status shows no status. */
    @Test
    public void reusedRecordRowDropsTheAbnormalStatus() throws Exception {
        JsonObject v = openVisit("c1");
        v.addProperty("status", 1);
        v.addProperty("endTime", System.currentTimeMillis() - 60000);
        v.addProperty("duration", "9分钟");
        Activity d = detail(customers(), "Riverside Supermarket");
        click(d, "拜访记录");
        ListView records = (ListView) d.findViewById(R.id.pull_main);
        until(() -> listWith(d.getWindow().getDecorView(), "9分钟") != null);
        int row = records.getHeaderViewsCount();
        Object record = records.getAdapter().getItem(row);
        java.lang.reflect.Field status = record.getClass().getDeclaredField("visitStatus");
        status.setAccessible(true);
        status.set(record, Fragment_CustomerDetailVisitRecord.STATUS_LOC_UNNOMAL);
        android.view.View view = records.getAdapter().getView(row, null, records);
        status.set(record, null);
        view = records.getAdapter().getView(row, view, records);
        assertEquals("", ((TextView) view.findViewById(R.id.txv_visitabnormalstatus_on)).getText().toString());
    }

    /** Leaving a customer's detail while its visit records fail to refresh for want of network closes it quietly. */
    @Test
    public void leavingWhileVisitRecordsFailToRefresh() throws Exception {
        JsonObject v = openVisit("c1");
        v.addProperty("status", 1);
        v.addProperty("endTime", System.currentTimeMillis() - 60000);
        v.addProperty("duration", "9分钟");
        Activity list = customers();
        clickRow((ListView) list.findViewById(R.id.pull_customers), "Riverside Supermarket");
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        ActivityController<TabActivity_CustomerDetail> c = Robolectric.buildActivity(TabActivity_CustomerDetail.class, shadowOf(list).getNextStartedActivity()).setup();
        click(c.get(), "拜访记录");
        XListView records = (XListView) c.get().findViewById(R.id.pull_main);
        until(() -> listWith(records, "9分钟") != null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        records.autoRefresh();
        c.pause().stop().destroy();
        pump(300);
        assertTrue(toast().contains(app.getString(R.string.tips_unavaliable_network)));
    }

    /** J-CUST-3: a visit starts after the user confirms the located position; it shows as ongoing. */
    @Test
    public void startVisitAfterConfirmingLocation() throws Exception {
        Activity d = detail(customers(), "Corner Store No. 5");
        startVisit(d);
        Activity v = nextOf(d);
        assertEquals(Activity_Visiting_Normal.class, v.getClass());
        JsonObject visit = server.store.find("visits", "customerId", "c2");
        assertEquals(0, visit.get("status").getAsInt());
        assertEquals(2, visit.getAsJsonObject("location").get("locMode").getAsInt());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(texts(v.getWindow().getDecorView()).contains("Corner Store No. 5"));
        assertEquals("客户拜访中", shadowOf(nm).getNotification(100).extras.getString("android.title"));
    }

    /** J-CUST-6: the visit history tab and one visit with its summary. */
    @Test
    public void visitHistoryAndOneVisit() throws Exception {
        JsonObject v = openVisit("c2");
        v.addProperty("status", 1);
        v.addProperty("endTime", System.currentTimeMillis() - 60000);
        v.addProperty("duration", "12分钟");
        v.addProperty("summary", "Owner asked for a new price list");
        v.addProperty("important", 1);
        Activity a = customers();
        click(a, "拜访记录");
        ListView history = (ListView) a.findViewById(R.id.pull_main);
        until(() -> listWith(a.getWindow().getDecorView(), "12分钟") != null);
        clickRow(history, "12分钟");
        Activity h = nextOf(a);
        java.util.List<String> shown = texts(h.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Owner asked for a new price list"));
        assertTrue(shown.contains("重点拜访"));
    }

    /** A visit begun meanwhile on another phone makes the server refuse a second one; none is added. */
    @Test
    public void startRefusedWhileAnotherVisitIsOpen() throws Exception {
        Activity list = customers();
        openVisit("c1");
        Activity d = detail(list, "Corner Store No. 5");
        startVisit(d);
        until(() -> toast().contains("您还有未结束的拜访,请尝试重新刷新列表"));
        assertNull(server.store.find("visits", "customerId", "c2"));
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** The pictures stored for one visit stay when those of another visit are saved. */
    @Test
    public void savingPicturesOfOneVisitKeepsThoseOfAnother() throws Exception {
        CustomerVisitImp visits = new CustomerVisitImp(app);
        ArrayList<TaskPic> first = new ArrayList<>();
        first.add(new TaskPic());
        first.get(0).setLocalPath("/sdcard/first.jpg");
        ArrayList<TaskPic> second = new ArrayList<>();
        second.add(new TaskPic());
        second.get(0).setLocalPath("/sdcard/second.jpg");
        visits.saveCustomerVisitPicByVisitLogId("v-first", first);
        visits.saveCustomerVisitPicByVisitLogId("v-second", second);
        assertEquals(1, visits.getPicByVisitLogId("v-first").size());
        assertEquals(1, visits.getPicByVisitLogId("v-second").size());
    }

}
