package com.vallalor.android.mts.client.biz.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.ui.view.TabActivity_Application;
import com.vallalor.android.mts.client.biz.workflow.FlowAppTest;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Applications to an administrator (MTS_APPLICATION): sending, tracking, rating. */
public class ApplicationTest extends FlowAppTest {

    private Activity openApplications() throws Exception {
        Activity tabs = openModule("MTS_APPLICATION");
        assertEquals(TabActivity_Application.class, tabs.getClass());
        return tabs;
    }

    private Activity newApplication(Activity tabs) throws Exception {
        waitFor(tabs, "Replace the shop sign");
        click(tabs, "新建");
        return nextScreen(tabs);
    }

    /** J-FLOW-4: title, body, deadline, executor, a photo and an attachment; the files reach the object store, the application the server. */
    @Test
    public void sendsAnApplicationToAnAdministrator() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity tabs = openApplications();
        Activity form = newApplication(tabs);
        ((EditText_Limit) form.findViewById(R.id.et_title)).edit.setText("Fridge for the juice shelf");
        ((EditText_Limit) form.findViewById(R.id.et_content)).edit.setText("The juice needs a cooled shelf by next month.");

        form.findViewById(R.id.tv_deadline).performClick();
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DATE, 7);
        pick(deadline);
        assertTrue(texts(form.getWindow().getDecorView()).toString(), ((TextView) form.findViewById(R.id.tv_deadline)).getText().toString().startsWith("截止时间   "));

        form.findViewById(R.id.tv_operator).performClick();
        Activity admins = nextScreen(form);
        waitFor(admins, "Li Na");
        assertTrue(texts(admins.getWindow().getDecorView()).contains("Sales East"));
        clickRow(admins, "Li Na");
        returnTo(form, admins);
        assertTrue(texts(form.getWindow().getDecorView()).contains("执行人   Li Na"));

        File photo = file("shelf.jpg", 2048);
        clickIcon(form, "拍照");
        pump(500, () -> shadowOf(form).peekNextStartedActivity() != null);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 31, new Intent().putExtra("Intent_Return_PhotoPath", photo.getPath()));
        File quote = file("fridge-quote.pdf", 4096);
        clickIcon(form, "附件");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", quote.getPath()));
        assertTrue(texts(form.getWindow().getDecorView()).contains("fridge-quote.pdf"));

        clickIcon(form, "提交");
        pump(10000, form::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject sent = server.store.find("applications", "title", "Fridge for the juice shelf");
        assertEquals("u2", sent.get("currentHandlerId").getAsString());
        assertTrue(sent.get("deadline").getAsLong() > System.currentTimeMillis());
        assertEquals("fridge-quote.pdf", sent.getAsJsonObject("attachment").get("file_name").getAsString());
        assertEquals(1, sent.getAsJsonArray("pics").size());
        assertFalse(sent.getAsJsonArray("pics").get(0).getAsJsonObject().get("file_url").getAsString().isEmpty());

        returnTo(tabs, form);
        assertTrue(waitFor(tabs, "Fridge for the juice shelf").contains("Fridge for the juice shelf"));
    }

    /** J-FLOW-4: the attachment picked for an application opens in a viewer, which reads it through the app's file provider. */
    @Test
    public void opensThePickedAttachmentInAViewer() throws Exception {
        Activity form = newApplication(openApplications());
        File quote = new File(Environment.getExternalStorageDirectory(), "fridge-quote.pdf");
        Files.write(quote.toPath(), "quote".getBytes());
        clickIcon(form, "附件");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", quote.getPath()));
        form.findViewById(R.id.rlt_attachment).performClick();
        Intent view = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.vallalor.android.mts.client.fileprovider/external/fridge-quote.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("quote", new String(app.getContentResolver().openInputStream(view.getData()).readAllBytes()));
    }

    /** J-FLOW-5: pending, done and returned applications with their handling history. */
    @Test
    public void tracksApplicationsAndTheirHistory() throws Exception {
        Activity tabs = openApplications();
        waitFor(tabs, "Replace the shop sign");
        clickRow(tabs, "Replace the shop sign");
        Activity pending = nextScreen(tabs);
        List<String> shown = waitFor(pending, "The sign at Riverside Supermarket is broken and needs replacing.");
        assertTrue(shown.toString(), shown.contains("由Li Na处理") && shown.contains("尚未处理") && shown.contains("Zhang Wei"));

        click(tabs, "已完成");
        waitFor(tabs, "New price list for Corner Store No. 5");
        assertTrue(texts(tabs.getWindow().getDecorView()).contains("待评价"));
        clickRow(tabs, "New price list for Corner Store No. 5");
        Activity done = nextScreen(tabs);
        shown = waitFor(done, "Price list sent by email");
        assertTrue(shown.toString(), shown.contains("price-list.pdf") && shown.contains("评价") && shown.contains("Li Na"));

        click(tabs, "已退回");
        waitFor(tabs, "Extra display shelf");
        clickRow(tabs, "Extra display shelf");
        Activity returned = nextScreen(tabs);
        shown = waitFor(returned, "No budget this quarter");
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("退回给Zhang Wei")));
    }

    /** J-FLOW-6: four stars and a comment on a done application; the detail then shows the rating. */
    @Test
    public void ratesAFinishedApplication() throws Exception {
        Activity done = openDoneDetail();
        click(done, "评价");
        Activity rate = nextScreen(done);
        rate.findViewById(R.id.img_point3).performClick();
        ((EditText_Limit) rate.findViewById(R.id.et_evaluationText)).edit.setText("Quick and helpful");
        clickIcon(rate, "提交");
        pump(8000, rate::isFinishing);
        JsonObject app2 = server.store.find("applications", "id", "app2");
        assertEquals(4, app2.getAsJsonObject("evaluation").get("point").getAsInt());
        assertEquals(3, app2.get("ratingStatus").getAsInt());

        returnTo(done, rate);
        List<String> shown = waitFor(done, "Quick and helpful");
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("评价给Li Na")));
        assertFalse(shown.contains("评价"));
    }

    /** A rating sent without stars is refused: the message shows, the screen stays, nothing is stored. */
    @Test
    public void ratingWithoutStarsIsRefused() throws Exception {
        Activity done = openDoneDetail();
        click(done, "评价");
        Activity rate = nextScreen(done);
        clickIcon(rate, "提交");
        pump(8000, () -> "please choose 1 to 5 stars".equals(toast()));
        assertEquals("please choose 1 to 5 stars", toast());
        assertFalse(rate.isFinishing());
        assertEquals(2, server.store.find("applications", "id", "app2").get("ratingStatus").getAsInt());
    }

    /** A user mistake: no title. The form says so and sends nothing. */
    @Test
    public void applicationWithoutTitleIsNotSent() throws Exception {
        Activity form = newApplication(openApplications());
        ((EditText_Limit) form.findViewById(R.id.et_content)).edit.setText("Body only");
        clickIcon(form, "提交");
        assertEquals("请填写标题", toast());
        pump(300, null);
        assertEquals(3, server.store.list("applications").size());
        assertFalse(form.isFinishing());
    }

    private Activity openDoneDetail() throws Exception {
        Activity tabs = openApplications();
        click(tabs, "已完成");
        waitFor(tabs, "New price list for Corner Store No. 5");
        clickRow(tabs, "New price list for Corner Store No. 5");
        Activity done = nextScreen(tabs);
        waitFor(done, "评价");
        return done;
    }

    private File file(String name, int size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }
}
