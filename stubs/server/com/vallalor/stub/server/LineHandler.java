package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Line inspection: lines and their check points, inspection plans, inspections (begin, track, finish,
 * records) and the location upload. Coordinates are kept as GCJ-02, as the app sends and expects them.
 * A check point counts as reached when an uploaded position lies within REACH metres of it.
 */
public class LineHandler implements Area {

    static final double REACH = 100;

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "line", c -> c.ok(lineInfo(store, c.group(1), c.param("offset"), c.param("limit"), null)));
        router.mts("GET", "line/new", c -> c.ok(lineInfo(store, c.group(1), "0", c.param("limit"), search(c))));
        router.mts("GET", "line/search", c -> c.ok(lineInfo(store, c.group(1), "0", "1000", search(c))));
        router.mts("GET", "line/detail", c -> {
            JsonObject line = store.find("lines", "lineId", c.group(2));
            if (line == null) c.fail("线路不存在");
            else c.ok(one("line", line));
        });
        router.mts("POST", "line/checkPoint", c -> updateCheckPoint(c, store));
        router.mts("POST", "line/changePoint", c -> {
            JsonObject body = c.json();
            JsonObject line = store.find("lines", "lineId", str(body, "lineId"));
            JsonArray points = body.has("checkPoints") ? body.getAsJsonArray("checkPoints") : new JsonArray();
            if (line == null) {
                c.fail("线路不存在");
            } else if (points.size() == 0) {
                c.fail("请至少保留一个巡检点");
            } else {
                synchronized (store) {
                    for (int i = 0; i < points.size(); i++) points.get(i).getAsJsonObject().addProperty("pointOrder", i + 1);
                    line.add("checkPoints", points);
                }
                c.ok(null);
            }
        });
        router.mts("GET", "inspection/plan", c -> {
            boolean finished = "1".equals(c.param("status"));
            List<JsonObject> plans = new ArrayList<>();
            boolean after = c.param("planId") == null;
            for (JsonElement e : store.list("inspectionPlans")) {
                JsonObject p = e.getAsJsonObject();
                if (!after) {
                    after = str(p, "id").equals(c.param("planId"));
                    continue;
                }
                int status = p.get("status").getAsInt();
                if ((status == 3 || status == 4) == finished) plans.add(plan(store, p));
            }
            c.ok(one("plans", limit(plans, c.param("limit"))));
        });
        router.mts("GET", "inspection/planDetail", c -> {
            JsonObject p = store.find("inspectionPlans", "id", c.param("planId"));
            if (p == null) {
                c.fail("计划不存在");
                return;
            }
            JsonObject detail = new JsonObject();
            List<JsonObject> lines = planLines(store, p, null);
            int done = 0;
            for (JsonObject l : lines) if (l.get("inspectionStatus").getAsInt() >= 3) done++;
            detail.add("lines", Envelope.GSON.toJsonTree(lines));
            detail.addProperty("totalCount", lines.size());
            detail.addProperty("completeCount", done);
            detail.addProperty("publishPerson", str(p, "publishPerson"));
            c.ok(detail);
        });
        router.mts("POST", "inspection/search", c -> {
            JsonObject body = c.json();
            JsonObject p = store.find("inspectionPlans", "id", str(body, "planId"));
            if (p == null) c.fail("计划不存在");
            else c.ok(one("lines", planLines(store, p, str(body, "search"))));
        });
        router.mts("POST", "inspection/begin", c -> {
            JsonObject body = c.json();
            String mdn = c.group(1);
            JsonObject line = store.find("lines", "lineId", str(body, "lineId"));
            if (line == null) {
                c.fail("线路不存在");
            } else if (running(store, mdn) != null) {
                c.fail("已有正在进行的巡检，请先结束");
            } else {
                JsonObject i = new JsonObject();
                i.addProperty("id", store.nextId());
                i.addProperty("mdn", mdn);
                i.addProperty("lineId", str(line, "lineId"));
                i.addProperty("planId", str(body, "planId"));
                i.addProperty("lineName", str(line, "name"));
                i.addProperty("status", 1);
                i.addProperty("startTime", System.currentTimeMillis());
                i.add("locations", new JsonArray());
                store.add("inspections", i);
                c.ok(one("inspection", detail(store, i)));
            }
        });
        router.mts("POST", "inspection/finish", c -> {
            JsonObject i = store.find("inspections", "id", c.group(2));
            if (i == null || i.get("status").getAsInt() != 1) {
                c.fail("巡检不存在或已结束");
                return;
            }
            JsonObject body = c.json();
            JsonObject d = detail(store, i);
            boolean reached = true;
            for (JsonElement e : d.getAsJsonArray("checkPointShots")) {
                reached &= e.getAsJsonObject().get("locationStatus").getAsInt() == 1;
            }
            synchronized (store) {
                i.addProperty("status", 3);
                i.addProperty("inspectionStatus", reached ? 1 : 0);
                i.addProperty("endTime", System.currentTimeMillis());
                i.add("checkPointShots", d.get("checkPointShots"));
                if (body.has("records")) i.add("records", body.get("records"));
            }
            boolean deleted = store.find("lines", "lineId", str(i, "lineId")) == null;
            c.send(200, Envelope.of(Envelope.OK, deleted ? "巡检已结束，线路已删除" : "success", null));
        });
        router.mts("GET", "inspection/record", c -> {
            String lineId = c.param("lineId");
            long before = parse(c.param("endTime"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.list("inspections")) {
                JsonObject i = e.getAsJsonObject();
                if (i.get("status").getAsInt() == 1 || !str(i, "mdn").equals(c.group(1))) continue;
                if (lineId != null && !lineId.equals(str(i, "lineId"))) continue;
                if (before > 0 && i.get("startTime").getAsLong() >= before) continue;
                out.add(i);
            }
            out.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
            c.ok(one("records", limit(out, c.param("limit"))));
        });
        router.mts("GET", "inspection/detail", c -> {
            JsonObject i = store.find("inspections", "id", c.group(2));
            if (i == null) c.fail("巡检不存在");
            else c.ok(one("inspectionDetail", detail(store, i)));
        });
        router.mts("GET", "inspection/lineDetail", c -> {
            JsonObject i = running(store, c.group(1));
            if (i == null || !str(i, "lineId").equals(c.param("lineId"))) {
                c.fail("该线路没有进行中的巡检");
            } else {
                JsonObject r = one("inspectionDetail", detail(store, i));
                r.addProperty("status", 1);
                c.ok(r);
            }
        });
        router.mts("POST", "location", c -> {
            JsonObject body = c.json();
            JsonObject i = running(store, c.group(1));
            JsonObject reply = new JsonObject();
            if (i == null || !body.has("locations")) {
                reply.addProperty("responseCode", 101);
            } else {
                synchronized (store) {
                    for (JsonElement e : body.getAsJsonArray("locations")) {
                        JsonObject l = e.getAsJsonObject();
                        JsonObject p = new JsonObject();
                        p.add("lat", l.get("latitude"));
                        p.add("lon", l.get("longitude"));
                        i.getAsJsonArray("locations").add(p);
                    }
                }
                reply.addProperty("responseCode", 1);
            }
            reply.addProperty("serialNum", Long.parseLong(store.nextId()));
            reply.addProperty("mdn", c.group(1));
            reply.add("imsi", body.get("imsi"));
            c.send(200, reply);
        });
    }

    /** The running inspection's shots move with it; otherwise the line's own check point moves. */
    private static void updateCheckPoint(Router.Call c, Store store) throws Exception {
        JsonObject body = c.json();
        String lineId = str(body, "lineId");
        JsonObject inspection = store.find("inspections", "id", str(body, "inspectionId"));
        if (inspection != null) lineId = str(inspection, "lineId");
        JsonObject line = store.find("lines", "lineId", lineId);
        int order = body.has("order") ? body.get("order").getAsInt() : 0;
        JsonArray points = line == null ? null : line.getAsJsonArray("checkPoints");
        if (points == null || order < 1 || order > points.size()) {
            c.fail("巡检点不存在");
            return;
        }
        JsonObject p = points.get(order - 1).getAsJsonObject();
        synchronized (store) {
            p.add("actualLatitude", body.get("newLatitude"));
            p.add("actualLongitude", body.get("newLongitude"));
        }
        c.ok(one("checkPointCi", p));
    }

    private static JsonObject lineInfo(Store store, String mdn, String offset, String limit, String search) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : store.list("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (search != null && !str(l, "name").contains(search) && !str(l, "code").contains(search)) continue;
            JsonObject o = new JsonObject();
            o.add("lineId", l.get("lineId"));
            o.add("code", l.get("code"));
            o.add("name", l.get("name"));
            lines.add(o);
        }
        int from = Math.min((int) parse(offset), lines.size());
        JsonObject info = one("lines", limit(lines.subList(from, lines.size()), limit));
        JsonObject i = running(store, mdn);
        if (i != null) info.add("current", i);
        return info;
    }

    private static JsonObject plan(Store store, JsonObject p) {
        JsonObject o = p.deepCopy();
        List<JsonObject> lines = planLines(store, p, null);
        int done = 0;
        for (JsonObject l : lines) if (l.get("inspectionStatus").getAsInt() >= 3) done++;
        o.remove("lines");
        o.addProperty("completeness", done + "/" + lines.size());
        o.addProperty("iconCount", lines.size() - done);
        return o;
    }

    /** A plan's lines with their state: 4 inspected, 3 inspected with a missed point, 1 running, 0 not yet. */
    private static List<JsonObject> planLines(Store store, JsonObject plan, String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : plan.getAsJsonArray("lines")) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject line = store.find("lines", "lineId", str(ref, "lineId"));
            if (line == null) continue;
            if (search != null && !search.isEmpty() && !str(line, "name").contains(search) && !str(line, "code").contains(search)) continue;
            int state = 0;
            for (JsonElement ie : store.list("inspections")) {
                JsonObject i = ie.getAsJsonObject();
                if (!str(i, "planId").equals(str(plan, "id")) || !str(i, "lineId").equals(str(line, "lineId"))) continue;
                state = i.get("status").getAsInt() == 1 ? 1 : (i.has("inspectionStatus") && i.get("inspectionStatus").getAsInt() == 1 ? 4 : 3);
            }
            JsonObject o = new JsonObject();
            o.add("lineId", line.get("lineId"));
            o.add("code", line.get("code"));
            o.add("name", line.get("name"));
            o.add("status", ref.get("status"));
            o.addProperty("inspectionStatus", state);
            out.add(o);
        }
        return out;
    }

    /** InspectionDetail of an inspection: its line's check points as shots, reached or not, and its track. */
    private static JsonObject detail(Store store, JsonObject i) {
        JsonObject d = new JsonObject();
        d.add("id", i.get("id"));
        d.add("lineName", i.get("lineName"));
        JsonArray locations = i.has("locations") ? i.getAsJsonArray("locations") : new JsonArray();
        JsonArray shots = i.has("checkPointShots") ? i.getAsJsonArray("checkPointShots") : null;
        JsonObject line = store.find("lines", "lineId", str(i, "lineId"));
        if (shots == null) {
            shots = new JsonArray();
            JsonArray points = line == null ? new JsonArray() : line.getAsJsonArray("checkPoints");
            for (int n = 0; n < points.size(); n++) {
                JsonObject p = points.get(n).getAsJsonObject();
                double lat = p.get("actualLatitude").getAsDouble(), lon = p.get("actualLongitude").getAsDouble();
                boolean reached = false;
                for (JsonElement le : locations) {
                    JsonObject l = le.getAsJsonObject();
                    reached |= metres(lat, lon, l.get("lat").getAsDouble(), l.get("lon").getAsDouble()) <= REACH;
                }
                JsonObject s = new JsonObject();
                s.addProperty("locationIndex", n + 1);
                s.add("name", p.get("name"));
                s.add("loactionDesc", p.get("address"));
                s.addProperty("latitude", lat);
                s.addProperty("longitude", lon);
                s.addProperty("locationStatus", reached ? 1 : 0);
                shots.add(s);
            }
        }
        d.add("checkPointShots", shots.deepCopy());
        d.add("locations", locations.deepCopy());
        return d;
    }

    private static JsonObject running(Store store, String mdn) {
        for (JsonElement e : store.list("inspections")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("status").getAsInt() == 1 && str(i, "mdn").equals(mdn)) return i;
        }
        return null;
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The app URL-encodes the search word before its HTTP client encodes the whole URL. */
    private static String search(Router.Call c) {
        String s = c.param("search");
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static List<JsonObject> limit(List<JsonObject> list, String limit) {
        int n = limit == null ? list.size() : Math.min(Integer.parseInt(limit), list.size());
        return new ArrayList<>(list.subList(0, n));
    }

    private static JsonObject one(String name, Object value) {
        JsonObject o = new JsonObject();
        o.add(name, Envelope.GSON.toJsonTree(value));
        return o;
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static long parse(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
    }
}
