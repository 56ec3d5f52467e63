package com.vallalor.android.mts.client.biz.line;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.baidu.mapapi.map.MapView;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_AddLine;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_EditLinePoint;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionHistory;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionMap;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionRun;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionWork;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_CreateWork;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_UnfinishWorkDetail;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineDetail;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineLocation;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_SearchLine;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_SearchPlanLine;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.UpdateInspectStatusRxBus;
import com.vallalor.android.mts.client.global.C;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line inspection through its screens against the server stand-in. */
public class LineInspectionTest extends LineBase {

    /** J-LINE-1: the lines with the running inspection, a search, a line's detail, the history. */
    @Test
    public void browseSearchAndOpenLines() throws Exception {
        JsonObject running = new JsonObject();
        running.addProperty("mdn", MDN);
        running.addProperty("lineId", "l1");
        running.addProperty("lineName", "Riverside pipeline route");
        running.addProperty("status", 1);
        running.addProperty("startTime", System.currentTimeMillis());
        running.add("locations", new JsonArray());
        String id = server.store.add("inspections", running).get("id").getAsString();

        Activity home = module("MTS_LINE", "巡检中...", "Hillside gas main");
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("巡检中...", "Riverside pipeline route", "Hillside gas main")));
        assertEquals(id, InspectConfigManager.getInstance().getInspectionId());

        home.findViewById(R.id.polling_search_lines).performClick();
        Activity search = go(home, Activity_SearchLine.class);
        ((TextView) search.findViewById(R.id.edt_search)).setText("Hill");
        until("the match alone", () -> texts(search.getWindow().getDecorView()).contains("Hillside gas main") && !texts(search.getWindow().getDecorView()).contains("Riverside pipeline route"), 30000);
        tap(search, "Hillside gas main");
        settle(500);
        Activity detail = go(search, Activity_LineDetail.class, "线路编号\nL002");
        shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("线路编号\nL002") && shown.contains("巡检点\n共有2个巡检点，点击查看"));
        // one inspection at a time: no start while another runs
        assertFalse(shown.contains("开始巡检"));
        clickText(detail.getWindow().getDecorView(), "巡检点\n共有2个巡检点，点击查看");
        Activity points = go(detail, Activity_LineLocation.class);
        assertTrue(texts(points.getWindow().getDecorView()).contains("巡检点2\nRegulator 2\n27 Hill Road"));
        // a search with no match after one with a match leaves no old row
        ((TextView) search.findViewById(R.id.edt_search)).setText("Nowhere");
        settle(500);
        shown = texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("暂无数据") && !shown.contains("Hillside gas main"));

        home.findViewById(R.id.layout_inspection_run).performClick();
        settle(500);
        Activity map = go(home, Activity_InspectionMap.class);
        assertEquals(3, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers().size());

        home.findViewById(R.id.line_check_history).performClick();
        Activity history = go(home, Activity_InspectionHistory.class, "Hillside gas main");
        shown = texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Hillside gas main") && shown.contains("位置异常"));
        // of that past run only the first check point was reached
        tap(history, "Hillside gas main");
        settle(500);
        shown = texts(go(history, Activity_InspectionRun.class, "位置异常").getWindow().getDecorView());
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "位置异常"));
    }

    /** A status update on the bus holds no thread: the lines are reloaded on the main thread a moment later. */
    @Test
    public void statusUpdateRefreshesTheLinesLater() throws Exception {
        Activity home = module("MTS_LINE", "Hillside gas main");
        server.store.find("lines", "lineId", "l2").addProperty("name", "Hillside gas main north");
        UpdateInspectStatusRxBus.post(false);
        long before = System.nanoTime();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue("the main thread was held", System.nanoTime() - before < 500_000_000L);
        shows(home, "Hillside gas main north");
    }

    /** J-LINE-2: start on a line, follow the position, upload it, report an event, end (the event goes with the end). */
    @Test
    public void inspectOnTheMap() throws Exception {
        Activity home = module("MTS_LINE", "Riverside pipeline route");
        tap(home, "Riverside pipeline route");
        settle(500);
        Activity detail = go(home, Activity_LineDetail.class);
        detail.findViewById(R.id.btn_start_inspection).performClick();
        until("the map", () -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
        JsonObject inspection = server.store.find("inspections", "status", "1");
        assertEquals("l1", inspection.get("lineId").getAsString());

        Activity_InspectionMap map = go(detail, Activity_InspectionMap.class);
        com.baidu.mapapi.map.BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(3, baidu.getMarkers().size());
        // the device stands at Pump station A (the Baidu stand-in hands on positions as they come)
        com.vallalor.android.location.network.Gps at = com.vallalor.android.location.network.PositionUtil.gcj02_To_Bd09(31.2311, 121.4741);
        locate(at.getWgLat(), at.getWgLon());
        assertEquals(at.getWgLat(), baidu.getMyLocationData().latitude, 1e-9);
        map.findViewById(R.id.tvt_inspection_location).performClick();
        until("the uploaded position", () -> baidu.getMarkers().size() == 4, 30000);
        assertEquals(1, inspection.getAsJsonArray("locations").size());
        assertEquals(4, baidu.getMarkers().size());

        // an event, reported through the work report screens (a location report named after the line)
        map.findViewById(R.id.tvt_inspection_addWork).performClick();
        Activity create = go(map, Activity_CreateWork.class, "位置上报");
        clickText(create.getWindow().getDecorView(), "位置上报");
        Activity report = go(create, Activity_UnfinishWorkDetail.class);
        clickText(report.getWindow().getDecorView(), "提交");
        clickInDialog("确定");
        settle(1000);
        // the report's position request ends at its timeout as the phone's time passes
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        Thread.sleep(600);
        map.findViewById(R.id.tvt_checkWork).performClick();
        assertTrue(texts(go(map, Activity_InspectionWork.class).getWindow().getDecorView()).contains("Riverside pipeline route"));

        ((View) find(map.getWindow().getDecorView(), "结束巡检")).performClick();
        clickInDialog("确定");
        until("the end", map::isFinishing, 30000);
        assertEquals(3, inspection.get("status").getAsInt());
        // only the first of the three check points was reached
        assertEquals(0, inspection.get("inspectionStatus").getAsInt());
        assertEquals("Riverside pipeline route", inspection.getAsJsonArray("records").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(map.isFinishing());
    }

    /** J-LINE-3: the unfinished plans, a plan's lines, and a plan line inspected from its detail. */
    @Test
    public void plansAndTheirLines() throws Exception {
        Activity plans = module("MTS_LINE_INSPECT_PLAN", "Weekly pipeline rounds", "完成度 0/2");
        List<String> shown = texts(plans.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Weekly pipeline rounds") && shown.contains("完成度 0/2"));
        assertFalse(shown.contains("Autumn gas check"));

        tap(plans, "Weekly pipeline rounds");
        Activity lines = go(plans, Activity_SearchPlanLine.class);
        TextView edit = (TextView) lines.findViewById(R.id.edt_search);
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shows(lines, "Riverside pipeline route", "Hillside gas main");
        shown = texts(lines.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Riverside pipeline route") && shown.contains("Hillside gas main"));

        tap(lines, "Hillside gas main");
        settle(500);
        Activity detail = go(lines, Activity_LineDetail.class);
        detail.findViewById(R.id.btn_start_inspection).performClick();
        until("the started inspection", () -> server.store.find("inspections", "status", "1") != null, 30000);
        JsonObject started = server.store.find("inspections", "status", "1");
        assertEquals("l2", started.get("lineId").getAsString());
        assertEquals("ip1", started.get("planId").getAsString());
    }

    /** J-LINE-4: reorder a line's check points, add one, save. The screen has no caller: opened by its intent. */
    @Test
    public void editTheCheckPoints() throws Exception {
        Activity edit = open(Activity_EditLinePoint.class, editIntent());
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.recycler_view);
        drag(list, 0, 1);
        assertTrue(clickText(edit.getWindow().getDecorView(), "巡检点3\nPump station B\n90 Riverside Road"));
        edit.findViewById(R.id.ll_add).performClick();
        Activity add = go(edit, Activity_AddLine.class);
        ((Layout_Common_Text) add.findViewById(R.id.txv_lineName)).edt_content.setText("Gate 9");
        clickText(add.getWindow().getDecorView(), "确定");
        shadowOf(edit).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        clickText(edit.getWindow().getDecorView(), "保存");
        until("the save", edit::isFinishing, 30000);
        assertTrue(edit.isFinishing());
        JsonArray saved = server.store.find("lines", "lineId", "l1").getAsJsonArray("checkPoints");
        assertEquals(4, saved.size());
        assertEquals("Valve 7", saved.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Pump station A", saved.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("Gate 9", saved.get(3).getAsJsonObject().get("name").getAsString());
        // the position goes back to the server's coordinates (GCJ-02)
        assertEquals(31.2330, saved.get(0).getAsJsonObject().get("actualLatitude").getAsDouble(), 1e-4);
    }

}
