/*
 * Test activity that only shows the adapter_product_for_stock layout on top of the SimpleActivity
 * setup.
 */
package com.vallalor.android.mts.client.ztest;

import android.os.Bundle;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Activity_EditText_Test extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup has to run before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adapter_product_for_stock);
    }
}
