package com.vallalor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Company contacts: the colleagues (outworkers) download and the department tree. */
public class ContactHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "outworkers", c -> {
            JsonObject me = store.user(c.group(1));
            String enterprise = me == null ? null : NoticeHandler.str(me, "enterpriseId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (enterprise != null && !enterprise.equals(NoticeHandler.str(u, "enterpriseId"))) continue;
                Map<String, Object> w = new HashMap<>();
                for (String k : new String[]{"id", "name", "sortId", "departmentId", "departmentName", "duty", "email", "enterpriseId"}) {
                    w.put(k, NoticeHandler.str(u, k));
                }
                w.put("number", NoticeHandler.str(u, "mdn"));
                // 1 adds or updates the colleague, 2 (a user that left) deletes it.
                w.put("status", u.has("status") && u.get("status").getAsInt() == 0 ? 2 : 1);
                w.put("mobileType", u.has("mobileType") ? u.get("mobileType").getAsInt() : 1);
                w.put("talkStatus", u.has("talkStatus") ? u.get("talkStatus").getAsInt() : 0);
                list.add(w);
            }
            c.ok(Map.of("outworkers", list));
        });
        router.mts("GET", "organizations", c -> {
            JsonObject root = null;
            for (JsonElement e : store.list("departments")) {
                if (NoticeHandler.str(e.getAsJsonObject(), "parentId").isEmpty()) root = e.getAsJsonObject();
            }
            c.ok(root == null ? null : tree(store, root));
        });
    }

    private static Map<String, Object> tree(Store store, JsonObject dept) {
        Map<String, Object> o = new HashMap<>();
        o.put("id", NoticeHandler.str(dept, "id"));
        o.put("name", NoticeHandler.str(dept, "name"));
        List<Map<String, Object>> children = new ArrayList<>();
        for (JsonElement e : store.list("departments")) {
            if (NoticeHandler.str(e.getAsJsonObject(), "parentId").equals(o.get("id"))) children.add(tree(store, e.getAsJsonObject()));
        }
        o.put("children", children);
        return o;
    }
}
