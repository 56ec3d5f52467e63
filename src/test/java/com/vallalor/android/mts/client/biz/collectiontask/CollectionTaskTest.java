package com.vallalor.android.mts.client.biz.collectiontask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.collectiontask.ui.TabActivity_CollectionTask;
import com.vallalor.android.mts.client.biz.work.FieldTest;

import org.junit.Test;

import java.util.List;

public class CollectionTaskTest extends FieldTest {

    /**
     * J-WORK-13: sanitation collection tasks: open and overdue lists, finishing one needs a photo
     * and, as the task asks, a face check (the tab screen has no caller: opened by its intent).
     */
    @Test
    public void collectionTask() throws Exception {
        server.store.object("login").addProperty("enterpriseVersion", 4);
        Activity main = signIn();
        main.startActivity(new Intent(main, TabActivity_CollectionTask.class));
        Activity tabs = child(main);
        until(tabs, "Kitchen waste pickup");
        click(tabs, "逾期");
        later(800);
        List<String> lists = texts(tabs.getWindow().getDecorView());
        assertTrue(lists.toString(), lists.containsAll(List.of("Kitchen waste pickup", "Bulky waste pickup")));
        click(tabs, "未处理");
        clickItem(tabs, "Kitchen waste pickup");
        later(300);
        Activity overview = child(tabs);
        assertTrue(texts(overview.getWindow().getDecorView()).contains("商家描述： Kitchen waste, about 60 kg"));
        click(overview, "办理");
        Activity detail = child(overview);
        type(detail.findViewById(R.id.view_content), "Two bins emptied");
        click(detail, "提交");
        face(detail, 88);
        assertTrue(dialogTexts().contains("请至少上传一张照片"));
        clickInDialog("确定");
        click(detail, "拍照");
        photo(detail, "bins.jpg");
        click(detail, "提交");
        face(detail, 88);
        later(1500);
        assertTrue(detail.isFinishing());
        assertEquals(1, server.store.find("collectionTasks", "id", "ct1").get("status").getAsInt());
        JsonObject result = server.store.find("taskResults", "id", "ct1");
        assertEquals("Two bins emptied", str(result, "content"));
        assertEquals("bins.jpg", str(result.getAsJsonArray("pics").get(0).getAsJsonObject(), "file_name"));
        assertEquals(1, result.getAsJsonObject("faceRecognizeResult").get("result").getAsInt());
        back(detail);
        back(overview);
        later(800);
        lists = texts(tabs.getWindow().getDecorView());
        // the emptied list keeps no old row under its tip
        assertTrue(lists.toString(), lists.contains("暂无数据") && !lists.contains("Kitchen waste pickup"));
    }

    /** The overview of the open collection task "Kitchen waste pickup" of a sanitation user. */
    private Activity overview() throws Exception {
        server.store.object("login").addProperty("enterpriseVersion", 4);
        Activity main = signIn();
        main.startActivity(new Intent(main, TabActivity_CollectionTask.class));
        Activity tabs = child(main);
        until(tabs, "Kitchen waste pickup");
        clickItem(tabs, "Kitchen waste pickup");
        later(300);
        return child(tabs);
    }

    /** A photo taken for a collection task stays when the system rebuilds the screen, and is submitted. */
    @Test
    public void photoSurvivesRecreation() throws Exception {
        Activity overview = overview();
        click(overview, "办理");
        Activity detail = child(overview);
        click(detail, "拍照");
        photo(detail, "bins.jpg");
        detail = recreate(detail);
        click(detail, "提交");
        face(detail, 88);
        later(1500);
        assertTrue(dialogTexts().toString(), detail.isFinishing());
        JsonObject result = server.store.find("taskResults", "id", "ct1");
        assertEquals("bins.jpg", str(result.getAsJsonArray("pics").get(0).getAsJsonObject(), "file_name"));
    }

    /** The text and photo of a collection task left with back are shown again when the task is reopened. */
    @Test
    public void leftTaskShowsItsTextAndPhotoAgain() throws Exception {
        Activity overview = overview();
        click(overview, "办理");
        Activity detail = child(overview);
        type(detail.findViewById(R.id.view_content), "Two bins emptied");
        click(detail, "拍照");
        photo(detail, "bins.jpg");
        detail.onBackPressed();
        later(500);
        assertTrue(detail.isFinishing());
        click(overview, "办理");
        Activity again = child(overview);
        assertEquals("Two bins emptied", ((TextView) again.findViewById(R.id.view_content)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.img_add_photo).getVisibility());
    }
}
