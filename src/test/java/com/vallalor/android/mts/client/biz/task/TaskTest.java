package com.vallalor.android.mts.client.biz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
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

    /** J-WORK-9: an assigned task handled from the task list: overview, completion text, template items, submitted. */
    @Test
    public void handleAssignedTask() throws Exception {
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Check the juice shelf");
        Activity overview = overview(tasks, "Check the juice shelf");
        assertTrue(texts(overview.getWindow().getDecorView()).contains("Count the facings and photograph the shelf"));
        click(overview, "办理");
        later(800);
        Activity detail = child(overview);
        typeAt(detail, "完成情况", "Facings counted: 12");
        click(detail, "模板内容");
        Activity form = child(detail);
        typeAt(form, "Remarks", "Shelf tidy");
        click(form, "Shelf condition");
        Activity single = child(form);
        clickRow((AdapterView<?>) single.findViewById(R.id.listView), "Good");
        back(single);
        form.onBackPressed();
        back(form);
        click(detail, "提交");
        clickInDialog("确定");
        later(1500);
        assertEquals("[提交成功]", toast().toString());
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

    /** A task that asks for a location and a face check: refused without a location; a weak face match offers a retry. */
    @Test
    public void locationAndFaceCheck() throws Exception {
        standAt(31.2240, 121.4690);
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Check the juice shelf");
        Activity overview = overview(tasks, "Confirm store opening hours");
        click(overview, "办理");
        later(500);
        Activity detail = child(overview);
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
}
