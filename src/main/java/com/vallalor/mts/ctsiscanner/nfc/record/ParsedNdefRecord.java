/*
 * Contract for a parsed NDEF record that returns its contents as a string.
 */
package com.vallalor.mts.ctsiscanner.nfc.record;

public interface ParsedNdefRecord {
    public String getRecord();
}
