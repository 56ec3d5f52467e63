package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Customers, their form configuration and groups, and customer visits (start, end, history). */
public class CustomerHandler implements Area {

    /** Customer fields of the app's Customer entity, in the list and detail replies. */
    private static final String[] CUSTOMER_FIELDS = {"id", "name", "code", "type", "groupName", "businessScope",
            "contactPerson", "telephone", "email", "address", "latitude", "longitude", "editTime", "enterpriseName", "outworkId"};
    /** Form field (CustomerInfoContent) to stored customer field. */
    private static final String[][] FORM_FIELDS = {{"customer_id", "id"}, {"customer_name", "name"}, {"customer_code", "code"},
            {"customer_type", "type"}, {"group_id", "groupId"}, {"group_name", "groupName"}, {"address", "address"},
            {"latitude", "latitude"}, {"longitude", "longitude"}, {"contactPerson", "contactPerson"},
            {"telephone", "telephone"}, {"email", "email"}, {"comments", "comments"}};

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "customer/search", c -> {
            JsonObject body = c.json();
            String name = str(body, "customerName");
            int offset = num(body.get("offset"), 0);
            int limit = num(body.get("limit"), 20);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : customers(store)) {
                if (name.isEmpty() || "null".equals(name) || str(o, "name").contains(name)) found.add(o);
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < found.size() && i < offset + limit; i++) page.add(customer(found.get(i)));
            JsonObject res = new JsonObject();
            res.add("customers", page);
            JsonObject visit = openVisit(store, c.group(1));
            if (visit != null) {
                res.addProperty("visitLogId", str(visit, "logId"));
                res.addProperty("visitTime", visit.get("visitTime").getAsLong());
                res.add("visitCustomer", customer(store.find("customers", "id", str(visit, "customerId"))));
                copy(visit, res, "templateGroup", "saleSetting", "stockSetting");
            }
            c.ok(res);
        });
        router.mts("GET", "customer/detail", c -> {
            JsonObject o = store.find("customers", "id", c.param("customerId"));
            if (o == null || o.has("deleted")) {
                c.fail("客户不存在");
            } else {
                c.ok(Map.of("customer", customer(o)));
            }
        });
        router.mts("PUT", "customer/edit", c -> {
            JsonObject o = store.find("customers", "id", c.group(2));
            if (o == null) {
                c.fail("客户不存在");
                return;
            }
            JsonObject body = c.json();
            o.add("latitude", body.get("lat"));
            o.add("longitude", body.get("lon"));
            o.addProperty("editTime", System.currentTimeMillis());
            c.ok(null);
        });
        router.mts("POST", "customer/groups", c -> c.ok(Map.of("customerGroups", store.list("customerGroups"))));
        router.mts("POST", "customer/add", c -> {
            JsonObject body = c.json();
            JsonObject o = new JsonObject();
            copy(body, o, "name", "code", "type", "groupId", "contactPerson", "telephone", "email", "businessScope", "address");
            o.add("latitude", body.get("lat"));
            o.add("longitude", body.get("lon"));
            JsonObject group = store.find("customerGroups", "id", str(body, "groupId"));
            if (group != null) o.add("groupName", group.get("name"));
            o.addProperty("outworkId", userId(store, c.group(1)));
            o.addProperty("editTime", System.currentTimeMillis());
            c.ok(store.add("customers", o).get("id").getAsString());
        });

        // The configurable customer form.
        router.mts("GET", "customerInfo/config", c -> c.ok(store.object("customerInfoConfig")));
        router.mts("GET", "customerInfo/detail", c -> {
            JsonObject o = store.find("customers", "id", c.param("customer_id"));
            JsonObject res = new JsonObject();
            res.addProperty("configVerifyResult", current(store, c.param("lastEditTime")) ? 1 : 0);
            res.addProperty("lastEditTime", configTime(store));
            res.addProperty("isDeleted", o == null || o.has("deleted") ? 1 : 0);
            if (o != null) {
                JsonObject info = new JsonObject();
                for (String[] f : FORM_FIELDS) if (o.has(f[1])) info.add(f[0], o.get(f[1]));
                res.add("customerInfoContent", info);
                res.add("customCustomerContents", contents(store, o));
            }
            c.ok(res);
        });
        router.mts("POST", "customerInfo/commit", c -> {
            JsonObject body = c.json();
            JsonObject info = body.has("customerInfoContent") ? body.getAsJsonObject("customerInfoContent") : new JsonObject();
            String id = str(info, "customer_id");
            JsonObject res = new JsonObject();
            JsonObject same = store.find("customers", "name", str(info, "customer_name"));
            if (!current(store, String.valueOf(num(body.get("lastEditTime"), 0L)))) {
                res.addProperty("configVerifyResult", 0);
            } else if (same != null && !str(same, "id").equals(id)) {
                res.addProperty("configVerifyResult", 2);
            } else {
                JsonObject o = id.isEmpty() ? null : store.find("customers", "id", id);
                if (o == null) {
                    o = store.add("customers", new JsonObject());
                    o.addProperty("outworkId", userId(store, c.group(1)));
                }
                for (String[] f : FORM_FIELDS) {
                    if (!f[1].equals("id") && info.has(f[0])) o.add(f[1], info.get(f[0]));
                }
                JsonObject group = store.find("customerGroups", "id", str(o, "groupId"));
                if (group != null) o.add("groupName", group.get("name"));
                o.add("customContents", body.has("customCustomerContents") ? body.get("customCustomerContents") : new JsonArray());
                o.addProperty("editTime", System.currentTimeMillis());
                res.addProperty("configVerifyResult", 1);
                res.addProperty("customerId", str(o, "id"));
            }
            c.ok(res);
        });
        router.mts("POST", "customerInfo/delete", c -> {
            JsonObject o = store.find("customers", "id", str(c.json(), "customerId"));
            if (o == null || o.has("deleted")) {
                c.fail("客户已删除");
            } else {
                c.ok(new JsonObject());
            }
        });

        // Visits: one open visit per user at a time.
        Router.Handler start = c -> {
            JsonObject body = c.json();
            JsonObject cust = store.find("customers", "id", str(body, "customerId"));
            JsonObject open = openVisit(store, c.group(1));
            JsonObject res = new JsonObject();
            if (cust == null || cust.has("deleted")) {
                res.addProperty("code", 1);
            } else if (open != null && !str(open, "customerId").equals(str(cust, "id"))) {
                res.addProperty("code", 2);
            } else {
                if (open == null) {
                    open = new JsonObject();
                    open.addProperty("logId", store.nextId());
                    open.addProperty("mdn", c.group(1));
                    open.addProperty("customerId", str(cust, "id"));
                    open.addProperty("name", str(cust, "name"));
                    open.addProperty("visitTime", System.currentTimeMillis());
                    open.addProperty("status", 0);
                    copy(body, open, "planId", "location", "locType");
                    JsonObject group = store.find("customerGroups", "id", str(cust, "groupId"));
                    if (group != null) copy(group, open, "templateGroup", "saleSetting", "stockSetting");
                    store.list("visits").add(open);
                }
                res.addProperty("code", 0);
                res.add("logId", open.get("logId"));
                res.add("visitTime", open.get("visitTime"));
                res.add("customer", customer(cust));
                copy(open, res, "templateGroup", "saleSetting", "stockSetting");
            }
            c.ok(res);
        };
        router.mts("POST", "customerVisit/start", start);
        router.mts("POST", "customerVisit/begin", start);
        router.mts("POST", "customerVisit/end", c -> {
            JsonObject visit = store.find("visits", "logId", c.group(2));
            JsonObject open = openVisit(store, c.group(1));
            JsonObject res = new JsonObject();
            if (visit == null || store.find("customers", "id", str(visit, "customerId")) == null) {
                res.addProperty("code", 1);
            } else if (visit.get("status").getAsInt() != 0) {
                res.addProperty("code", 3);
            } else if (open != visit) {
                res.addProperty("code", 2);
            } else {
                JsonObject body = c.json();
                long now = System.currentTimeMillis();
                visit.addProperty("status", 1);
                visit.addProperty("endTime", now);
                visit.addProperty("duration", (now - visit.get("visitTime").getAsLong()) / 60000 + "分钟");
                if (body.has("result")) visit.add("summary", body.get("result"));
                copy(body, visit, "pics", "visitResults", "selectedTags", "saleInfo", "stockInfo", "important", "templateGroupId");
                if (body.has("location")) visit.add("endLocation", body.get("location"));
                res.addProperty("code", 0);
            }
            c.ok(res);
        });
        router.mts("GET", "customerVisit/history", c -> c.ok(Map.of("visitLogInfos", history(store, c, null))));
        router.mts("GET", "customer/visitRecords", c -> c.ok(Map.of("visitLogInfos", history(store, c, c.param("customerId")))));
        router.mts("GET", "customerVisit/entry", c -> {
            JsonObject visit = store.find("visits", "logId", c.group(2));
            if (visit == null) {
                c.fail("拜访记录不存在");
                return;
            }
            JsonObject res = new JsonObject();
            res.add("startTime", visit.get("visitTime"));
            copy(visit, res, "name", "endTime", "duration", "summary", "pics", "visitResults", "selectedTags", "saleInfo", "stockInfo");
            res.addProperty("important", num(visit.get("important"), 0) == 1);
            if (!res.has("saleInfo")) res.add("saleInfo", new JsonObject());
            for (String list : new String[]{"pics", "visitResults", "selectedTags"}) {
                if (!res.has(list)) res.add(list, new JsonArray());
            }
            c.ok(res);
        });
    }

    /** The user's ended visits, newest first, older than maxTime when given; of one customer when given. */
    private static JsonArray history(Store store, Router.Call c, String customerId) {
        long max = num(c.param("maxTime"), 0L);
        int limit = num(c.param("limit"), 20);
        List<JsonObject> ended = new ArrayList<>();
        for (JsonElement e : store.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("status").getAsInt() == 0 || !str(v, "mdn").equals(c.group(1))) continue;
            if (customerId != null && !str(v, "customerId").equals(customerId)) continue;
            if (max > 0 && v.get("endTime").getAsLong() >= max) continue;
            ended.add(v);
        }
        ended.sort((a, b) -> Long.compare(b.get("endTime").getAsLong(), a.get("endTime").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject v : ended.subList(0, Math.min(limit, ended.size()))) {
            JsonObject r = new JsonObject();
            copy(v, r, "logId", "name", "endTime", "duration");
            r.addProperty("visitStatus", 0);
            out.add(r);
        }
        return out;
    }

    /** One content per configured custom field: the stored one, else an empty one of the field's type. */
    private static JsonArray contents(Store store, JsonObject customer) {
        JsonArray out = new JsonArray();
        JsonArray stored = customer.has("customContents") ? customer.getAsJsonArray("customContents") : new JsonArray();
        JsonObject config = store.object("customerInfoConfig");
        if (!config.has("customFieldConfigList")) return out;
        for (JsonElement e : config.getAsJsonArray("customFieldConfigList")) {
            JsonObject field = e.getAsJsonObject();
            JsonObject content = null;
            for (JsonElement s : stored) {
                if (str(s.getAsJsonObject(), "name").equals(str(field, "name"))) content = s.getAsJsonObject();
            }
            if (content == null) {
                content = new JsonObject();
                content.add("name", field.get("name"));
                content.add("title", field.get("title"));
                content.add("contentType", field.get("type"));
            }
            out.add(content);
        }
        return out;
    }

    static List<JsonObject> customers(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("customers")) {
            if (!e.getAsJsonObject().has("deleted")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The customer as the app's Customer entity. */
    static JsonObject customer(JsonObject o) {
        JsonObject out = new JsonObject();
        if (o != null) copy(o, out, CUSTOMER_FIELDS);
        return out;
    }

    static JsonObject openVisit(Store store, String mdn) {
        for (JsonElement e : store.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "mdn").equals(mdn) && v.get("status").getAsInt() == 0) return v;
        }
        return null;
    }

    private static boolean current(Store store, String lastEditTime) {
        return String.valueOf(configTime(store)).equals(lastEditTime);
    }

    private static long configTime(Store store) {
        JsonObject config = store.object("customerInfoConfig");
        return config.has("lastEditTime") ? config.get("lastEditTime").getAsLong() : 0L;
    }

    private static String userId(Store store, String mdn) {
        JsonObject user = store.user(mdn);
        return user == null ? "" : str(user, "id");
    }

    static void copy(JsonObject from, JsonObject to, String... names) {
        for (String n : names) {
            if (from.has(n) && !from.get(n).isJsonNull()) to.add(n, from.get(n).deepCopy());
        }
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static int num(JsonElement e, int dflt) {
        try {
            return e == null || e.isJsonNull() ? dflt : Integer.parseInt(e.getAsString());
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    static long num(JsonElement e, long dflt) {
        try {
            return e == null || e.isJsonNull() ? dflt : Long.parseLong(e.getAsString());
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    static int num(String s, int dflt) {
        return s == null ? dflt : num(new com.google.gson.JsonPrimitive(s), dflt);
    }

    static long num(String s, long dflt) {
        return s == null ? dflt : num(new com.google.gson.JsonPrimitive(s), dflt);
    }
}
