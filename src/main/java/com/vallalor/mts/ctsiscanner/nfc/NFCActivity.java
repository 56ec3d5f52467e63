package com.vallalor.mts.ctsiscanner.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.vallalor.mts.ctsiscanner.nfc.record.TagRecord;

import java.util.List;

/**
 * Screen that receives NFC tags while in front (foreground dispatch) and hands each tag with its
 * records to onFindNfcTag.
 */
public abstract class NFCActivity extends Activity {
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    /**
     * @param support false: the device has no NFC; true: NFC is switched off
     */
    protected abstract void onNfcNotAvaliable(boolean support);

    protected abstract void onFindNfcTag(Tag tag, List<TagRecord> records);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter == null) {
            onNfcNotAvaliable(false);
        } else if (!nfcAdapter.isEnabled()) {
            onNfcNotAvaliable(true);
        } else {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null || intent.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)) {
            onFindNfcTag(tag, NFCReader.readRecords(intent));
        }
    }
}
