package com.vallalor.android.mts.client.biz.help;

import android.os.Bundle;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 帮助中心: the usage notes of the client.
 */
public class Activity_Help extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle("帮助中心");
    }
}
