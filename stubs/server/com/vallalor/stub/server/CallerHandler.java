package com.vallalor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Caller card data: the customers of the enterprise with their phone, group, last visit and sales. */
public class CallerHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "callerDisplay", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : store.list("customers")) {
                JsonObject cu = e.getAsJsonObject();
                Map<String, Object> d = new HashMap<>();
                d.put("id", NoticeHandler.str(cu, "id"));
                d.put("name", NoticeHandler.str(cu, "name"));
                // The app keeps the mobile numbers of a comma-separated phone field.
                String mobile = NoticeHandler.str(cu, "mobile");
                d.put("phone", mobile.isEmpty() ? NoticeHandler.str(cu, "telephone") : mobile + "," + NoticeHandler.str(cu, "telephone"));
                d.put("address", NoticeHandler.str(cu, "address"));
                d.put("group", NoticeHandler.str(cu, "groupName"));
                for (String k : new String[]{"visitNote", "lastSale", "totleSale"}) {
                    if (cu.has(k)) d.put(k, NoticeHandler.str(cu, k));
                }
                for (String k : new String[]{"visitTime", "lastSaleTime"}) {
                    if (cu.has(k)) d.put(k, cu.get(k).getAsLong());
                }
                list.add(d);
            }
            c.ok(Map.of("callerDisplays", list));
        });
    }
}
