package com.vallalor.android.mts.client.biz.line;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_AddLine;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_EditLinePoint;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionMap;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineDetail;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_SearchPlanLine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths line inspection rests on. */
public class LineRulesTest extends LineBase {

    /** A plan's line that was inspected is not started again; one still to do is. */
    @Test
    public void inspectedPlanLineCannotBeStartedAgain() throws Exception {
        JsonObject done = inspection("l1", "ip1");
        done.addProperty("status", 3);
        done.addProperty("inspectionStatus", 1);
        Activity lines = open(Activity_SearchPlanLine.class, new Intent(app, Activity_SearchPlanLine.class)
                .putExtra("INTENT_FRAGMENT_VALUE_ID", "ip1").putExtra("INTENT_FRAGMENT_BOOLEAN", true));
        ((TextView) lines.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(lines, "Riverside pipeline route", "Hillside gas main");
        tap(lines, "Riverside pipeline route");
        settle(500);
        assertEquals(View.GONE, go(lines, Activity_LineDetail.class).findViewById(R.id.btn_start_inspection).getVisibility());
        tap(lines, "Hillside gas main");
        settle(500);
        assertEquals(View.VISIBLE, go(lines, Activity_LineDetail.class).findViewById(R.id.btn_start_inspection).getVisibility());
    }

    /** The server keeps one running inspection per user, even when the phone no longer knows of it. */
    @Test
    public void secondInspectionIsRefused() throws Exception {
        inspection("l2", null);
        Activity detail = open(Activity_LineDetail.class, detailIntent("l1"));
        detail.findViewById(R.id.btn_start_inspection).performClick();
        until("the refusal", () -> "服务器繁忙,请稍后再试:已有正在进行的巡检，请先结束".equals(toast()), 30000);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** On the map: a position is refused once the inspection ended elsewhere; ending on a deleted line says so. */
    @Test
    public void mapErrorPaths() throws Exception {
        setDevice(IMSI);
        Activity detail = open(Activity_LineDetail.class, detailIntent("l1"));
        detail.findViewById(R.id.btn_start_inspection).performClick();
        until("the map", () -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
        Activity map = go(detail, Activity_InspectionMap.class);
        JsonObject running = server.store.find("inspections", "status", "1");

        running.addProperty("status", 3);
        locate(31.2400, 121.4900);
        map.findViewById(R.id.tvt_inspection_location).performClick();
        until("the refusal", () -> "服务器繁忙,请稍后再试:定位失败".equals(toast()), 30000);
        assertEquals("", app.getSharedPreferences("mts_config", 0).getString("preference_inspection_location", ""));

        running.addProperty("status", 1);
        server.store.list("lines").remove(server.store.find("lines", "lineId", "l1"));
        clickText(map.getWindow().getDecorView(), "结束巡检");
        clickInDialog("确定");
        until("the deleted line", () -> dialogTexts().contains(app.getString(R.string.inspect_status_line_deleted_tips)), 30000);
        clickInDialog("确定");
        assertTrue(map.isFinishing());
    }

    /** Tapping the upload before the first position has come sends no position. */
    @Test
    public void noPositionIsUploadedBeforeTheFirstFix() throws Exception {
        Activity detail = open(Activity_LineDetail.class, detailIntent("l1"));
        detail.findViewById(R.id.btn_start_inspection).performClick();
        until("the map", () -> shadowOf(detail).peekNextStartedActivity() != null, 30000);
        Activity map = go(detail, Activity_InspectionMap.class);
        JsonObject running = server.store.find("inspections", "status", "1");
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        map.findViewById(R.id.tvt_inspection_location).performClick();
        until("an answer", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts, 30000);
        assertEquals(0, running.getAsJsonArray("locations").size());
    }

    /** Harmless mistakes: a check point without a name; deleting the last check point. */
    @Test
    public void checkPointMistakes() throws Exception {
        Activity add = open(Activity_AddLine.class, new Intent(app, Activity_AddLine.class));
        clickText(add.getWindow().getDecorView(), "确定");
        assertTrue(dialogTexts().contains("请填写巡检点名称"));
        assertFalse(add.isFinishing());

        JsonArray one = new JsonArray();
        one.add(server.store.find("lines", "lineId", "l2").getAsJsonArray("checkPoints").get(0));
        Activity edit = open(Activity_EditLinePoint.class, new Intent(app, Activity_EditLinePoint.class)
                .putExtra("checkPoints", one.toString()).putExtra("lineId", "l2"));
        edit.findViewById(R.id.ll_delete).performClick();
        clickInDialog("确定");
        assertTrue(dialogTexts().contains("请至少保留一个巡检点"));
        assertTrue(texts(edit.getWindow().getDecorView()).contains("巡检点1\nRegulator 1\n3 Hill Road"));
    }

    JsonObject inspection(String lineId, String planId) {
        JsonObject i = new JsonObject();
        i.addProperty("mdn", MDN);
        i.addProperty("lineId", lineId);
        i.addProperty("planId", planId);
        i.addProperty("status", 1);
        i.addProperty("startTime", System.currentTimeMillis());
        i.add("locations", new JsonArray());
        return server.store.add("inspections", i);
    }

    Intent detailIntent(String lineId) {
        LineDetail line = new Gson().fromJson(server.store.find("lines", "lineId", lineId), LineDetail.class);
        return new Intent(app, Activity_LineDetail.class).putExtra("INTENT_FRAGMENT_VALUE", line);
    }
}
