package com.vallalor.stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Business trips: travelStatus 1 starts one, 0 ends the open one. The open trip is kept on the user
 * as "travelCheck" (what the start-up status reply carries); ended trips go to "trips".
 * rcode 0 done, 106 a trip is still open, 107 no open trip to end.
 */
public class TravelHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "travel", c -> {
            JsonObject user = store.user(c.group(1));
            JsonObject q = c.json();
            if (user == null) {
                c.fail("unknown user");
                return;
            }
            JsonObject open = user.has("travelCheck") ? user.getAsJsonObject("travelCheck") : null;
            boolean started = open != null && open.get("travelState").getAsInt() == 1;
            long now = System.currentTimeMillis();
            Map<String, Object> r = new HashMap<>();
            if (q.get("travelStatus").getAsInt() == 1) {
                if (started) {
                    r.put("rcode", 106);
                    r.put("responseCode", 106);
                    r.put("reason", FlowHandler.str(open, "travelReason"));
                    r.put("time", open.get("travelStartTime").getAsLong());
                } else {
                    JsonObject t = new JsonObject();
                    t.addProperty("travelState", 1);
                    t.addProperty("travelReason", FlowHandler.str(q, "reason"));
                    t.addProperty("travelStartTime", now);
                    user.add("travelCheck", t);
                    r.put("rcode", 0);
                    r.put("responseCode", 1);
                    r.put("reason", FlowHandler.str(q, "reason"));
                    r.put("time", now);
                }
            } else if (!started) {
                r.put("rcode", 107);
                r.put("responseCode", 107);
                r.put("time", now);
            } else {
                JsonObject trip = open.deepCopy();
                trip.addProperty("mdn", c.group(1));
                trip.addProperty("travelEndTime", now);
                store.add("trips", trip);
                open.addProperty("travelState", 0);
                r.put("rcode", 0);
                r.put("responseCode", 1);
                r.put("reason", FlowHandler.str(open, "travelReason"));
                r.put("time", now);
            }
            c.ok(r);
        });
    }
}
