package com.vallalor.android.mts.client.biz.moresetting;

import android.os.Bundle;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 使用条款: the terms of use shown from the about screen.
 */
public class Activity_AboutPolicy extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_policy);
        setTitle("使用条款");
    }
}
