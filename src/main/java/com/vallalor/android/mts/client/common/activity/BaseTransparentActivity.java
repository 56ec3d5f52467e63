package com.vallalor.android.mts.client.common.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Screen without its own content (photo capture, scan, version dialog): only its dialogs and
 * the screens it starts are seen, over a transparent window.
 */
public class BaseTransparentActivity extends BaseLogicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
