package com.vallalor.mts.ctsiscanner;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vallalor.android.mts.client.R;
import com.vallalor.mts.ctsiscanner.nfc.NFCReader;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.ActivityGenQRImage;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** J-LIB-14: a contact card shown as a QR code reads back as the same card; an NFC tag's text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    @Test
    public void contactCardSurvivesTheQrCode() throws Exception {
        ContactInfo card = new ContactInfo();
        card.setName("Chen Jie");
        card.setOrganization("Riverside Supermarket");
        card.setCellPhones(Arrays.asList("13900000011"));
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ActivityGenQRImage.class)
                .putExtra(ActivityGenQRImage.EXTRA_QRCODE_VALUE, VcardUtil.parseStringFromModel(card));
        ActivityGenQRImage screen = Robolectric.buildActivity(ActivityGenQRImage.class, show).setup().get();

        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        ContactInfo back = VcardUtil.parseModelFromString(scanned);
        assertEquals("Chen Jie", back.getName());
        assertEquals("Riverside Supermarket", back.getOrganization());
        assertEquals(Arrays.asList("13900000011"), back.getCellPhones());
    }

    @Test
    public void nfcTagTextIsRead() {
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("zh", "巡检点-0042"))});
        assertEquals("巡检点-0042", NFCReader.readTag(tag));
    }
}
