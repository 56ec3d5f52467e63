package com.vallalor.android.mts.client.biz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.FieldTest;

import org.junit.Test;

import java.util.List;

/** Tasks: handling, face and location checks, sending back, completed tasks, references. */
public class TaskTest extends FieldTest {

    /** Opens the task of this name from the task list (MTS_TASK) and returns its overview. */
    private Activity overview(Activity tasks, String name) throws Exception {
        clickItem(tasks, name);
        later(300);
        return child(tasks);
    }

    /** Handles the task from its overview ("办理"): returns the detail screen once it has had this long to load. */
    private Activity handle(Activity overview, long millis) throws Exception {
        click(overview, "办理");
        later(millis);
        return child(overview);
    }

    /** Types the completion text on the detail screen and opens the template items ("模板内容"). */
    private Activity templateForm(Activity detail, String completion) throws Exception {
        typeAt(detail, "完成情况", completion);
        click(detail, "模板内容");
        return child(detail);
    }

    /** Leaves the template form and submits the task from its detail screen: "提交成功". */
    private void submit(Activity form, Activity detail) throws Exception {
        form.onBackPressed();
        back(form);
        click(detail, "提交");
        clickInDialog("确定");
        later(1500);
        assertEquals("[提交成功]", toast().toString());
    }

    /** J-WORK-9: an assigned task handled from the task list: overview, completion text, template items, submitted. */
    @Test
    public void handleAssignedTask() throws Exception {
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Check the juice shelf");
        Activity overview = overview(tasks, "Check the juice shelf");
        assertTrue(texts(overview.getWindow().getDecorView()).contains("Count the facings and photograph the shelf"));
        Activity detail = handle(overview, 800);
        Activity form = templateForm(detail, "Facings counted: 12");
        typeAt(form, "Remarks", "Shelf tidy");
        click(form, "Shelf condition");
        Activity single = child(form);
        clickRow((AdapterView<?>) single.findViewById(R.id.listView), "Good");
        back(single);
        submit(form, detail);
        assertEquals(1, server.store.find("tasks", "id", "k1").get("status").getAsInt());
        JsonObject result = server.store.find("taskResults", "id", "k1");
        assertEquals("Facings counted: 12", str(result, "content"));
        assertEquals("[{\"type\":1,\"content\":\"Shelf tidy\",\"columnId\":\"t1i1\"},{\"type\":2,\"content\":\"0\",\"columnId\":\"t1i2\"}]",
                result.get("contents").toString());
        back(detail);
        back(overview);
        later(800);
        assertFalse(texts(tasks.getWindow().getDecorView()).contains("Check the juice shelf"));
    }

    /** A submitted task is reported once: one "提交成功", not one more for the local copy's removal. */
    @Test
    public void submittedTaskIsReportedOnce() throws Exception {
        server.store.add("templates", JsonParser.parseString("{\"id\":\"t8\",\"title\":\"Note\",\"descr\":\"A note\",\"type\":2,\"addTime\":1700000000000,\"items\":["
                + "{\"id\":\"t8i1\",\"type\":1,\"name\":\"Note\",\"required\":0}]}").getAsJsonObject());
        server.store.add("tasks", JsonParser.parseString("{\"id\":\"k8\",\"mdn\":\"13800000001\",\"status\":0,\"name\":\"Close the shop\",\"descr\":\"Evening\",\"templateId\":\"t8\","
                + "\"createrName\":\"Li Na\",\"editTime\":1700300000000,\"endTime\":4102444800000,\"locationFlag\":0,\"faceRecognize\":0,\"transferFlag\":0}").getAsJsonObject());
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Close the shop");
        Activity detail = handle(overview(tasks, "Close the shop"), 800);
        submit(templateForm(detail, "Closed"), detail);
        long shown = org.robolectric.Shadows.shadowOf(app).getShownToasts().stream().filter(t -> texts(t.getView()).contains("提交成功")).count();
        assertEquals(1, shown);
    }

    /** A task that asks for a location and a face check: refused without a location; a weak face match offers a retry. */
    @Test
    public void locationAndFaceCheck() throws Exception {
        standAt(31.2240, 121.4690);
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Check the juice shelf");
        Activity overview = overview(tasks, "Confirm store opening hours");
        Activity detail = handle(overview, 500);
        click(detail, "提交");
        assertTrue(dialogTexts().contains("请在提交任务前进行定位"));
        clickInDialog("确定");
        click(detail, "定位");
        for (int i = 0; i < 100 && dialogTexts().contains("正在获取当前位置..."); i++) later(100);
        click(detail, "提交");
        face(detail, 50);
        assertTrue(dialogTexts().contains("核实身份失败，确定要提交任务？"));
        clickInDialog("重新验证");
        face(detail, 88);
        later(1500);
        JsonObject result = server.store.find("taskResults", "id", "k2");
        assertEquals(1, result.getAsJsonObject("faceRecognizeResult").get("result").getAsInt());
        assertEquals(31.224, result.get("rlatitude").getAsDouble(), 0.001);
    }

    /** J-WORK-10: a task sent back with a reason; an empty reason is refused first. */
    @Test
    public void sendBackTask() throws Exception {
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Check the juice shelf");
        Activity overview = overview(tasks, "Confirm store opening hours");
        click(overview, "退回");
        Activity back = child(overview);
        click(back, "退回");
        clickInDialog("退回");
        assertTrue(dialogTexts().contains("退回原因不能为空,请填写"));
        clickInDialog("确定");
        assertEquals(0, server.store.find("tasks", "id", "k2").get("status").getAsInt());
        type(back.findViewById(R.id.edt_content), "Store closed for renovation");
        Thread.sleep(1000); // the button takes one click a second
        click(back, "退回");
        clickInDialog("退回");
        later(1000);
        JsonObject task = server.store.find("tasks", "id", "k2");
        assertEquals(2, task.get("status").getAsInt());
        assertEquals("Store closed for renovation", str(task, "sendbackReason"));
        back(back);
        assertTrue(overview.isFinishing());
        back(overview);
        later(800);
        assertFalse(texts(tasks.getWindow().getDecorView()).contains("Confirm store opening hours"));
    }
    /** A task whose template repeats a group of plain items is submitted with its rows. */
    @Test
    public void submitTaskWithRepeatedRows() throws Exception {
        server.store.add("templates", JsonParser.parseString("{\"id\":\"t9\",\"title\":\"Meter round\",\"descr\":\"Meters in the basement\",\"type\":2,\"addTime\":1700000000000,\"items\":["
                + "{\"id\":\"t9i1\",\"type\":4,\"name\":\"Meter readings\",\"required\":0,\"repeatedItems\":[{\"id\":\"t9i1c1\",\"type\":1,\"name\":\"Meter\",\"required\":1}]}]}").getAsJsonObject());
        server.store.add("tasks", JsonParser.parseString("{\"id\":\"k9\",\"mdn\":\"13800000001\",\"status\":0,\"name\":\"Read the meters\",\"descr\":\"Basement\",\"templateId\":\"t9\","
                + "\"createrName\":\"Li Na\",\"editTime\":1700300000000,\"endTime\":4102444800000,\"locationFlag\":0,\"faceRecognize\":0,\"transferFlag\":0}").getAsJsonObject());
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Read the meters");
        Activity overview = overview(tasks, "Read the meters");
        Activity detail = handle(overview, 800);
        Activity form = templateForm(detail, "Meters read");
        click(form, "Meter readings");
        Activity rows = child(form);
        click(rows, "新增");
        Activity row = child(rows);
        typeAt(row, "Meter", "M-1");
        row.onBackPressed();
        back(row);
        rows.onBackPressed();
        back(rows);
        submit(form, detail);
        JsonObject result = server.store.find("taskResults", "id", "k9");
        assertTrue(result.get("repeatedContents").toString(), result.get("repeatedContents").toString().contains("\"content\":\"M-1\""));
    }
}
