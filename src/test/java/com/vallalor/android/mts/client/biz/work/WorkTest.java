package com.vallalor.android.mts.client.biz.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.ui.activity.TabActivity_Works;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkTest extends FieldTest {
    Activity dev(Class<? extends Activity> c) {
        C.GetInstance().setPhoneNumber(app, MDN);
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    /** J-WORK-3: a photo report from the home grid: the camera's photo is uploaded with the report. */
    @Test
    public void quickPhotoReport() throws Exception {
        long t0 = System.currentTimeMillis();
        Activity main = signIn();
        System.out.println("GRID ok " + (System.currentTimeMillis() - t0));
        android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.gridview);
        clickRow(grid, "拍照汇报");
        Activity detail = child(main);
        settle(300);
        System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()));
        Intent camera = shadowOf(detail).getNextStartedActivity();
        System.out.println("CAMERA " + camera + dialogTexts());
        java.io.File photo = new java.io.File(app.getExternalCacheDir(), "shelf.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        result(detail, camera, 31, new Intent().putExtra("Intent_Return_PhotoPath", photo.getPath()));
        System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()) + " TOAST " + toast() + " pics " + ((com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos) detail.findViewById(R.id.view_photos)).getPics().size());
        click(detail, "提交");
        clickInDialog("确定");
        settle(2000);
        System.out.println("DIALOG " + dialogTexts() + " TOAST " + toast());
        System.out.println("FIN " + detail.isFinishing() + " works " + server.store.list("works").size());
        System.out.println("LAST " + server.store.list("works").get(2));
        System.out.println("OSS " + server.store.objects(null, ""));
    }

    /** J-WORK-4: a text report kept in the draft box, reopened from it, then deleted. */
    @Test
    public void draftBox() throws Exception {
        Activity main = signIn();
        android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.gridview);
        clickRow(grid, "文字汇报");
        Activity detail = child(main);
        typeAt(detail, "完成情况", "Shelf half empty");
        click(detail, "暂存");
        System.out.println("TOAST " + toast());
        detail.finish();
        clickRow(grid, "我的工作");
        Activity works = child(main);
        click(works, "暂存箱");
        settle(500);
        System.out.println("SCREEN " + texts(works.getWindow().getDecorView()));
        String name = ((com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text) detail.findViewById(R.id.view_name)).getText();
        android.widget.AdapterView<?> local = listWith(works.getWindow().getDecorView(), name);
        clickRow(local, name);
        settle(500);
        Activity again = child(works);
        settle(500);
        System.out.println("AGAIN " + texts(again.getWindow().getDecorView()));
        again.finish();
        find(local.getChildAt(0), "删除").performClick();
        clickInDialog("确定");
        settle(500);
        System.out.println("AFTER " + local.getAdapter().getCount() + " " + new com.vallalor.android.mts.client.biz.Interface.imp.WorkResultImp(app).getUnFinishWorkResults());
    }

    /** J-WORK-5: search the reports by name and tag; the found report opens. */
    @Test
    public void searchReports() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        settle(500);
        click(works, "搜索");
        Activity search = child(works);
        type(search.findViewById(R.id.edt_work_name), "report");
        click(search, "标签");
        Activity tags = child(search);
        click(tags, "Urgent");
        click(tags, "确定");
        back(tags);
        System.out.println("SEARCH " + texts(search.getWindow().getDecorView()));
        click(search, "搜索");
        Activity found = child(search);
        later(1000);
        System.out.println("FOUND " + texts(found.getWindow().getDecorView()));
        clickRow(listWith(found.getWindow().getDecorView(), "W0001"), "W0001");
        settle(1000);
        Activity detail = child(found);
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
    }

    /** J-WORK-6: reply to a report and praise a reply. */
    @Test
    public void replyAndPraise() throws Exception {
        Activity works = openModule("MTS_MYWORK");
        settle(500);
        clickRow(listWith(works.getWindow().getDecorView(), "W0001"), "W0001");
        settle(800);
        Activity detail = child(works);
        click(detail, "回复");
        Activity reply = child(detail);
        type(reply.findViewById(R.id.edt_text), "Please also check the drinks shelf");
        click(reply, "提交");
        System.out.println("DIALOG " + dialogTexts());
        clickInDialog("确定");
        later(1200);
        System.out.println("DIALOG " + dialogTexts() + server.store.list("workReplies"));
        System.out.println("TOAST " + toast() + reply.isFinishing());
        resume(detail);
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
        android.widget.AdapterView<?> replies = listWith(detail.getWindow().getDecorView(), "Good work, thanks");
        find(replies.getChildAt(replies.getChildCount() > 2 ? 1 : 0), "0").performClick();
        settle(800);
        System.out.println("TOAST " + toast() + " " + server.store.list("workReplies"));
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
    }

    /** J-WORK-7: the sanitation build's event report: name, description, location and a photo. */
    @Test
    public void sanitationEvent() throws Exception {
        server.store.object("login").addProperty("enterpriseVersion", 4);
        standAt(31.2300, 121.4700);
        Activity works = openModule("MTS_MYWORK");
        click(works, "新建");
        Activity event = child(works);
        System.out.println("SCREEN " + texts(event.getWindow().getDecorView()));
        typeAt(event, "事件名称", "Overflowing bin");
        typeAt(event, "事件描述", "Bin at the bus stop is full");
        click(event, "提交");
        System.out.println("DIALOG " + dialogTexts());
        clickInDialog("确定");
        click(event, "定位");
        later(1500);
        System.out.println("SCREEN " + texts(event.getWindow().getDecorView()) + toast());
        click(event, "提交");
        System.out.println("DIALOG " + dialogTexts());
        clickInDialog("确定");
        click(event, "拍照");
        photo(event, "bin.jpg");
        click(event, "提交");
        System.out.println("DIALOG " + dialogTexts());
        later(1500);
        System.out.println("TOAST " + toast() + event.isFinishing() + server.store.list("works").get(2));
    }

    /** J-WORK-2: a report from a template with text, a tag, an @admin and a template item, submitted. */
    @Test
    public void createReportFromTemplate() throws Exception {
        Activity works = dev(TabActivity_Works.class);
        settle(500);
        click(works, "新建");
        Activity create = child(works);
        settle(1000);
        System.out.println("SCREEN " + texts(create.getWindow().getDecorView()));
        clickRow((ListView) create.findViewById(R.id.listView), "Daily work report");
        settle(1000);
        Activity detail = child(create);
        settle(500);
        System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()));
        type(detail.findViewById(R.id.view_content), "Visited Riverside Supermarket");
        click(detail, "Urgent");
        click(detail, "@");
        Activity admins = child(detail);
        settle(1000);
        System.out.println("SCREEN " + texts(admins.getWindow().getDecorView()));
        clickRow((ListView) admins.findViewById(R.id.adminlistview), "Li Na");
        click(admins, "完成");
        back(admins);
        detail.findViewById(R.id.layout_template).performClick();
        Activity form = child(detail);
        System.out.println("SCREEN " + texts(form.getWindow().getDecorView()));
        typeAt(form, "Work done", "Restocked the juice shelf");
        form.onBackPressed();
        back(form);
        System.out.println("SCREEN " + texts(detail.getWindow().getDecorView()) + " TOAST " + toast() + " pics " + ((com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos) detail.findViewById(R.id.view_photos)).getPics().size());
        click(detail, "提交");
        System.out.println("DIALOG " + dialogTexts());
        clickInDialog("确定");
        settle(1500);
        System.out.println("DIALOG " + dialogTexts());
        System.out.println("FIN " + detail.isFinishing() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
