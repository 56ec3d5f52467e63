package com.vallalor.android.mts.client.biz.tools.scan;

import static com.vallalor.android.mts.client.biz.Screens.clickRow;
import static com.vallalor.android.mts.client.biz.Screens.findList;
import static com.vallalor.android.mts.client.biz.Screens.pass;
import static com.vallalor.android.mts.client.biz.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text_Title;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The toolbox's scanner and my QR card. */
public class ScanTest extends AppTest {
    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Chen Jie\nFN:Chen Jie\nORG:Riverside Supermarket\nTEL;TYPE=CELL:13900000021\nEMAIL:chen.jie@example.com\nEND:VCARD";

    /** J-INFO-6: a scanned vCard opens as a contact card, which can become a new customer. */
    @Test
    public void scansABusinessCardIntoANewCustomer() throws Exception {
        Activity tools = openModule("MTS_BOX");
        Activity card = scan(tools, VCARD, "QR_CODE");
        assertEquals(Activity_Scan_Contact_Info.class, card.getClass());
        List<String> shown = texts(card.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Chen Jie") && shown.contains("13900000021") && shown.contains("Riverside Supermarket"));
        card.findViewById(R.id.layout_bottom_tool_center).performClick();
        chooseInDialog(1);
        Intent customer = shadowOf(card).getNextStartedActivity();
        assertEquals("com.vallalor.android.mts.client.biz.clientvisit.ui.Activity_AddClientMsg", customer.getComponent().getClassName());
        assertEquals("Chen Jie", ((com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo) customer.getParcelableExtra("EXTRA_KEY_CONTACT")).getName());
    }

    /** The scan's kind decides: a web address goes to the browser, other text (and bar codes) to the copy page; no browser, no page. */
    @Test
    public void sendsScannedLinksToTheBrowserAndTextToTheCopyPage() throws Exception {
        Activity tools = openModule("MTS_BOX");
        scanResult(tools, "HTTPS://example.com/promo", "QR_CODE");
        assertEquals("数据格式无法处理", toast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("HTTPS://example.com/promo")), browser);
        scanResult(tools, "HTTPS://example.com/promo", "QR_CODE");
        assertEquals("HTTPS://example.com/promo", shadowOf(tools).getNextStartedActivity().getDataString());

        Activity text = scan(tools, "6901234567892", "EAN_13");
        assertEquals(Activity_Scan_Text_Info.class, text.getClass());
        text.findViewById(R.id.layout_bottom_tool_center).performClick();
        assertEquals("6901234567892", app.getSystemService(ClipboardManager.class).getText().toString());
    }

    /** J-INFO-7: my card saved, shown as a QR code of its vCard, shared by SMS as a vCard file. */
    @Test
    public void savesMyCardAsAQrCodeAndSharesItBySms() throws Exception {
        Activity tools = openModule("MTS_BOX");
        clickCell(tools, "我的名片");
        Activity card = next(tools);
        assertEquals(Activity_Scan_MyCard.class, card.getClass());
        field(card, R.id.tv_contact_name).setText("张伟");
        field(card, R.id.tv_contact_phone_cell).setText("13800000001");
        field(card, R.id.tv_contact_email).setText("zhang.wei@example.com");
        card.findViewById(R.id.layout_bottom_tool_center).performClick();
        assertEquals("保存成功", toast());
        String code = decode(((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
        assertTrue(code, code.contains("BEGIN:VCARD") && code.contains("FN:张伟") && code.contains("13800000001"));

        // the vCard folder was fixed on the storage of the class's first test: the phone keeps that storage
        ShadowEnvironment.setExternalStorageDirectory(new File(VcardUtil.STORE_FOLDER_VCARD).getParentFile().getParentFile().getParentFile().toPath());
        clickText(card.findViewById(R.id.headBar), "分享");
        chooseInDialog(0);
        pass(100);
        Intent sms = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        Uri file = sms.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        String vcard = new String(app.getContentResolver().openInputStream(file).readAllBytes(), StandardCharsets.UTF_8); // as the SMS app reads it
        assertTrue(vcard, vcard.contains("张伟") && vcard.contains("zhang.wei@example.com"));
    }

    /** A malformed mobile number is refused, and an empty card cannot be shared. */
    @Test
    public void refusesABadNumberAndSharingAnEmptyCard() throws Exception {
        Activity tools = openModule("MTS_BOX");
        clickCell(tools, "我的名片");
        Activity card = next(tools);
        clickText(card.findViewById(R.id.headBar), "分享");
        assertEquals("您的二维码名片信息为空，请保存之后再进行分享", toast());
        field(card, R.id.tv_contact_phone_cell).setText("12345");
        card.findViewById(R.id.layout_bottom_tool_center).performClick();
        assertEquals("手机号不符合格式，请您重新输入", toast());
        assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("PREFERENCE_QRCODE_CARD", ""));
    }

    // ---- helpers ----

    private static void clickCell(Activity tools, String label) throws Exception {
        clickRow((AbsListView) tools.findViewById(R.id.grid_view), label);
    }

    /** Taps "扫一扫", checks the scanner was asked for, and feeds its answer back as the scanner would. */
    private Activity scan(Activity tools, String text, String format) throws Exception {
        scanResult(tools, text, format);
        return next(tools);
    }

    private void scanResult(Activity tools, String text, String format) throws Exception {
        clickCell(tools, "扫一扫");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(tools).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        Intent answer = new Intent().putExtra(CaptureActivity.EXTRA_RESULT, text).putExtra(CaptureActivity.EXTRA_FORMAT, format);
        shadowOf(tools).receiveResult(asked.intent, CaptureActivity.RESULT_SCAN_SUCCESS, answer);
        pass(50);
    }

    private static EditText field(Activity card, int id) {
        return (EditText) ((Layout_Common_Text_Title) card.findViewById(id)).findViewById(com.vallalor.android.mts.client.R.id.edt_content);
    }

    private static void chooseInDialog(int index) throws Exception {
        AbsListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(index), index, index);
        pass(50);
    }

    /** Reads a QR code off the screen's bitmap. */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
