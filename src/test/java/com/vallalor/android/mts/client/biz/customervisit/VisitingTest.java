package com.vallalor.android.mts.client.biz.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Grouped;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Visits in progress: a normal and a grouped visit recorded and ended, and the checks of ending. */
public class VisitingTest extends CustomerTestBase {

    /** J-CUST-4: the ongoing visit with a template, summary, photo, tag and the important flag, saved and ended. */
    @Test
    public void normalVisitIsRecordedAndEnded() throws Exception {
        openVisit("c2");
        Activity list = customers();
        list.findViewById(R.id.layout_customer_visiting).performClick();
        Activity v = nextOf(list);
        pump(500);
        click(v, "模板");
        Activity sel = nextOf(v);
        until(() -> listWith(sel.getWindow().getDecorView(), "Quick visit note") != null);
        clickRow((ListView) sel.findViewById(R.id.listView), "Quick visit note");
        pump(500);
        back(sel);
        Activity form = nextOf(v);
        typeAt(form, "Findings", "Shelf restocked");
        form.onBackPressed();
        back(form);
        click(v, "总结");
        type(v.findViewById(R.id.view_content), "Met the owner");
        click(v, "拍照");
        Intent camera = shadowOf(v).getNextStartedActivity();
        File photo = new File(app.getExternalCacheDir(), "door.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        result(v, camera, 31, new Intent().putExtra("Intent_Return_PhotoPath", photo.getPath()));
        click(v, "Urgent");
        click(v, "普通拜访");
        click(v, "保存");
        until(() -> toast().contains("保存成功"));
        click(v, "结束拜访");
        clickInDialog("结束拜访?");
        locateUntil("提交数据");
        clickInDialog("提交数据");
        until(v::isFinishing);
        JsonObject visit = server.store.find("visits", "logId", "v-open");
        assertEquals(1, visit.get("status").getAsInt());
        assertEquals("Met the owner", visit.get("summary").getAsString());
        assertEquals(1, visit.get("important").getAsInt());
        assertEquals("Urgent", visit.getAsJsonArray("selectedTags").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Shelf restocked", visit.getAsJsonArray("visitResults").get(0).getAsJsonObject()
                .getAsJsonArray("contents").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, visit.getAsJsonArray("pics").size());
    }

    /** J-CUST-5: a grouped visit: its template, the stock of a scanned product and a sales report, then its end. */
    @Test
    public void groupedVisitWithStockAndSales() throws Exception {
        Activity d = detail(customers(), "Riverside Supermarket");
        startVisit(d);
        Activity v = nextOf(d);
        pump(500);
        click(v, "Quick visit note");
        Activity form = nextOf(v);
        typeAt(form, "Findings", "Juice sells well");
        form.onBackPressed();
        back(form);
        click(v, "库存上报");
        Activity stock = nextOf(v);
        stock.findViewById(R.id.img_scan_product).performClick();
        pump(300);
        Intent scan = shadowOf(stock).getNextStartedActivity();
        result(stock, scan, 2008, new Intent().putExtra("QRCODE_RESULT", "6901234567892"));
        until(() -> texts(stock.getWindow().getDecorView()).contains("Orange juice 1L"));
        ((EditText) stock.findViewById(R.id.edt_product_number)).setText("24");
        click(stock, "保存");
        click(v, "销售上报");
        Activity sale = nextOf(v);
        click(sale, "添加产品");
        Activity pick = nextOf(sale);
        until(() -> texts(pick.getWindow().getDecorView()).contains("Mineral water 550ml"));
        click(pick, "Mineral water 550ml");
        click(pick, "确定");
        back(pick);
        ((EditText) sale.findViewById(R.id.edt_product_price)).setText("2.5");
        ((EditText) sale.findViewById(R.id.edt_product_number)).setText("10");
        click(sale, "保存");
        resume(v);
        click(v, "Urgent");
        click(v, "结束拜访");
        clickLastInDialog("结束拜访");
        locateUntil("提交数据");
        clickInDialog("提交数据");
        until(v::isFinishing);
        JsonObject visit = server.store.find("visits", "customerId", "c1");
        JsonObject stocked = visit.getAsJsonObject("stockInfo").getAsJsonArray("stockInfoDetails").get(0).getAsJsonObject();
        assertEquals(24, stocked.get("stockCount").getAsInt());
        assertEquals("p1", stocked.getAsJsonObject("product").get("id").getAsString());
        JsonObject sold = visit.getAsJsonObject("saleInfo").getAsJsonArray("saleInfoDetails").get(0).getAsJsonObject();
        assertEquals(10, sold.get("saleVolume").getAsInt());
        assertEquals(2.5, sold.get("productPrice").getAsDouble(), 0.001);
        assertEquals("t3", visit.getAsJsonArray("visitResults").get(0).getAsJsonObject().get("templateId").getAsString());
    }

    /** Ending needs a tag while tags are associated, then the required template; the visit stays open. */
    @Test
    public void endingNeedsATagAndTheRequiredTemplate() throws Exception {
        Activity d = detail(customers(), "Riverside Supermarket");
        startVisit(d);
        Activity v = nextOf(d);
        assertEquals(Activity_Visiting_Grouped.class, v.getClass());
        click(v, "结束拜访");
        clickLastInDialog("结束拜访");
        until(() -> toast().contains("请选择关联标签"));
        click(v, "Urgent");
        pump(1000);
        click(v, "结束拜访");
        clickLastInDialog("结束拜访");
        until(() -> dialogTexts().contains("“Quick visit note”需要您完成填写哦!"));
        assertEquals(0, server.store.find("visits", "customerId", "c1").get("status").getAsInt());
    }

    /** A visit that the server no longer has (cancelled by an administrator) ends with that notice. */
    @Test
    public void endingAVisitTheAdminCancelled() throws Exception {
        openVisit("c2");
        Activity list = customers();
        list.findViewById(R.id.layout_customer_visiting).performClick();
        Activity v = nextOf(list);
        server.store.list("visits").remove(0);
        click(v, "Urgent");
        click(v, "结束拜访");
        clickInDialog("结束拜访?");
        locateUntil("提交数据");
        clickInDialog("提交数据");
        until(() -> dialogTexts().contains("该客户拜访已经被管理员取消"));
        clickInDialog("确定");
        assertTrue(v.isFinishing());
        assertFalse(server.store.list("visits").size() > 0);
    }
}
