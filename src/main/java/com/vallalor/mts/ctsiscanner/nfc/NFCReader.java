package com.vallalor.mts.ctsiscanner.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.vallalor.mts.ctsiscanner.nfc.record.TagRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the NDEF records a tag-discovered intent carries.
 */
public class NFCReader {

    /**
     * The text of the first record on the tag; null when it carries none.
     */
    public static String readTag(Intent intent) {
        List<TagRecord> records = readRecords(intent);
        return records.isEmpty() ? null : records.get(0).getRecord();
    }

    static List<TagRecord> readRecords(Intent intent) {
        List<TagRecord> records = new ArrayList<TagRecord>();
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null) {
            for (Parcelable message : messages) {
                for (NdefRecord ndef : ((NdefMessage) message).getRecords()) {
                    records.add(new TagRecord(ndef));
                }
            }
        }
        return records;
    }
}
