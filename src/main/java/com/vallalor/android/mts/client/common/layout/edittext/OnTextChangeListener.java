/*
 * Callback that EditText_Limit calls with the field's full text after each change.
 */
package com.vallalor.android.mts.client.common.layout.edittext;

public interface OnTextChangeListener {
    void change(String s);
}
