package com.vallalor.android.mts.client.biz.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.CustomerTestBase;

import org.junit.Test;

/** Product distribution reports (J-CUST-12). */
public class DistributionTest extends CustomerTestBase {

    /** "新建" on the distribution list: the report form for a store. */
    private Activity newReport(Activity list) throws Exception {
        click(list, "新建");
        Activity report = nextOf(list);
        pump(200);
        return report;
    }

    /** Chooses the store of the report from the customer list. */
    private void chooseStore(Activity report, String name) throws Exception {
        tap(report.findViewById(R.id.layout_customer));
        Activity customers = nextOf(report);
        ListView list = (ListView) customers.findViewById(R.id.pull_customers);
        until(() -> listWith(list, name) != null);
        clickRow(list, name);
        until(customers::isFinishing);
        back(customers);
    }

    /** Types the count of a product row of the report. */
    private static void count(Activity report, String product, String n) {
        typeAt(report, product, n);
    }

    /** J-CUST-12: a distribution report for a store, listed and opened again. */
    @Test
    public void reportProductDistributionForAStore() throws Exception {
        Activity list = openModule("MTS_DISTRIBUTION");
        pump(500);
        Activity report = newReport(list);
        chooseStore(report, "Corner Store No. 5");
        typeAt(report, "经销商", "East Wholesale");
        typeAt(report, "本品进店sku数", "3");
        typeAt(report, "竞品进店sku数", "5");
        count(report, "Orange juice 1L", "12");
        count(report, "Mineral water 550ml", "6");
        click(report, "提交");
        clickInDialog("确定");
        until(report::isFinishing);
        back(report);
        JsonObject d = server.store.list("distributions").get(0).getAsJsonObject();
        assertEquals("c2", d.get("customerId").getAsString());
        assertEquals("East Wholesale", d.getAsJsonObject("defaultReport").get("distributor").getAsString());
        assertEquals(2, d.getAsJsonArray("distributionProducts").size());
        ListView reports = (ListView) list.findViewById(R.id.pull_main);
        until(() -> listWith(reports, "Corner Store No. 5") != null);
        clickRow(reports, "Corner Store No. 5");
        Activity shown = nextOf(list);
        java.util.List<String> texts = texts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("East Wholesale") && texts.contains("12") && texts.contains("5 Market Street"));
    }

    /** A report needs its store, and product counts in the configured form (at most four digits). */
    @Test
    public void reportNeedsAStoreAndValidCounts() throws Exception {
        Activity list = openModule("MTS_DISTRIBUTION");
        pump(500);
        Activity report = newReport(list);
        click(report, "提交");
        assertTrue(toast().contains("请填写:门店"));
        chooseStore(report, "Corner Store No. 5");
        count(report, "Orange juice 1L", "123456");
        pump(1000);
        click(report, "提交");
        assertTrue(toast().contains("请输入铺货数量"));
        assertEquals(0, server.store.list("distributions").size());
    }
}
