package com.vallalor.android.mts.client.biz.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;

import org.junit.Test;

import java.util.List;

/** Searching reports, replies and praises, and the sanitation build's event report. */
public class WorkReplyTest extends FieldTest {

    /** The sanitation build (enterprise version 4), the phone at its spot: a new event report from the work list. */
    private Activity newSanitationEvent() throws Exception {
        server.store.object("login").addProperty("enterpriseVersion", 4);
        standAt(31.2300, 121.4700);
        Activity works = openModule("MTS_MYWORK");
        click(works, "新建");
        return child(works);
    }

    /** J-WORK-5: search the reports by name and tag; the found report opens. */
    @Test
    public void searchReports() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        click(works, "搜索");
        Activity search = child(works);
        type(search.findViewById(R.id.edt_work_name), "report");
        click(search, "标签");
        Activity tags = child(search);
        click(tags, "Urgent");
        click(tags, "确定");
        back(tags);
        click(search, "搜索");
        Activity found = child(search);
        until(found, "Daily work report 14 Nov");
        List<String> shown = texts(found.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Daily work report 14 Nov"));
        assertTrue(!shown.contains("Shop opening survey"));
        clickRow(listWith(found.getWindow().getDecorView(), "W0001"), "W0001");
        later(800);
        assertTrue(texts(child(found).getWindow().getDecorView()).contains("编号: W0001"));
    }

    /** J-WORK-6: reply to a report and praise a reply. */
    @Test
    public void replyAndPraise() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        until(works, "W0001");
        clickRow(listWith(works.getWindow().getDecorView(), "W0001"), "W0001");
        later(800);
        Activity detail = child(works);
        click(detail, "回复");
        Activity reply = child(detail);
        type(reply.findViewById(R.id.edt_text), "Please also check the drinks shelf");
        click(reply, "提交");
        clickInDialog("确定");
        later(1200);
        assertTrue(reply.isFinishing());
        resume(detail);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Please also check the drinks shelf"));
        JsonObject posted = server.store.find("workReplies", "content", "Please also check the drinks shelf");
        assertEquals("Zhang Wei", str(posted, "creator"));
        assertEquals(2, server.store.find("works", "id", "w1").get("replyNumber").getAsInt());
        android.widget.AdapterView<?> replies = listWith(detail.getWindow().getDecorView(), "Good work, thanks");
        find(replies.getChildAt(replies.getChildCount() - 2), "0").performClick();
        later(800);
        assertEquals("[点赞成功]", toast().toString());
        assertEquals("[\"" + MDN + "\"]", server.store.find("workReplies", "id", "r1").get("praisers").toString());
    }

    /** J-WORK-7: the sanitation build's event report needs a location and a photo before it goes. */
    @Test
    public void sanitationEvent() throws Exception {
        Activity event = newSanitationEvent();
        typeAt(event, "事件名称", "Overflowing bin");
        typeAt(event, "事件描述", "Bin at the bus stop is full");
        click(event, "提交");
        clickInDialog("确定");
        assertTrue(dialogTexts().contains("必须上传位置信息"));
        clickInDialog("确定");
        click(event, "定位");
        for (int i = 0; i < 100 && dialogTexts().contains("正在获取当前位置..."); i++) later(100);
        Thread.sleep(1000); // the button takes one click a second
        click(event, "提交");
        clickInDialog("确定");
        assertTrue(dialogTexts().contains("至少上传一张图片"));
        clickInDialog("确定");
        click(event, "拍照");
        photo(event, "bin.jpg");
        Thread.sleep(1000);
        click(event, "提交");
        clickInDialog("确定");
        later(1500);
        assertTrue(event.isFinishing());
        JsonObject work = server.store.find("works", "name", "Overflowing bin");
        assertEquals("Bin at the bus stop is full", str(work, "content"));
        assertEquals(31.23, work.get("rlatitude").getAsDouble(), 0.001);
        assertEquals("bin.jpg", str(work.getAsJsonArray("pics").get(0).getAsJsonObject(), "file_name"));
    }

    /** The sanitation event report sends the accuracy of its location fix along with the point. */
    @Test
    public void sanitationEventSendsAccuracy() throws Exception {
        Activity event = newSanitationEvent();
        typeAt(event, "事件名称", "Broken lamp");
        click(event, "定位");
        for (int i = 0; i < 100 && dialogTexts().contains("正在获取当前位置..."); i++) later(100);
        click(event, "拍照");
        photo(event, "lamp.jpg");
        Thread.sleep(1000); // the button takes one click a second
        click(event, "提交");
        clickInDialog("确定");
        until("the event on the server", () -> server.store.find("works", "name", "Broken lamp") != null, 30000);
        assertEquals(25, server.store.find("works", "name", "Broken lamp").get("accuracy").getAsInt());
    }

    /** A tag name wider than the screen, listed after short tags, gets a row of its own in the tag picker. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void longTagInPicker() throws Exception {
        JsonObject tag = new JsonObject();
        tag.addProperty("id", "tag4");
        tag.addProperty("name", "Waiting for the regional manager to approve the replacement order");
        tag.addProperty("status", 1);
        server.store.add("tags", tag);
        Activity works = openModule("MTS_MYWORK");
        click(works, "搜索");
        Activity search = child(works);
        click(search, "标签");
        Activity tags = child(search);
        later(300);
        android.view.ViewGroup view = tags.findViewById(R.id.tagview);
        assertEquals(3, view.getChildCount());
        assertTrue(view.getChildAt(2).getTop() > view.getChildAt(0).getTop());
    }

    /** A new sanitation event keeps what was typed when the screen is rebuilt, e.g. on rotation. */
    @Test
    public void sanitationEventKeepsTextOnRotation() throws Exception {
        server.store.object("login").addProperty("enterpriseVersion", 4);
        Activity works = openModule("MTS_MYWORK");
        click(works, "新建");
        Activity event = child(works);
        typeAt(event, "事件名称", "Overflowing bin");
        event = recreate(event);
        assertTrue(texts(event.getWindow().getDecorView()).contains("Overflowing bin"));
    }
}
