package com.vallalor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Leave ("leaves": status 1 submitted, 3 revoked): the list of a time window, adding and revoking. */
public class LeaveHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "leave/list", c -> {
            JsonObject q = c.json();
            long min = q.has("minTime") ? q.get("minTime").getAsLong() : 0;
            long max = q.has("maxTime") ? q.get("maxTime").getAsLong() : 0;
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.list("leaves")) {
                JsonObject l = e.getAsJsonObject();
                if (c.group(1).equals(FlowHandler.str(l, "mdn")) && (max <= 0 || l.get("startTime").getAsLong() < max)
                        && (min <= 0 || l.get("endTime").getAsLong() > min)) {
                    out.add(l);
                }
            }
            c.ok(Map.of("leaveLogs", out));
        });
        router.mts("POST", "leave/add", c -> {
            JsonObject q = c.json();
            long start = q.get("startTime").getAsLong();
            long end = q.get("endTime").getAsLong();
            if (store.user(c.group(1)) == null) {
                c.fail("unknown user");
                return;
            }
            if (end <= start) {
                reply(c, 0, null, "the leave must end after it starts");
                return;
            }
            long now = System.currentTimeMillis();
            JsonObject l = new JsonObject();
            l.addProperty("mdn", c.group(1));
            l.addProperty("type", q.get("type").getAsInt());
            l.addProperty("status", 1);
            l.addProperty("startTime", start);
            l.addProperty("endTime", end);
            l.add("reason", q.get("reason"));
            l.addProperty("addTime", now);
            l.addProperty("editTime", now);
            reply(c, 1, store.add("leaves", l), "success");
        });
        router.mts("DELETE", "leave", c -> {
            JsonObject l = store.find("leaves", "id", c.group(2) == null ? "" : c.group(2));
            if (l == null || !c.group(1).equals(FlowHandler.str(l, "mdn"))) {
                c.fail("no such leave");
            } else if (l.get("status").getAsInt() != 1 || l.get("startTime").getAsLong() <= System.currentTimeMillis()) {
                reply(c, 0, l, "this leave can no longer be revoked");
            } else {
                l.addProperty("status", 3);
                l.addProperty("editTime", System.currentTimeMillis());
                reply(c, 1, l, "success");
            }
        });
    }

    /** The envelope with code 1 around {responseCode, leaveLog}; the message goes in the envelope. */
    private static void reply(Router.Call c, int responseCode, JsonObject leave, String message) throws Exception {
        Map<String, Object> r = new HashMap<>();
        r.put("responseCode", responseCode);
        if (leave != null) r.put("leaveLog", leave);
        c.send(200, Envelope.of(Envelope.OK, message, r));
    }
}
