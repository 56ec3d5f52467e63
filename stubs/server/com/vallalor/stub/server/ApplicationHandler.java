package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Applications sent to an administrator ("applications": status 1 pending, 2 done, 3 returned;
 * ratingStatus 1 not ratable, 2 to rate, 3 rated). The administrators list (work/adminDepartments) is WorkHandler's.
 */
public class ApplicationHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "application/list", c -> {
            JsonObject q = c.json();
            String mdn = FlowHandler.str(q, "mdn");
            int status = q.get("currentStatus").getAsInt();
            long endTime = q.has("endTime") ? q.get("endTime").getAsLong() : 0;
            String timeField = status == 1 ? "createdTime" : "updateTime";
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.list("applications")) {
                JsonObject a = e.getAsJsonObject();
                long time = a.get(timeField).getAsLong();
                if (mdn.equals(FlowHandler.str(a, "outworkerMdn")) && a.get("status").getAsInt() == status && (endTime <= 0 || time < endTime)) {
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"id", "title", "createdTime", "updateTime", "ratingStatus"}) item.add(k, a.get(k));
                    out.add(item);
                }
            }
            out.sort((a, b) -> Long.compare(b.get(timeField).getAsLong(), a.get(timeField).getAsLong()));
            c.ok(FlowHandler.limit(out, String.valueOf(q.has("limit") ? q.get("limit").getAsInt() : 0)));
        });
        router.mts("POST", "application/create", c -> {
            JsonObject body = c.json();
            JsonObject user = store.user(FlowHandler.str(body, "mdn"));
            JsonObject a = body.getAsJsonObject("newApplication");
            if (user == null || a == null || FlowHandler.str(a, "title").isEmpty() || FlowHandler.str(a, "currentHandlerId").isEmpty()) {
                c.fail("title and executor are required");
                return;
            }
            long now = System.currentTimeMillis();
            a.addProperty("createdTime", now);
            a.addProperty("updateTime", now);
            a.addProperty("status", 1);
            a.addProperty("ratingStatus", 1);
            a.addProperty("outworkerMdn", FlowHandler.str(user, "mdn"));
            a.addProperty("outworkerName", FlowHandler.str(user, "name"));
            a.add("handlers", new JsonArray());
            store.add("applications", a);
            c.ok(a.get("id").getAsString());
        });
        router.mts("POST", "application/detail", c -> {
            JsonObject a = store.find("applications", "id", FlowHandler.str(c.json(), "applicationId"));
            if (a == null) {
                c.fail("no such application");
            } else {
                c.ok(a);
            }
        });
        router.mts("POST", "application/evaluation", c -> {
            JsonObject body = c.json();
            JsonObject a = store.find("applications", "id", FlowHandler.str(body, "applicationId"));
            JsonObject ev = body.getAsJsonObject("evaluation");
            int rating = ev == null || !ev.has("rating") ? 0 : ev.get("rating").getAsInt();
            if (a == null || a.get("ratingStatus").getAsInt() != 2) {
                c.fail("this application cannot be rated");
            } else if (rating < 1 || rating > 5) {
                c.fail("please choose 1 to 5 stars");
            } else {
                JsonObject e = new JsonObject();
                e.addProperty("point", rating);
                e.add("content", ev.get("comments"));
                e.addProperty("time", System.currentTimeMillis());
                a.add("evaluation", e);
                a.addProperty("ratingStatus", 3);
                c.ok(a.get("id").getAsString());
            }
        });
    }
}
