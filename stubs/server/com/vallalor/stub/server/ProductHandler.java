package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Products: the product list, stock and sales reports, and product distribution reports. */
public class ProductHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("POST", "product/search", c -> {
            JsonObject body = c.json();
            String name = CustomerHandler.str(body, "productName");
            int offset = CustomerHandler.num(body.get("offset"), 0);
            int limit = CustomerHandler.num(body.get("limit"), 20);
            JsonArray page = new JsonArray();
            int i = 0;
            for (JsonElement e : store.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!name.isEmpty() && !CustomerHandler.str(p, "name").contains(name)) continue;
                if (i++ < offset || page.size() >= limit) continue;
                JsonObject out = new JsonObject();
                CustomerHandler.copy(p, out, "id", "name", "spec");
                page.add(out);
            }
            c.ok(Map.of("products", page));
        });
        router.mts("POST", "stock", c -> report(c, store, "stockReports"));
        router.mts("POST", "sales", c -> report(c, store, "saleReports"));

        router.mts("GET", "distribution/setting", c -> c.ok(store.object("distributionSetting")));
        router.mts("GET", "distribution/list", c -> {
            long max = CustomerHandler.num(c.param("maxTime"), 0L);
            int limit = CustomerHandler.num(c.param("limit"), 20);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("distributions")) {
                JsonObject d = e.getAsJsonObject();
                if (!CustomerHandler.str(d, "mdn").equals(c.group(1))) continue;
                if (max > 0 && d.get("createTime").getAsLong() >= max) continue;
                mine.add(d);
            }
            mine.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject d : mine.subList(0, Math.min(limit, mine.size()))) {
                JsonObject row = new JsonObject();
                CustomerHandler.copy(d, row, "customerName", "customerId", "disributionId", "createTime");
                CustomerHandler.copy(d.getAsJsonObject("defaultReport"), row, "thisProductNum", "competitorNum");
                out.add(row);
            }
            c.ok(Map.of("distributionList", out));
        });
        router.mts("GET", "distribution/detail", c -> {
            JsonObject d = store.find("distributions", "disributionId", c.param("disributionId"));
            if (d == null) {
                c.fail("铺货记录不存在");
                return;
            }
            JsonObject cust = store.find("customers", "id", CustomerHandler.str(d, "customerId"));
            JsonObject basic = new JsonObject();
            basic.add("customerName", d.get("customerName"));
            if (cust != null) {
                basic.add("customerType", cust.get("type"));
                basic.add("customerAddress", cust.get("address"));
            }
            CustomerHandler.copy(d.getAsJsonObject("defaultReport"), basic, "distributor", "thisProductNum", "competitorNum");
            JsonObject res = new JsonObject();
            res.add("basicInfo", basic);
            res.add("distributionProducts", d.has("distributionProducts") ? d.get("distributionProducts") : new JsonArray());
            res.add("distributionPics", d.has("distributionPics") ? d.get("distributionPics") : new JsonArray());
            c.ok(res);
        });
        router.mts("POST", "distribution/commit", c -> {
            JsonObject body = c.json();
            JsonObject report = body.has("defaultReport") ? body.getAsJsonObject("defaultReport") : new JsonObject();
            JsonObject cust = store.find("customers", "id", CustomerHandler.str(report, "customerId"));
            if (cust == null) {
                c.fail("客户不存在");
                return;
            }
            body.addProperty("disributionId", store.nextId());
            body.addProperty("mdn", c.group(1));
            body.add("customerId", cust.get("id"));
            body.add("customerName", cust.get("name"));
            body.addProperty("createTime", System.currentTimeMillis());
            store.list("distributions").add(body);
            c.ok(new JsonObject());
        });
    }

    /** Keeps a stock or sales report of the user. */
    private static void report(Router.Call c, Store store, String list) throws Exception {
        JsonObject body = c.json();
        if (store.find("customers", "id", CustomerHandler.str(body, "customerId")) == null) {
            c.fail("客户不存在");
            return;
        }
        body.addProperty("mdn", c.group(1));
        body.addProperty("reportTime", System.currentTimeMillis());
        store.list(list).add(body);
        c.ok(new JsonObject());
    }
}
