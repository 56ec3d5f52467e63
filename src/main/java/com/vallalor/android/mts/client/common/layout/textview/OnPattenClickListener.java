package com.vallalor.android.mts.client.common.layout.textview;

import android.view.View;

/**
 * A tap on text matched by a ClickPattern, with the matched text.
 */
public interface OnPattenClickListener {
    void onClick(View widget, String source);
}
