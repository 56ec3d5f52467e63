package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Login and start-up: platform/application authority, SMS gateways, permissions, configs, device reports, version. */
public class LoginHandler implements Area {

    /** The SMS gateway: "zc"+IMSI sent from a phone number binds that IMSI to its user. */
    public static boolean smsReceived(Store store, String fromMdn, String text) {
        JsonObject user = store.user(fromMdn);
        if (user == null || text == null || !text.startsWith("zc")) return false;
        user.addProperty("imsi", text.substring(2));
        return true;
    }

    @Override
    public void register(Router router, Store store) {
        JsonObject login = store.object("login");
        router.mts("POST", "platformAuthority", c -> {
            String imsi = c.json().has("imsi") ? c.json().get("imsi").getAsString() : "";
            JsonObject user = store.find("users", "imsi", imsi);
            Map<String, String> r = new HashMap<>();
            r.put("code", user == null ? "00002" : "00000");
            if (user != null) r.put("number", str(user, "mdn"));
            c.send(200, Envelope.GSON.toJsonTree(r));
        });
        router.mts("POST", "isregister", c -> {
            JsonObject user = store.user(c.group(1));
            if (login.has("forceUpgrade") && login.get("forceUpgrade").getAsBoolean()) {
                c.send(200, Envelope.of(2, "版本过低，请升级", null));
                return;
            }
            Map<String, Object> r = new HashMap<>();
            if (user == null || user.has("platformOnly")) {
                r.put("responseCode", 102);
            } else {
                r.put("responseCode", user.has("status") && user.get("status").getAsInt() == 0 ? 101 : 1);
                r.put("realUserName", str(user, "name"));
                r.put("enterpriseId", str(user, "enterpriseId"));
                r.put("enterpriseVersion", login.get("enterpriseVersion").getAsInt());
                r.put("locationType", login.get("locationType").getAsInt());
                r.put("operator", login.get("operator").getAsInt());
                r.put("clientConfigRes", clientConfig(login));
            }
            c.ok(r);
        });
        router.mts("GET", "serviceConfig", c -> {
            JsonObject r = login.getAsJsonObject("gateways").deepCopy();
            for (String k : new String[]{"replyState", "speechTrigger", "areaFocusTrigger", "takePhotoTrigger", "imTrigger", "showCollectionModule"}) {
                r.addProperty(k, 1);
            }
            c.ok(r);
        });
        router.mts("GET", "offlineConfig", c -> c.ok(Map.of("permissionLogin", login.get("offlineLogin").getAsInt())));
        router.mts("GET", "permissions", c -> c.ok(Map.of("clientPermissions", login.get("clientPermissions"))));
        router.mts("POST", "initStatus", c -> {
            JsonObject user = store.user(c.group(1));
            JsonElement travel = user == null ? null : user.get("travelCheck");
            c.ok(Map.of("travelCheck", travel != null ? travel : Map.of("travelState", 0)));
        });
        // The menu words of the enterprise of the user (the mdn in the body); none for another enterprise's user.
        router.mts("POST", "menuCustom", c -> {
            JsonObject e = store.object("enterprise");
            boolean own = str(e, "id").equals(enterpriseOf(store, str(c.json(), "mdn"))) && e.has("menuCustom");
            c.ok(own ? e.get("menuCustom") : new JsonObject());
        });
        router.mts("GET", "watermark", c -> {
            Map<String, Object> r = new HashMap<>();
            r.put("enterpriseId", enterpriseOf(store, c.group(1)));
            for (String k : new String[]{"baseInfoFlag", "baseDateFlag", "baseAddressFlag", "baseLLFlag"}) r.put(k, 1);
            c.ok(r);
        });
        router.mts("POST", "device/info", c -> {
            JsonObject user = store.user(c.group(1));
            JsonObject info = new JsonObject();
            for (String k : new String[]{"client_version", "model", "dpi_height", "dpi_width", "dpi_density", "os"}) {
                if (c.header(k) != null) info.addProperty(k, c.header(k));
            }
            if (user != null) user.add("deviceInfo", info);
            c.ok(null);
        });
        router.mts("POST", "device/binding", c -> {
            JsonObject user = store.user(c.group(1));
            if (user != null) user.add("device", c.json().get("devicePlaceData"));
            c.ok(null);
        });
        router.mts("GET", "identity/feed", c -> {
            JsonObject user = store.user(c.group(1));
            c.ok(Map.of("status", user != null && user.has("identityStatus") ? user.get("identityStatus").getAsInt() : 1));
        });
        router.mts("POST", "identity/entry", c -> {
            JsonObject user = store.user(c.group(1));
            JsonObject body = c.json();
            if (user != null) {
                user.add("identity", body);
                user.addProperty("identityStatus", 1);
            }
            c.ok(Map.of("status", user != null && body.has("identity_number") ? 1 : 0));
        });
        // The login pipeline's version check answers in the envelope (the version dialog's GET is CoreHandler's).
        router.mts("POST", "version/check", c -> c.ok(login.get("latestVersion")));
        router.add("GET", "/apk/.*", c -> c.send(200, "application/vnd.android.package-archive", new byte[4096]));
        // The trial registration page: its form posts here, then its script reports to androidinterface.
        router.add("GET", "/mts/api/client_api.html", c -> c.send(200, "text/html; charset=utf-8", TRIAL_PAGE.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        router.add("POST", "/mts/api/experience", c -> {
            String mdn = c.param("mdn");
            if (mdn == null || !mdn.matches("1\\d{10}")) {
                c.send(200, Envelope.GSON.toJsonTree(Map.of("code", "1", "message", "请输入正确的手机号码")));
            } else if (store.user(mdn) != null) {
                c.send(200, Envelope.GSON.toJsonTree(Map.of("code", "1", "message", "该号码已开通外勤助手")));
            } else {
                JsonObject user = new JsonObject();
                user.addProperty("mdn", mdn);
                user.addProperty("name", c.param("name"));
                user.addProperty("enterpriseId", "trial");
                user.addProperty("status", 1);
                user.addProperty("trial", true);
                store.add("users", user);
                c.send(200, Envelope.GSON.toJsonTree(Map.of("code", "0", "message", "")));
            }
        });
        router.mts("GET", "location/login", c -> c.ok(Map.of("isLocation", num(store.user(c.group(1)), "isLocation", 0))));
        router.mts("POST", "location/choose", c -> {
            JsonObject user = store.user(c.group(1));
            if (user != null) {
                user.add("locationChoice", c.json().get("isLocation"));
                user.addProperty("isLocation", 0);
            }
            c.ok(Map.of("isLocation", user != null ? 1 : 0));
        });
        router.mts("GET", "activateNotice", c -> c.ok(Map.of("isSendActivateNotice", num(store.user(c.group(1)), "activateNoticeSent", 0),
                "enterpriseName", str(store.object("enterprise"), "name"))));
        router.mts("GET", "personState", c -> c.ok(Map.of("onlineState", num(store.user(c.group(1)), "onlineState", 0))));
        router.mts("POST", "personState/change", c -> {
            JsonObject user = store.user(c.group(1));
            int state = Integer.parseInt(c.json().get("onlineCode").getAsString());
            if (user != null) user.addProperty("onlineState", state);
            c.ok(Map.of("onlineState", state));
        });
        router.mts("GET", "systemReports", c -> c.ok(Map.of("infos", store.list("systemReports"))));
        router.mts("GET", "systemReport/list", c -> {
            StringBuilder html = new StringBuilder("<html><body><h3>系统公告</h3><ul>");
            for (JsonElement e : store.list("systemReports")) {
                html.append("<li>").append(str(e.getAsJsonObject(), "title")).append("</li>");
            }
            c.send(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    private static final String TRIAL_PAGE = "<html><head><meta charset=\"utf-8\"><title>体验注册</title></head><body>"
            + "<form id=\"f\">手机号码 <input name=\"mdn\"><br>姓名 <input name=\"name\"><br><button type=\"submit\">免费体验</button></form>"
            + "<script>document.getElementById('f').onsubmit=function(e){e.preventDefault();"
            + "fetch('experience',{method:'POST',body:new URLSearchParams(new FormData(this))}).then(function(r){return r.json();})"
            + ".then(function(r){androidinterface.registerCallBack(r.code,r.message);});};</script></body></html>";

    private static Map<String, Object> clientConfig(JsonObject login) {
        List<Map<String, Object>> pages = new ArrayList<>();
        JsonArray list = login.getAsJsonArray("pages");
        for (int i = 0; i < list.size(); i++) {
            JsonArray p = list.get(i).getAsJsonArray();
            pages.add(Map.of("id", "p" + i, "index", String.valueOf(i), "url", p.get(0).getAsString(), "pageName", p.get(1).getAsString()));
        }
        Map<String, Object> r = new HashMap<>();
        r.put("configStamp", 1L);
        r.put("hasConfig", true);
        r.put("configContent", Map.of("authoritied_tabs", List.of(Map.of("pages", pages))));
        return r;
    }

    private static String enterpriseOf(Store store, String mdn) {
        JsonObject user = store.user(mdn);
        return user == null ? "" : str(user, "enterpriseId");
    }

    private static int num(JsonObject o, String k, int dflt) {
        return o != null && o.has(k) ? o.get(k).getAsInt() : dflt;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
