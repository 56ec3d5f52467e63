package com.vallalor.android.mts.client.biz.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultImp;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;

import org.junit.Test;

import java.util.List;

/** Work reports: the submitted list, a report from a template, a quick photo report, the draft box. */
public class WorkTest extends FieldTest {

    private JsonObject lastWork() {
        return server.store.list("works").get(server.store.list("works").size() - 1).getAsJsonObject();
    }

    /** J-WORK-1: the submitted reports, and one report's detail with its reply. */
    @Test
    public void browseSubmittedReports() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        until(works, "W0001");
        List<String> list = texts(works.getWindow().getDecorView());
        assertTrue(list.containsAll(List.of("Daily work report 14 Nov", "W0001", "Urgent", "Shop opening survey")));
        clickRow(listWith(works.getWindow().getDecorView(), "W0001"), "W0001");
        later(800);
        Activity detail = child(works);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("编号: W0001", "Visited two shops", "Li Na", "Good work, thanks")));
    }

    /** J-WORK-2: a report from a template with text, a tag, an @admin and a template item, submitted. */
    @Test
    public void createReportFromTemplate() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        click(works, "新建");
        Activity create = child(works);
        until(create, "Daily work report");
        clickRow((AdapterView<?>) create.findViewById(R.id.listView), "Daily work report");
        later(800);
        Activity detail = child(create);
        type(detail.findViewById(R.id.view_content), "Visited Riverside Supermarket");
        click(detail, "Urgent");
        click(detail, "@");
        Activity admins = child(detail);
        until(admins, "Li Na");
        clickRow((AdapterView<?>) admins.findViewById(R.id.adminlistview), "Li Na");
        click(admins, "完成");
        back(admins);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("@Li Na"));
        detail.findViewById(R.id.layout_template).performClick();
        Activity form = child(detail);
        typeAt(form, "Work done", "Restocked the juice shelf");
        form.onBackPressed();
        back(form);
        click(detail, "提交");
        clickInDialog("确定");
        later(1000);
        assertTrue(detail.isFinishing());
        JsonObject work = lastWork();
        assertEquals("Daily work report", str(work, "name"));
        assertEquals("t2", str(work, "templateId"));
        assertEquals("Visited Riverside Supermarket", str(work, "content"));
        assertEquals("@Li Na ", str(work, "remind"));
        assertEquals("tag1", str(work.getAsJsonArray("selectedTags").get(0).getAsJsonObject(), "id"));
        JsonObject item = work.getAsJsonArray("contents").get(0).getAsJsonObject();
        assertEquals("t2i1", str(item, "columnId"));
        assertEquals("Restocked the juice shelf", str(item, "content"));
    }

    /** J-WORK-3: a photo report from the home grid: the camera's photo is uploaded with the report. */
    @Test
    public void quickPhotoReport() throws Exception {
        Activity main = signIn();
        clickRow((GridView) main.findViewById(R.id.gridview), "拍照汇报");
        Activity detail = child(main);
        photo(detail, "shelf.jpg");
        click(detail, "提交");
        clickInDialog("确定");
        later(1500);
        assertEquals("[提交成功]", toast().toString());
        JsonObject work = lastWork();
        assertTrue(str(work, "name").startsWith("拍照上报"));
        JsonObject pic = work.getAsJsonArray("pics").get(0).getAsJsonObject();
        assertEquals("shelf.jpg", str(pic, "file_name"));
        assertNotNull(server.store.get("ctsi-data", str(pic, "file_key")));
    }

    /** J-WORK-4: a text report kept in the draft box, reopened from it, then deleted. */
    @Test
    public void draftBox() throws Exception {
        Activity main = signIn();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        clickRow(grid, "文字汇报");
        Activity detail = child(main);
        typeAt(detail, "完成情况", "Shelf half empty");
        click(detail, "暂存");
        assertEquals("[数据已保存]", toast().toString());
        String name = ((Layout_Common_Text) detail.findViewById(R.id.view_name)).getText();
        detail.finish();
        clickRow(grid, "我的工作");
        Activity works = child(main);
        click(works, "暂存箱");
        AdapterView<?> local = listWith(works.getWindow().getDecorView(), name);
        clickRow(local, name);
        later(500);
        Activity again = child(works);
        assertTrue(texts(again.getWindow().getDecorView()).contains("Shelf half empty"));
        again.finish();
        find(local.getChildAt(0), "删除").performClick();
        clickInDialog("确定");
        later(300);
        assertEquals(0, local.getAdapter().getCount());
        assertTrue(new WorkResultImp(app).getUnFinishWorkResults().isEmpty());
    }

    /** A text report located before it is submitted sends the accuracy of its location fix. */
    @Test
    public void textReportSendsAccuracy() throws Exception {
        standAt(31.2300, 121.4700);
        Activity main = signIn();
        clickRow((GridView) main.findViewById(R.id.gridview), "文字汇报");
        Activity detail = child(main);
        typeAt(detail, "完成情况", "Shelf restocked");
        click(detail, "定位");
        for (int i = 0; i < 100 && dialogTexts().contains("正在获取当前位置..."); i++) later(100);
        click(detail, "提交");
        clickInDialog("确定");
        until("the report on the server", () -> server.store.find("works", "content", "Shelf restocked") != null, 30000);
        assertEquals(25, server.store.find("works", "content", "Shelf restocked").get("accuracy").getAsInt());
    }

    /** A new text report keeps what was typed when its screen is rebuilt, e.g. on rotation. */
    @Test
    public void textReportKeepsTextOnRotation() throws Exception {
        Activity main = signIn();
        clickRow((GridView) main.findViewById(R.id.gridview), "文字汇报");
        Activity detail = child(main);
        typeAt(detail, "完成情况", "Shelf half empty");
        detail = recreate(detail);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Shelf half empty"));
    }
}
