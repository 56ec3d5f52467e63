package com.vallalor.android.mts.client.biz.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.travel.ui.Activity_Travel;
import com.vallalor.android.mts.client.biz.workflow.FlowAppTest;

import org.junit.Test;

import java.util.List;

/** Business trips (MTS_TRAVEL): start and end with a reason, and the server's view of an open trip. */
public class TravelTest extends FlowAppTest {

    private Activity openTravel() throws Exception {
        Activity travel = openModule("MTS_TRAVEL");
        assertEquals(Activity_Travel.class, travel.getClass());
        return travel;
    }

    private JsonObject user() {
        return server.store.user(MDN);
    }

    /** J-FLOW-9: a trip starts with its reason and ends on confirmation; the server keeps it. */
    @Test
    public void startsAndEndsABusinessTrip() throws Exception {
        Activity travel = openTravel();
        first(travel.findViewById(R.id.vfp_container), EditText.class).setText("Trade fair in Hangzhou");
        click(travel, "开始差旅");
        List<String> shown = waitFor(travel, "结束差旅");
        assertTrue(shown.toString(), shown.contains("Trade fair in Hangzhou") && shown.stream().anyMatch(t -> t.startsWith("开始时间   20")));
        assertEquals(1, user().getAsJsonObject("travelCheck").get("travelState").getAsInt());

        pump(1100, null);
        click(travel, "结束差旅");
        clickInDialog("确定");
        shown = waitFor(travel, "新建差旅");
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("结束时间   20")));
        assertEquals("差旅已结束！", toast());
        assertEquals(0, user().getAsJsonObject("travelCheck").get("travelState").getAsInt());
        assertEquals("Trade fair in Hangzhou", server.store.list("trips").get(0).getAsJsonObject().get("travelReason").getAsString());
    }

    /**
     * The server's state wins: a trip open at sign-in shows as started; once ended elsewhere, ending it here resets
     * the screen; starting while another one is open adopts that trip.
     */
    @Test
    public void serverTripStateWins() throws Exception {
        user().add("travelCheck", trip("Old trip"));
        Activity travel = openTravel();
        assertTrue(texts(travel.getWindow().getDecorView()).contains("Old trip"));
        user().getAsJsonObject("travelCheck").addProperty("travelState", 0);
        click(travel, "结束差旅");
        clickInDialog("确定");
        pump(8000, () -> dialogTexts().contains("本次差旅任务已经结束"));
        clickInDialog("确定");
        assertTrue(waitFor(travel, "开始差旅").contains("开始差旅"));

        user().add("travelCheck", trip("Customer visit in Suzhou"));
        first(travel.findViewById(R.id.vfp_container), EditText.class).setText("New trip");
        pump(1100, null);
        click(travel, "开始差旅");
        pump(8000, () -> dialogTexts().contains("上次差旅任务尚未结束，请结束后再执行本次差旅"));
        clickInDialog("确定");
        List<String> shown = waitFor(travel, "结束差旅");
        assertTrue(shown.toString(), shown.contains("Customer visit in Suzhou"));
    }

    private static JsonObject trip(String reason) {
        JsonObject open = new JsonObject();
        open.addProperty("travelState", 1);
        open.addProperty("travelReason", reason);
        open.addProperty("travelStartTime", System.currentTimeMillis() - 3600000);
        return open;
    }

    /** A user mistake: starting without a reason asks for one and sends nothing. */
    @Test
    public void tripWithoutReasonIsNotStarted() throws Exception {
        Activity travel = openTravel();
        click(travel, "开始差旅");
        assertTrue(dialogTexts().contains("请输入差旅描述！"));
        pump(300, null);
        assertTrue(!user().has("travelCheck"));
    }
}
