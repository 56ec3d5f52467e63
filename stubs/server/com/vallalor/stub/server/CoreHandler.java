package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Capture, background and library endpoints: the version check (GET), the watermark server time, the
 * face/voice authentication service (/compound_auth/v1/…, state in "faceAuth"), the speech plugin
 * and traceroute downloads, and the weather service of the cn.com.weather stand-in ("weather").
 */
public class CoreHandler implements Area {

    private static final Pattern FIELD = Pattern.compile("name=\"([^\"]+)\"\r\n\r\n([^\r]*)\r\n");

    @Override
    public void register(Router router, Store store) {
        // CtsiSoftwareVersionCheckTask: the reply is the RequireUpdateVersionResponse itself.
        router.mts("GET", "version/check", c -> {
            JsonObject latest = store.object("login").getAsJsonObject("latestVersion");
            String version = latest == null || !latest.has("version") ? "" : latest.get("version").getAsString();
            if (latest == null || version.isEmpty() || version.equals(c.param("version"))) {
                JsonObject none = new JsonObject();
                none.addProperty("version", "");
                c.send(200, none);
            } else {
                c.send(200, latest);
            }
        });
        router.mts("GET", "watermark/time", c -> c.ok(null));

        String auth = "/compound_auth/v\\d+/";
        router.add("GET", auth + "person/status", c -> {
            JsonObject p = person(store, c.param("user_name"));
            JsonObject r = code(0, "成功");
            for (String k : new String[]{"face", "speaker", "compound"}) {
                r.addProperty(k, "{\"registered\":\"" + (flag(p, k) ? "True" : "False") + "\"}");
            }
            c.send(200, r);
        });
        router.add("GET", auth + "person/create", c -> {
            person(store, c.param("user_name"));
            c.send(200, code(0, "成功"));
        });
        router.add("GET", auth + "(face|speaker|compound)/(regist|reset)", c -> {
            person(store, c.param("user_name")).addProperty(c.group(1), "regist".equals(c.group(2)));
            c.send(200, code(0, "成功"));
        });
        router.add("GET", auth + "info/digits", c -> {
            JsonObject r = code(0, "成功");
            JsonArray digits = new JsonArray();
            int n = c.param("num") == null ? 1 : Integer.parseInt(c.param("num"));
            for (int i = 0; i < n; i++) digits.add(String.format("%08d", (i * 7919 + 24681357) % 100000000));
            r.add("digits", digits);
            c.send(200, r);
        });
        router.add("POST", auth + "person/add_(face|speech)", c -> {
            Map<String, String> f = fields(c);
            JsonObject p = person(store, f.get("user_name"));
            String key = c.group(1) + "Samples";
            p.addProperty(key, (p.has(key) ? p.get(key).getAsInt() : 0) + 1);
            c.send(200, code(0, "成功"));
        });
        // Identify (by group) or verify (by user): candidates with the score kept for each person.
        router.add("POST", auth + "(face|speaker|compound)/(identify|verify)", c -> {
            Map<String, String> f = fields(c);
            String kind = c.group(1);
            if (!"speaker".equals(kind) && !c.text().contains("name=image")) {
                c.send(200, code(1414, "未采集到人脸图像"));
                return;
            }
            if (!"face".equals(kind) && !c.text().contains("name=speech")) {
                c.send(200, code(1008, "未采集到语音"));
                return;
            }
            String group = f.get("group_name");
            List<JsonObject> found = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : store.object("faceAuth").entrySet()) {
                boolean match = group != null ? e.getKey().startsWith(group) : e.getKey().equals(f.get("user_name"));
                JsonObject p = e.getValue().getAsJsonObject();
                if (match && flag(p, "speaker".equals(kind) ? "speaker" : "face")) {
                    JsonObject cand = new JsonObject();
                    cand.addProperty("user_name", e.getKey());
                    cand.addProperty("score", p.has("score") ? p.get("score").getAsInt() : 0);
                    found.add(cand);
                }
            }
            if (found.isEmpty()) {
                c.send(200, code(603, "用户未注册"));
                return;
            }
            found.sort(Comparator.comparingInt((JsonObject o) -> o.get("score").getAsInt()).reversed());
            JsonObject r = code(0, "成功");
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            r.add("candidates", list);
            c.send(200, r);
        });

        // Downloads: the speech plugin (a zip of its dex and library) and the traceroute tool.
        router.add("GET", "/resource/plugins/speech_plugin.zip", c -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : new String[]{"speech.apk", "libmsc.so"}) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(("stand-in " + name).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            c.send(200, "application/zip", bytes.toByteArray());
        });
        router.add("GET", "/(tools|self-resource)/traceroute", c -> c.send(200, "application/octet-stream", TRACEROUTE.getBytes(StandardCharsets.UTF_8)));

        // Weather: the nearest area to a position, and an area's weather.
        router.add("GET", "/weather/geo", c -> {
            double lat = Double.parseDouble(c.param("lat")), lon = Double.parseDouble(c.param("lon"));
            JsonObject best = null;
            double bestDist = Double.MAX_VALUE;
            for (JsonElement e : store.object("weather").getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                double d = Math.hypot(a.get("lat").getAsDouble() - lat, a.get("lon").getAsDouble() - lon);
                if (d < bestDist) {
                    bestDist = d;
                    best = a;
                }
            }
            JsonObject data = new JsonObject();
            data.add("areaId", best.get("areaId"));
            JsonObject r = new JsonObject();
            r.add("data", data);
            c.send(200, r);
        });
        router.add("GET", "/weather", c -> {
            JsonObject a = null;
            for (JsonElement e : store.object("weather").getAsJsonArray("areas")) {
                if (e.getAsJsonObject().get("areaId").getAsString().equals(c.param("areaId"))) a = e.getAsJsonObject();
            }
            if (a == null) {
                c.send(404, Envelope.fail("no area " + c.param("areaId")));
                return;
            }
            JsonObject r = new JsonObject();
            JsonObject city = new JsonObject();
            city.add("c1", a.get("areaId"));
            city.add("c5", a.get("name"));
            r.add("cityInfo", city);
            JsonObject fact = new JsonObject();
            fact.add("l1", a.get("hourly"));
            r.add("weatherFactInfo", fact);
            JsonObject air = new JsonObject();
            air.add("k3", a.get("aqi"));
            r.add("airQualityInfo", air);
            JsonArray forecast = new JsonArray();
            for (JsonElement d : a.getAsJsonArray("forecast")) {
                JsonArray day = d.getAsJsonArray();
                JsonObject o = new JsonObject();
                String[] keys = {"fa", "fb", "fc", "fd"};
                for (int i = 0; i < keys.length; i++) o.add(keys[i], day.get(i));
                forecast.add(o);
            }
            r.add("forecast", forecast);
            c.send(200, r);
        });
    }

    /**
     * The traceroute tool, run as "traceroute ADDRESS -m HOPS -q N -w SECONDS -z MS": one probe, a TCP
     * connect to the address; a connection or a refusal is the address answering (hop 1, with its time),
     * no answer within the wait (or no route) is no hop.
     */
    private static final String TRACEROUTE = """
            #!/bin/bash
            a=$1; m=30; w=5; shift
            while [ $# -gt 1 ]; do case $1 in -m) m=$2 ;; -w) w=$2 ;; esac; shift 2; done
            echo "traceroute to $a ($a), $m hops max"
            [ "$m" -ge 1 ] || exit 0
            t=$(date +%s%N)
            r=$(timeout "$w" bash -c "exec 3<>/dev/tcp/$a/33434" 2>&1)
            case "$?$r" in 0*|*refused*) t=$((($(date +%s%N) - t) / 1000))
                printf ' 1  %s (%s)  %d.%03d ms\\n' "$a" "$a" $((t / 1000)) $((t % 1000)) ;; esac
            """;

    private static JsonObject person(Store store, String userName) {
        JsonObject all = store.object("faceAuth");
        String key = userName == null ? "" : userName;
        if (!all.has(key)) all.add(key, new JsonObject());
        return all.getAsJsonObject(key);
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static JsonObject code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The text fields of a multipart body (or of the query). */
    private static Map<String, String> fields(Router.Call c) {
        Map<String, String> out = new HashMap<>();
        Matcher m = FIELD.matcher(c.text());
        while (m.find()) out.put(m.group(1), m.group(2));
        for (String k : new String[]{"user_name", "group_name"}) {
            if (!out.containsKey(k) && c.param(k) != null) out.put(k, c.param(k));
        }
        return out;
    }
}
