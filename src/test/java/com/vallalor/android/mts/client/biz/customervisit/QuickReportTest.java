package com.vallalor.android.mts.client.biz.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;

import org.junit.Test;

/** Quick stock and sales reports of the home grid (J-CUST-11). */
public class QuickReportTest extends CustomerTestBase {

    /** Picks the customer of a report screen from the customer picker. */
    private void pickCustomer(Activity report, String name) throws Exception {
        report.findViewById(R.id.select_customer).performClick();
        Activity pick = nextOf(report);
        until(() -> texts(pick.getWindow().getDecorView()).contains(name));
        click(pick, name);
        pump(200);
    }

    /** J-CUST-11: a stock report (scanned product) and a sales report (chosen product), each for a customer. */
    @Test
    public void quickStockAndSalesReports() throws Exception {
        Activity main = signIn();
        clickModule(main, "MTS_STOCK");
        Activity stock = nextOf(main);
        pickCustomer(stock, "Corner Store No. 5");
        click(stock, "填写库存");
        Activity fill = nextOf(stock);
        fill.findViewById(R.id.img_scan_product).performClick();
        pump(300);
        Intent scan = shadowOf(fill).getNextStartedActivity();
        result(fill, scan, 2008, new Intent().putExtra("QRCODE_RESULT", "6901234567908"));
        until(() -> texts(fill.getWindow().getDecorView()).contains("Mineral water 550ml"));
        ((EditText) fill.findViewById(R.id.edt_product_number)).setText("48");
        click(fill, "保存");
        assertTrue(texts(stock.getWindow().getDecorView()).contains("已填写1种商品，点击修改"));
        click(stock, "提交");
        until(stock::isFinishing);
        JsonObject sr = server.store.list("stockReports").get(0).getAsJsonObject();
        assertEquals("c2", sr.get("customerId").getAsString());
        assertEquals(48, sr.getAsJsonArray("stockInfoDetails").get(0).getAsJsonObject().get("stockCount").getAsInt());

        clickModule(main, "MTS_SALES");
        Activity sales = nextOf(main);
        pickCustomer(sales, "Riverside Supermarket");
        fillSales(sales, "3.2");
        click(sales, "提交");
        until(sales::isFinishing);
        JsonObject sd = server.store.list("saleReports").get(0).getAsJsonObject();
        assertEquals("c1", sd.get("customerId").getAsString());
        assertEquals(15, sd.getAsJsonArray("saleInfoDetails").get(0).getAsJsonObject().get("saleVolume").getAsInt());
    }

    /** Fills a sales report of one product at this price and volume, saved back to the report screen. */
    private void fillSales(Activity sales, String price) throws Exception {
        click(sales, "填写销售");
        Activity sale = nextOf(sales);
        click(sale, "添加产品");
        Activity products = nextOf(sale);
        until(() -> texts(products.getWindow().getDecorView()).contains("Orange juice 1L"));
        click(products, "Orange juice 1L");
        click(products, "确定");
        back(products);
        ((EditText) sale.findViewById(R.id.edt_product_price)).setText(price);
        ((EditText) sale.findViewById(R.id.edt_product_number)).setText("15");
        click(sale, "保存");
        back(sale);
    }

    /** Sales filled for one customer, then another customer chosen: the sales go to the customer chosen last. */
    @Test
    public void salesGoToTheCustomerChosenLast() throws Exception {
        Activity sales = openModule("MTS_SALES");
        pump(300);
        pickCustomer(sales, "Riverside Supermarket");
        fillSales(sales, "3.2");
        pickCustomer(sales, "Corner Store No. 5");
        click(sales, "提交");
        until(sales::isFinishing);
        assertEquals("c2", server.store.list("saleReports").get(0).getAsJsonObject().get("customerId").getAsString());
    }

    /** A price typed as far as its decimal point only is no number yet: the report goes on. */
    @Test
    public void salesPriceTypedAsAPointOnly() throws Exception {
        Activity sales = openModule("MTS_SALES");
        pump(300);
        pickCustomer(sales, "Riverside Supermarket");
        fillSales(sales, ".");
        click(sales, "提交");
        until(sales::isFinishing);
        assertEquals(15, server.store.list("saleReports").get(0).getAsJsonObject()
                .getAsJsonArray("saleInfoDetails").get(0).getAsJsonObject().get("saleVolume").getAsInt());
    }

    /** A report needs its customer first, and is not sent empty. */
    @Test
    public void reportNeedsACustomerAndContent() throws Exception {
        Activity stock = openModule("MTS_STOCK");
        pump(300);
        click(stock, "填写库存");
        assertTrue(toast().contains("请先选择客户"));
        click(stock, "提交");
        assertTrue(toast().contains("请选择客户并填写库存"));
        pickCustomer(stock, "Corner Store No. 5");
        pump(1000);
        click(stock, "提交");
        assertTrue(toast().contains("请选择客户并填写库存"));
        assertEquals(0, server.store.list("stockReports").size());
    }
}
