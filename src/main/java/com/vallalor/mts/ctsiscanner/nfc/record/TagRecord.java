package com.vallalor.mts.ctsiscanner.nfc.record;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The content of one NDEF record as text: a well-known text record gives its text, a URI record
 * its URI, any other record its payload read as UTF-8.
 */
public class TagRecord implements ParsedNdefRecord {
    private final String record;

    public TagRecord(NdefRecord ndef) {
        record = parse(ndef);
    }

    private static String parse(NdefRecord ndef) {
        byte[] payload = ndef.getPayload();
        if (payload == null) {
            return null;
        }
        if (ndef.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndef.getType(), NdefRecord.RTD_TEXT)
                && payload.length > 0) {
            // Status byte: bit 7 UTF-16, bits 0-5 length of the language code that follows.
            Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
            int langLength = payload[0] & 0x3f;
            return new String(payload, 1 + langLength, payload.length - 1 - langLength, charset);
        }
        if (ndef.toUri() != null) {
            return ndef.toUri().toString();
        }
        return new String(payload, Charset.forName("UTF-8"));
    }

    @Override
    public String getRecord() {
        return record;
    }
}
