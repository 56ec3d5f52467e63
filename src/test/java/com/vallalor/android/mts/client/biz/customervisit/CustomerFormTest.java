package com.vallalor.android.mts.client.biz.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.Activity_AddCustomerInfo;
import com.vallalor.android.mts.client.biz.tools.scan.Activity_Scan_Contact_Info;

import org.junit.Test;

/** New customers: the configurable form, a photographed business card and a vCard QR code. */
public class CustomerFormTest extends CustomerTestBase {

    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:Zhao Min\nORG:Harbour Bakery\nTEL;CELL:13900001111\n"
            + "EMAIL:zhao.min@example.com\nADR:8 Harbour Street\nEND:VCARD";

    /** The customer module's "新建客户" with one way of adding chosen. */
    private Activity newCustomerBy(String way) throws Exception {
        Activity a = openModule("MTS_CUSTOMER");
        pump(500);
        click(a, "新建客户");
        chooseInDialog(way);
        return a;
    }

    /** Picks an option of a single-choice row of the form. */
    private void choose(Activity form, String row, String option) throws Exception {
        click(form, row);
        Activity single = nextOf(form);
        clickRow((ListView) single.findViewById(R.id.listView), option);
        back(single);
    }

    /** The new-customer form of the home grid; it submits after the user confirms. */
    private Activity form() throws Exception {
        Activity f = openModule("MTS_NEW_CUSTOMER");
        pump(300);
        return f;
    }

    private void submit(Activity form) throws Exception {
        pump(1000);
        click(form, "提交");
        clickInDialog("确定");
        pump(500);
    }

    /** J-CUST-7: a customer from the configurable form: base fields, group and a custom choice. */
    @Test
    public void createCustomerWithTheForm() throws Exception {
        Activity f = form();
        typeAt(f, "客户名称", "Lakeside Pharmacy");
        typeAt(f, "编号", "C0100");
        typeAt(f, "联系人", "Sun Li");
        choose(f, "分组", "Retail shops");
        choose(f, "客户等级", "B");
        submit(f);
        until(() -> dialogTexts().contains("内容已提交！"));
        clickInDialog("确定");
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        JsonObject c = server.store.find("customers", "name", "Lakeside Pharmacy");
        assertEquals("C0100", c.get("code").getAsString());
        assertEquals("g2", c.get("groupId").getAsString());
        assertEquals("Retail shops", c.get("groupName").getAsString());
        JsonObject level = c.getAsJsonArray("customContents").asList().stream().map(e -> e.getAsJsonObject())
                .filter(o -> o.get("name").getAsString().equals("cf_level")).findFirst().get();
        assertEquals("2", level.get("content").getAsString());
    }

    /** The form's checks: the name is required, the code takes no spaces, a name may not be taken twice. */
    @Test
    public void formRefusesAMissingNameABadCodeAndATakenName() throws Exception {
        Activity f = form();
        typeAt(f, "联系人", "Sun Li");
        submit(f);
        assertTrue(dialogTexts().contains("请填写客户名称"));
        clickInDialog("确定");
        typeAt(f, "客户名称", "Corner Store No. 5");
        typeAt(f, "编号", "C 01");
        submit(f);
        assertTrue(dialogTexts().contains("编号只支持英文，数字，下划线和括号！"));
        clickInDialog("我知道了...");
        typeAt(f, "编号", "C0101");
        submit(f);
        until(() -> toast().contains("客户名称已存在,请重新编写"));
        assertEquals(1, server.store.list("customers").asList().stream()
                .filter(e -> e.getAsJsonObject().get("name").getAsString().equals("Corner Store No. 5")).count());
    }

    /** A form filled against an outdated field configuration is not saved; the form reopens with the new one. */
    @Test
    public void outdatedFormConfigurationReopensTheForm() throws Exception {
        Activity f = form();
        server.store.object("customerInfoConfig").addProperty("lastEditTime", 1800000000000L);
        typeAt(f, "客户名称", "Lakeside Pharmacy");
        submit(f);
        until(() -> toast().contains("自定义字段变更,请您重新填写"));
        assertEquals(Activity_AddCustomerInfo.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertTrue(f.isFinishing());
        assertNull(server.store.find("customers", "name", "Lakeside Pharmacy"));
    }

    /** J-CUST-8: a photographed business card opens the customer form; the submitted customer joins the list. */
    @Test
    public void customerFromABusinessCard() throws Exception {
        Activity a = newCustomerBy("拍照录入");
        Activity crc = nextOf(a);
        Intent camera = shadowOf(crc).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (java.io.OutputStream photo = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(90, 54, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        result(crc, camera, Activity.RESULT_OK, null);
        Activity add = nextOf(crc);
        assertEquals(Activity_AddClientMsg.class, add.getClass());
        type(add.findViewById(R.id.et_client_name), "Harbour Bakery");
        type(add.findViewById(R.id.et_phone), "13900001111");
        click(add, "提交");
        clickInDialog("确定");
        until(() -> dialogTexts().contains("内容已提交！"));
        clickInDialog("确定");
        back(add);
        back(crc);
        JsonObject c = server.store.find("customers", "name", "Harbour Bakery");
        assertEquals("13900001111", c.get("telephone").getAsString());
        ListView list = (ListView) a.findViewById(R.id.pull_customers);
        until(() -> listWith(a.getWindow().getDecorView(), "Harbour Bakery") != null);
    }

    /** J-CUST-9: a vCard QR code: saved as a phone contact, then as a customer. */
    @Test
    public void contactOrCustomerFromAVcardQrCode() throws Exception {
        Activity a = newCustomerBy("扫一扫录入");
        Intent scan = shadowOf(a).getNextStartedActivity();
        result(a, scan, 2008, new Intent().putExtra("EXTRA_KEY_BARFORMAT", "QR_CODE").putExtra("QRCODE_RESULT", VCARD));
        Activity card = nextOf(a);
        assertEquals(Activity_Scan_Contact_Info.class, card.getClass());
        assertTrue(texts(card.getWindow().getDecorView()).contains("Harbour Bakery"));
        click(card, "保存");
        chooseInDialog("保存为手机联系人");
        Intent contact = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Zhao Min", contact.getStringExtra("name"));
        click(card, "保存");
        chooseInDialog("保存为新增客户");
        Activity add = nextOf(card);
        click(add, "提交");
        clickInDialog("确定");
        until(() -> dialogTexts().contains("内容已提交！"));
        clickInDialog("确定");
        back(add);
        JsonObject c = server.store.find("customers", "name", "Harbour Bakery");
        assertEquals("Zhao Min", c.get("contactPerson").getAsString());
        assertEquals("zhao.min@example.com", c.get("email").getAsString());
        assertEquals(Activity_Scan_Contact_Info.REFRESH_FRAGMENT_CUSTOMERLIST, shadowOf(card).getResultCode());
    }

    /** A QR code that is not a vCard is refused with a hint; nothing opens. */
    @Test
    public void qrCodeThatIsNoVcardIsRefused() throws Exception {
        Activity a = newCustomerBy("扫一扫录入");
        Intent scan = shadowOf(a).getNextStartedActivity();
        result(a, scan, 2008, new Intent().putExtra("EXTRA_KEY_BARFORMAT", "QR_CODE").putExtra("QRCODE_RESULT", "https://example.com"));
        assertTrue(toast().contains("请确认二维码名片格式为VCard格式，然后重新扫描"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
