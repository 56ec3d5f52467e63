package com.vallalor.android.mts.client.biz.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.FieldTest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateTest extends FieldTest {

    /** What a scanner or camera screen started from the form returns: its code, the item id it was given. */
    private void returned(Activity form, int code, Intent data) throws Exception {
        Intent started = shadowOf(form).getNextStartedActivity();
        if (started == null) throw new AssertionError("nothing started: " + dialogTexts() + toast());
        data.putExtra("INTENT_RESULT_EXTRA", started.getStringExtra("INTENT_RESULT_EXTRA"));
        result(form, started, code, data);
    }

    /** J-WORK-8: a template's items filled through their screens; the report carries every answer. */
    @Test
    public void fillTemplateItems() throws Exception {
        standAt(31.2304, 121.4737);
        Activity works = openModule("MTS_MYWORK");
        click(works, "新建");
        Activity create = child(works);
        until(create, "Site inspection form");
        clickRow((AdapterView<?>) create.findViewById(R.id.listView), "Site inspection form");
        later(800);
        Activity detail = child(create);
        detail.findViewById(R.id.layout_template).performClick();
        Activity form = child(detail);
        typeAt(form, "Findings", "Valve 7 leaking");
        typeAt(form, "Defects found", "2");
        typeAt(form, "Pressure (bar)", "3.5");
        click(form, "Condition");
        Activity single = child(form);
        clickRow((AdapterView<?>) single.findViewById(R.id.listView), "Fair");
        back(single);
        click(form, "Checked parts");
        Activity multi = child(form);
        clickRow((AdapterView<?>) multi.findViewById(R.id.listView), "Valves");
        clickRow((AdapterView<?>) multi.findViewById(R.id.listView), "Gauges");
        click(multi, "完成");
        back(multi);
        click(form, "Asset barcode");
        returned(form, 2008, new Intent().putExtra("QRCODE_RESULT", "ASSET-0042"));
        click(form, "扫描");
        returned(form, 2008, new Intent().putExtra("QRCODE_RESULT", "6901234567892"));
        later(800);
        form.findViewById(R.id.photoView).findViewById(R.id.img).performClick();
        java.io.File f = new java.io.File(app.getExternalCacheDir(), "valve.jpg");
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1});
        returned(form, 31, new Intent().putExtra("Intent_Return_PhotoPath", f.getPath()));
        click(form, "定位");
        for (int i = 0; i < 60 && dialogTexts().contains("正在获取当前位置..."); i++) later(100);
        click(form, "Customer");
        Activity customer = child(form);
        until(customer, "Riverside Supermarket");
        clickItem(customer, "Riverside Supermarket");
        back(customer);
        click(form, "Meter readings");
        Activity rows = child(form);
        click(rows, "新增");
        Activity row = child(rows);
        typeAt(row, "Meter", "M-1");
        typeAt(row, "Value", "12.5");
        row.onBackPressed();
        back(row);
        rows.onBackPressed();
        back(rows);
        form.onBackPressed();
        back(form);
        click(detail, "提交");
        clickInDialog("确定");
        later(2000);
        JsonObject work = server.store.find("works", "templateId", "tw1");
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : work.getAsJsonArray("contents")) answers.put(str(e.getAsJsonObject(), "columnId"), str(e.getAsJsonObject(), "content"));
        assertEquals("Valve 7 leaking", answers.get("tw1i1"));
        assertEquals("2", answers.get("tw1i2"));
        assertEquals("3.5", answers.get("tw1i3"));
        assertEquals("1", answers.get("tw1i5"));
        assertEquals("0&2", answers.get("tw1i6"));
        assertEquals("ASSET-0042", answers.get("tw1i8"));
        assertEquals("c1", answers.get("tw1i9"));
        assertEquals("p1", answers.get("tw1i10"));
        assertTrue(answers.get("tw1i12").startsWith("121.4737&31.2304"));
        assertTrue(answers.get("tw1i7").contains("/oss/ctsi-data/"));
        assertEquals("[{\"index\":1,\"isValidate\":false,\"type\":1,\"content\":\"M-1\",\"columnId\":\"tw1i11c1\"},"
                + "{\"index\":1,\"isValidate\":false,\"type\":6,\"content\":\"12.5\",\"columnId\":\"tw1i11c2\"}]", work.get("repeatedContents").toString());
    }

    /** A required item left empty, then a number that is not one: each stops the report with its item named. */
    @Test
    public void templateRules() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        click(works, "新建");
        Activity create = child(works);
        until(create, "Site inspection form");
        clickRow((AdapterView<?>) create.findViewById(R.id.listView), "Site inspection form");
        later(800);
        Activity detail = child(create);
        click(detail, "提交");
        clickInDialog("确定");
        assertTrue(dialogTexts().contains("请您完善'Findings'"));
        clickInDialog("确定");
        detail.findViewById(R.id.layout_template).performClick();
        Activity form = child(detail);
        typeAt(form, "Findings", "Valve 7 leaking");
        click(form, "Condition");
        Activity single = child(form);
        clickRow((AdapterView<?>) single.findViewById(R.id.listView), "Good");
        back(single);
        typeAt(form, "Pressure (bar)", "3,5");
        form.onBackPressed();
        back(form);
        Thread.sleep(1000); // the button takes one click a second
        click(detail, "提交");
        clickInDialog("确定");
        assertTrue(dialogTexts().contains("请您重新填写'Pressure (bar)'"));
        assertEquals(null, server.store.find("works", "templateId", "tw1"));
    }
}
