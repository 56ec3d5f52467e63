package com.vallalor.android.mts.client.biz.background.telephony;

import android.database.Cursor;

/** A number of the SMS white list; stored in the white list table. */
public class WhiteNumber {
    private String name;
    private String number;

    public static WhiteNumber fromCursor(Cursor c) {
        WhiteNumber n = new WhiteNumber();
        n.name = c.getString(c.getColumnIndex("name"));
        n.number = c.getString(c.getColumnIndex("number"));
        return n;
    }

    public String getName() { return name; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
}
