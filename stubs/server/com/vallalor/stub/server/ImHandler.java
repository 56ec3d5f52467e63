package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Messaging: the user's own profile, the colleagues as messaging contacts (from the seed users;
 * admins are type "2", staff "1") and the registration of picked contacts to the messaging service.
 */
public class ImHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "im/userInfo", c -> {
            JsonObject user = store.user(c.group(1));
            if (user == null) {
                c.fail("用户不存在");
                return;
            }
            JsonObject info = new JsonObject();
            info.add("name", user.get("name"));
            info.addProperty("portraitUri", "");
            c.ok(info);
        });
        router.mts("POST", "im/contacts", c -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : store.list("users")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.add("userId", u.get("id"));
                p.add("name", u.get("name"));
                p.addProperty("pinyin", u.get("name").getAsString().replace(" ", ""));
                p.addProperty("type", u.has("admin") && u.get("admin").getAsBoolean() ? "2" : "1");
                p.add("number", u.get("mdn"));
                p.add("departmentId", u.get("departmentId"));
                p.addProperty("portraitUri", "");
                users.add(p);
            }
            JsonObject r = new JsonObject();
            r.add("users", users);
            c.ok(r);
        });
        router.mts("POST", "im/isRegister", c -> {
            JsonArray list = c.json().has("registerList") ? c.json().getAsJsonArray("registerList") : new JsonArray();
            boolean known = list.size() > 0;
            for (JsonElement e : list) {
                known &= store.find("users", "id", LineHandler.str(e.getAsJsonObject(), "userId")) != null;
            }
            if (known) {
                for (JsonElement e : list) {
                    if (store.find("imAccounts", "userId", LineHandler.str(e.getAsJsonObject(), "userId")) == null) {
                        store.list("imAccounts").add(e);
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("isSucceed", known ? 0 : 1);
            c.ok(r);
        });
    }
}
