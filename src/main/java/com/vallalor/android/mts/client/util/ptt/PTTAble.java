/*
 * Lets any item supply a number for PTTUtils calls; STATUS_PTT_ENABLE equals the online value 1.
 */
package com.vallalor.android.mts.client.util.ptt;

public interface PTTAble {
    public final static int STATUS_PTT_ENABLE = 1;

    public String number();
}
