package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Visit plans: by customer count, visit count or customer list; their details and the visits made for them. */
public class PlanHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "plan", c -> {
            int status = CustomerHandler.num(c.param("planStatus"), 1);
            int offset = CustomerHandler.num(c.param("offset"), 0);
            int limit = CustomerHandler.num(c.param("limit"), 20);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : plans(store, c.group(1))) {
                int s = status(p);
                if (status == 6 ? s >= 3 : s == status) found.add(p);
            }
            found.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (int i = offset; i < found.size() && i < offset + limit; i++) {
                JsonObject p = found.get(i);
                JsonObject row = new JsonObject();
                row.add("workPlan", workPlan(store, p));
                JsonArray ops = p.getAsJsonArray("operations");
                if (ops != null && ops.size() > 0) row.add("lastOperation", ops.get(ops.size() - 1));
                out.add(row);
            }
            c.ok(Map.of("schedulePlans", out));
        });
        router.mts("POST", "plan/create", c -> c.ok(workPlan(store, create(store, c, c.json()))));
        router.mts("POST", "plan/createList", c -> {
            JsonObject p = create(store, c, c.json());
            c.ok(Map.of("workPlan", workPlan(store, p)));
        });
        router.mts("GET", "plan/createTimeInfo", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : plans(store, c.group(1))) {
                if (p.has("customerList") && status(p) < 3) {
                    JsonObject t = new JsonObject();
                    CustomerHandler.copy(p, t, "startTime", "endTime");
                    out.add(t);
                }
            }
            c.ok(Map.of("visitTimeInfoList", out));
        });
        router.mts("GET", "plan/detail", c -> detail(c, store, false));
        router.mts("GET", "plan/listDetail", c -> detail(c, store, true));
        router.mts("GET", "plan/visits", c -> {
            JsonObject p = store.find("plans", "planId", c.param("planId"));
            long before = CustomerHandler.num(c.param("endTime"), 0L);
            JsonArray out = new JsonArray();
            if (p != null) {
                for (JsonObject v : visits(store, p)) {
                    if (before > 0 && v.get("endTime").getAsLong() >= before) continue;
                    JsonObject info = new JsonObject();
                    info.add("visitName", v.get("name"));
                    info.add("visitTime", v.get("endTime"));
                    info.addProperty("visitValidity", 1);
                    out.add(info);
                }
            }
            c.ok(Map.of("visitInfos", out));
        });
        router.mts("GET", "plan/customerVisits", c -> {
            JsonObject p = store.find("plans", "planId", c.group(2));
            if (p == null) {
                c.fail("计划不存在");
                return;
            }
            JsonArray out = new JsonArray();
            JsonObject open = CustomerHandler.openVisit(store, CustomerHandler.str(p, "mdn"));
            for (JsonElement id : p.getAsJsonArray("customerList")) {
                JsonObject cust = store.find("customers", "id", id.getAsString());
                JsonObject info = new JsonObject();
                info.add("customerId", id);
                info.addProperty("customerName", CustomerHandler.str(cust, "name"));
                boolean visited = visited(store, p, id.getAsString());
                boolean visiting = open != null && CustomerHandler.str(open, "customerId").equals(id.getAsString())
                        && CustomerHandler.str(open, "planId").equals(CustomerHandler.str(p, "planId"));
                info.addProperty("status", cust == null ? 4 : visiting ? 1 : visited ? 3 : 5);
                info.addProperty("visitStatus", visited ? 1 : 0);
                out.add(info);
            }
            c.ok(Map.of("visitInfoList", out));
        });
    }

    /** A new plan of the user from the posted WorkPlan (or NewThirdPlanRequest, which adds the customer list). */
    private static JsonObject create(Store store, Router.Call c, JsonObject body) {
        JsonObject p = body.deepCopy();
        p.addProperty("planId", store.nextId());
        p.addProperty("mdn", c.group(1));
        JsonObject user = store.user(c.group(1));
        JsonObject op = new JsonObject();
        op.addProperty("type", 1);
        op.addProperty("operatorName", CustomerHandler.str(user, "name"));
        op.addProperty("operateTime", System.currentTimeMillis());
        JsonArray ops = new JsonArray();
        ops.add(op);
        p.add("operations", ops);
        if (p.has("customerList") && p.has("visitWorkPlan")) {
            p.getAsJsonObject("visitWorkPlan").addProperty("designatedCustomerCount", p.getAsJsonArray("customerList").size());
        }
        store.list("plans").add(p);
        return p;
    }

    private static void detail(Router.Call c, Store store, boolean unvisitedOnly) throws Exception {
        JsonObject p = store.find("plans", "planId", c.group(2));
        if (p == null) {
            c.fail("计划不存在");
            return;
        }
        JsonObject res = new JsonObject();
        res.add("workPlan", workPlan(store, p));
        res.add("operations", p.get("operations"));
        if (p.has("customerList")) {
            JsonArray customers = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("customerList")) {
                if (unvisitedOnly && visited(store, p, id.getAsString())) continue;
                JsonObject cust = store.find("customers", "id", id.getAsString());
                if (cust == null) continue;
                JsonObject base = new JsonObject();
                base.add("customerName", cust.get("name"));
                customers.add(base);
            }
            res.add("customers", customers);
        }
        c.ok(res);
    }

    /** The plan as the app's WorkPlan: its status by the date, and what has been done for it. */
    private static JsonObject workPlan(Store store, JsonObject p) {
        JsonObject w = new JsonObject();
        CustomerHandler.copy(p, w, "planId", "title", "remark", "startTime", "endTime", "completeStatus");
        w.addProperty("planStatus", status(p));
        JsonObject vw = p.has("visitWorkPlan") ? p.getAsJsonObject("visitWorkPlan").deepCopy() : new JsonObject();
        List<JsonObject> done = visits(store, p);
        java.util.Set<String> customers = new java.util.HashSet<>();
        int designated = 0;
        JsonArray infos = new JsonArray();
        for (JsonObject v : done) {
            customers.add(CustomerHandler.str(v, "customerId"));
            JsonObject info = new JsonObject();
            info.add("visitName", v.get("name"));
            info.add("visitTime", v.get("endTime"));
            info.addProperty("visitValidity", 1);
            if (infos.size() < 3) infos.add(info);
        }
        if (p.has("customerList")) {
            for (JsonElement id : p.getAsJsonArray("customerList")) {
                if (visited(store, p, id.getAsString())) designated++;
            }
        }
        vw.addProperty("completeVisitCount", done.size());
        vw.addProperty("completeCustomerCount", customers.size());
        vw.addProperty("completedesignatedCustomerCount", designated);
        vw.add("visitInfos", infos);
        w.add("visitWorkPlan", vw);
        return w;
    }

    /** 2 before its start day, 1 during it, 3 after; a cancelled plan (5) stays cancelled. */
    static int status(JsonObject p) {
        if (p.has("planStatus") && p.get("planStatus").getAsInt() == 5) return 5;
        long now = System.currentTimeMillis();
        if (now < p.get("startTime").getAsLong()) return 2;
        return now <= p.get("endTime").getAsLong() + 86400000L ? 1 : 3;
    }

    private static List<JsonObject> plans(Store store, String mdn) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("plans")) {
            if (CustomerHandler.str(e.getAsJsonObject(), "mdn").equals(mdn)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The user's ended visits within the plan's days (of its customers, for a customer-list plan), newest first. */
    private static List<JsonObject> visits(Store store, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        long start = p.get("startTime").getAsLong();
        long end = p.get("endTime").getAsLong() + 86400000L;
        for (JsonElement e : store.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("status").getAsInt() == 0 || !CustomerHandler.str(v, "mdn").equals(CustomerHandler.str(p, "mdn"))) continue;
            long t = v.get("endTime").getAsLong();
            if (t < start || t > end) continue;
            if (p.has("customerList") && !CustomerHandler.str(v, "planId").equals(CustomerHandler.str(p, "planId"))) continue;
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.get("endTime").getAsLong(), a.get("endTime").getAsLong()));
        return out;
    }

    private static boolean visited(Store store, JsonObject p, String customerId) {
        for (JsonObject v : visits(store, p)) {
            if (CustomerHandler.str(v, "customerId").equals(customerId)) return true;
        }
        return false;
    }
}
