package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Work reports (list, search, detail, upload, the tasks of a work), templates, tags, the admins to
 * mention, replies and praises, the supervision and litter events that tasks come from, and the
 * product lookup by code.
 */
public class WorkHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "template/search", c -> {
            String search = c.param("search");
            if (search != null) search = URLDecoder.decode(search, StandardCharsets.UTF_8);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : sorted(store, "templates", "addTime", num(c.param("maxTime")))) {
                if (!String.valueOf(t.get("type")).equals(c.param("type"))) continue;
                if (search != null && !str(t, "title").contains(search)) continue;
                JsonObject info = new JsonObject();
                info.addProperty("templateId", str(t, "id"));
                info.addProperty("name", str(t, "title"));
                info.add("addTime", t.get("addTime"));
                out.add(info);
            }
            c.ok(one("templates", limit(out, c.param("limit"))));
        });
        router.mts("GET", "template/detail", c -> {
            JsonObject t = store.find("templates", "id", c.group(2));
            if (t == null) c.fail("模板不存在");
            else c.ok(one("template", t));
        });
        router.mts("GET", "work/tags", c -> c.ok(one("tags", store.list("tags"))));
        router.mts("GET", "work/adminDepartments", c -> {
            JsonArray orgs = new JsonArray();
            for (JsonElement d : store.list("departments")) {
                JsonArray admins = new JsonArray();
                for (JsonElement u : store.list("users")) {
                    JsonObject user = u.getAsJsonObject();
                    if (user.get("admin").getAsBoolean() && str(user, "departmentId").equals(str(d.getAsJsonObject(), "id"))) {
                        JsonObject a = new JsonObject();
                        a.addProperty("id", str(user, "id"));
                        a.addProperty("name", str(user, "name"));
                        admins.add(a);
                    }
                }
                if (admins.size() == 0) continue;
                JsonObject org = new JsonObject();
                org.addProperty("name", str(d.getAsJsonObject(), "name"));
                org.add("admins", admins);
                orgs.add(org);
            }
            c.ok(one("orgs", orgs));
        });
        router.mts("POST", "work/results", c -> {
            JsonObject q = c.json();
            String name = str(q, "name");
            long start = num(str(q, "startTime")), end = num(str(q, "endTime"));
            List<String> tags = new ArrayList<>();
            if (q.has("tags")) for (JsonElement e : q.getAsJsonArray("tags")) tags.add(e.getAsString());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : sorted(store, "works", "addTime", num(str(q, "maxTime")))) {
                long t = w.get("addTime").getAsLong();
                if (!str(w, "mdn").equals(c.group(1)) || !str(w, "name").contains(name)) continue;
                if (start > 0 && t < start || end > 0 && t > end || !tags.isEmpty() && !hasTag(w, tags)) continue;
                out.add(w);
            }
            JsonObject r = one("works", limit(out, str(q, "limit")));
            r.addProperty("resultNum", out.size());
            c.ok(r);
        });
        router.mts("GET", "work/result", c -> {
            JsonObject w = store.find("works", "id", c.group(2));
            if (w == null) c.fail("工作信息不存在");
            else c.ok(w);
        });
        router.mts("POST", "work/upload", c -> {
            JsonObject w = c.json();
            if (str(w, "name").trim().isEmpty()) {
                c.fail("名称不可为空");
                return;
            }
            long now = System.currentTimeMillis();
            synchronized (store) {
                JsonObject old = store.find("works", "id", str(w, "id"));
                if (old != null) store.list("works").remove(old);
                w.addProperty("mdn", c.group(1));
                w.addProperty("workCode", "W" + store.nextId());
                w.addProperty("addTime", now);
                w.addProperty("editTime", now);
                w.addProperty("replyNumber", 0);
                store.add("works", w);
            }
            JsonObject record = new JsonObject();
            record.addProperty("name", str(w, "name"));
            c.ok(record);
        });
        router.mts("GET", "work/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            String maxId = c.param("maxId");
            boolean after = maxId == null || maxId.isEmpty() || maxId.equals("0");
            for (JsonElement e : store.list("workTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (!str(t, "workId").equals(c.group(2))) continue;
                if (after) out.add(t);
                else after = str(t, "id").equals(maxId);
            }
            c.ok(one("taskDetails", limit(out, c.param("limit"))));
        });
        router.mts("GET", "work/replyPraise", c -> {
            JsonArray replies = new JsonArray();
            for (JsonElement e : store.list("workReplies")) {
                JsonObject r = e.getAsJsonObject();
                if (!str(r, "workId").equals(c.group(2))) continue;
                JsonArray praisers = r.getAsJsonArray("praisers");
                JsonObject out = r.deepCopy();
                out.remove("praisers");
                out.addProperty("praiseNumber", praisers.size());
                out.addProperty("type", praisers.contains(new JsonPrimitive(c.group(1))) ? 1 : 0);
                replies.add(out);
            }
            JsonObject r = one("replies", replies);
            r.add("recordPraises", new JsonArray());
            c.ok(r);
        });
        router.mts("POST", "work/reply", c -> {
            JsonObject body = c.json();
            JsonObject w = store.find("works", "id", c.group(2));
            if (w == null) {
                c.fail("工作信息不存在");
            } else if (str(body, "content").trim().isEmpty()) {
                c.fail("回复内容不能为空");
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("workId", c.group(2));
                r.addProperty("replyId", str(body, "replyId"));
                r.addProperty("creator", userName(store, c.group(1)));
                r.addProperty("content", str(body, "content"));
                r.addProperty("createTime", System.currentTimeMillis());
                r.add("praisers", new JsonArray());
                synchronized (store) {
                    store.add("workReplies", r);
                    w.addProperty("replyNumber", w.get("replyNumber").getAsInt() + 1);
                }
                c.ok(null);
            }
        });
        router.mts("POST", "work/praise", c -> {
            JsonObject body = c.json();
            JsonObject r = store.find("workReplies", "id", str(body, "replyId"));
            if (r == null) {
                c.fail("回复不存在");
                return;
            }
            JsonPrimitive me = new JsonPrimitive(c.group(1));
            synchronized (store) {
                JsonArray praisers = r.getAsJsonArray("praisers");
                praisers.remove(me);
                if (body.get("type").getAsInt() == 1) praisers.add(me);
            }
            c.ok("");
        });
        router.mts("GET", "threeSupervise", c -> {
            JsonObject e = store.find("supervisionEvents", "id", c.group(2));
            if (e == null) c.fail("事件不存在");
            else c.ok(e);
        });
        router.mts("GET", "litterEvent", c -> {
            JsonObject e = store.find("litterEvents", "id", c.group(2));
            if (e == null) c.fail("事件不存在");
            else c.ok(one("litterEvent", e));
        });
        router.mts("POST", "product/searchByCode", c -> {
            String code = str(c.json(), "specialCode");
            JsonObject p = store.find("products", "barCode", code);
            if (p == null) {
                c.fail("未找到该产品");
                return;
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", str(p, "id"));
            info.addProperty("name", str(p, "name"));
            info.addProperty("spec", str(p, "spec"));
            info.addProperty("specialCode", code);
            info.addProperty("codeType", 1);
            c.ok(info);
        });
    }

    private static boolean hasTag(JsonObject work, List<String> tags) {
        if (!work.has("selectedTags") || !work.get("selectedTags").isJsonArray()) return false;
        for (JsonElement t : work.getAsJsonArray("selectedTags")) {
            if (tags.contains(str(t.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    /** The items of a list, newest first by the time field, those before maxTime when it is set. */
    static List<JsonObject> sorted(Store store, String list, String timeField, long maxTime) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (maxTime <= 0 || time(o, timeField) < maxTime) out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(time(b, timeField), time(a, timeField)));
        return out;
    }

    static long time(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsLong() : 0;
    }

    static List<JsonObject> limit(List<JsonObject> items, String limit) {
        int n = limit == null || limit.isEmpty() ? items.size() : Integer.parseInt(limit);
        return items.subList(0, Math.min(n, items.size()));
    }

    static JsonObject one(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, Envelope.GSON.toJsonTree(value));
        return o;
    }

    static String userName(Store store, String mdn) {
        JsonObject u = store.user(mdn);
        return u == null ? mdn : str(u, "name");
    }

    static long num(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
