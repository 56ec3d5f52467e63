package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices: list by page (and type), types, search, read status upload, the business status poll,
 * the short links of attachments and the invitation page.
 */
public class NoticeHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        store.put("notice", "agenda.txt", "Agenda: 1. Sales figures 2. Targets".getBytes(StandardCharsets.UTF_8), "text/plain");
        router.mts("GET", "notice/type", c -> c.ok(Map.of("noticeTypeList", store.list("noticeTypes"))));
        router.mts("GET", "notice/search", c -> {
            String title = twice(c.param("title"));
            String content = twice(c.param("content"));
            long start = num(c.param("startTime"));
            long end = num(c.param("endTime"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : page(c, store, c.group(1), num(c.param("maxTime")), null)) {
                long t = n.get("addTime").getAsLong();
                if ((title == null || str(n, "name").contains(title)) && (content == null || str(n, "content").contains(content))
                        && (start == 0 || t >= start) && (end == 0 || t <= end)) {
                    found.add(n);
                }
            }
            int limit = (int) num(c.param("limit"));
            c.ok(Map.of("notices", found.subList(0, Math.min(found.size(), limit > 0 ? limit : found.size()))));
        });
        router.mts("GET", "notice", c -> {
            String mdn = c.param("mdn") != null ? c.param("mdn") : c.group(1);
            List<JsonObject> all = page(c, store, mdn, num(c.param("maxTime")), c.param("noticeTypeId"));
            int limit = (int) num(c.param("limit"));
            int unread = 0;
            for (JsonObject n : page(c, store, mdn, 0, null)) {
                if (n.get("readStatus").getAsInt() == 0) unread++;
            }
            Map<String, Object> r = new HashMap<>();
            r.put("notices", all.subList(0, Math.min(all.size(), limit > 0 ? limit : all.size())));
            r.put("unreadNumber", unread);
            c.ok(r);
        });
        router.mts("POST", "notice/status", c -> {
            String mdn = c.param("mdn");
            JsonArray reads = Envelope.GSON.fromJson(c.param("readNotices"), JsonArray.class);
            if (mdn == null || reads == null) {
                c.fail("readNotices missing");
                return;
            }
            for (JsonElement e : reads) {
                JsonObject read = e.getAsJsonObject().deepCopy();
                read.addProperty("mdn", mdn);
                store.add("noticeReads", read);
            }
            c.ok(null);
        });
        router.mts("GET", "bizStatus", c -> {
            long taskStamp = num(c.param("taskTimeStamp"));
            long noticeStamp = num(c.param("noticeTimeStamp"));
            Map<String, Integer> r = new HashMap<>();
            r.put("noticeFlag", newer(store.list("notices"), noticeStamp, "addTime"));
            r.put("taskFlag", newer(store.list("tasks"), taskStamp, "addTime", "sendTime", "startTime"));
            c.ok(r);
        });
        // Short links: one per attachment url, answered as the newline-separated "list".
        router.add("POST", "/front/index/urlCreate", c -> {
            StringBuilder list = new StringBuilder();
            String urls = c.param("url");
            for (String url : urls == null ? new String[0] : urls.split("\n")) {
                if (url.isEmpty()) continue;
                JsonObject link = new JsonObject();
                link.addProperty("code", Long.toString(Long.parseLong(store.nextId()), 36));
                link.addProperty("url", url);
                store.add("shortUrls", link);
                list.append(host(c)).append("/s/").append(str(link, "code")).append("\n");
            }
            c.send(200, Envelope.GSON.toJsonTree(Map.of("list", list.toString())));
        });
        router.add("GET", "/api.php", c -> {
            String url = c.param("url");
            for (JsonElement e : store.list("shortUrls")) {
                if (url != null && url.endsWith("/s/" + str(e.getAsJsonObject(), "code"))) {
                    c.send(200, Envelope.GSON.toJsonTree(Map.of("url", str(e.getAsJsonObject(), "url"), "shortUrl", url)));
                    return;
                }
            }
            c.send(200, Envelope.GSON.toJsonTree(Map.of("err", "not found")));
        });
        router.add("GET", "/s/([0-9a-z]+)", c -> {
            JsonObject link = store.find("shortUrls", "code", c.group(1));
            if (link == null) {
                c.send(404, Envelope.fail("no such link"));
            } else {
                c.exchange.getResponseHeaders().set("Location", str(link, "url"));
                c.send(302, null, null);
            }
        });
        router.add("GET", "/mts-ci/html/share.html", c -> c.send(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + str(store.object("enterprise"), "name") + "</h1><p>Download the field app</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** The notices as this user sees them (own read status, attachment urls on this server), newest first, older than maxTime. */
    private static List<JsonObject> page(Router.Call c, Store store, String mdn, long maxTime, String typeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (maxTime > 0 && n.get("addTime").getAsLong() >= maxTime) continue;
            if (typeId != null && !typeId.isEmpty() && !typeId.equals(str(n, "noticeTypeId"))) continue;
            for (JsonElement r : store.list("noticeReads")) {
                if (str(r.getAsJsonObject(), "mdn").equals(mdn) && str(r.getAsJsonObject(), "noticeId").equals(str(n, "id"))) {
                    n.addProperty("readStatus", 1);
                }
            }
            if (n.has("fileList")) {
                for (JsonElement f : n.getAsJsonArray("fileList")) {
                    JsonObject file = f.getAsJsonObject();
                    if (str(file, "url").startsWith("/")) file.addProperty("url", host(c) + str(file, "url"));
                }
            }
            out.add(n);
        }
        out.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
        return out;
    }

    /** 1 when an item carries one of the time fields later than the stamp. */
    private static int newer(JsonArray items, long stamp, String... fields) {
        for (JsonElement e : items) {
            for (String f : fields) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(f) && o.get(f).isJsonPrimitive() && o.get(f).getAsLong() > stamp) return 1;
            }
        }
        return 0;
    }

    /** The search texts come encoded twice (the app encodes them, then the whole url). */
    private static String twice(String v) {
        if (v == null || v.isEmpty()) return null;
        return v.contains("%") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v;
    }

    static String host(Router.Call c) {
        return "http://" + c.header("Host");
    }

    static long num(String v) {
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
