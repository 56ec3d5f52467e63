package com.vallalor.android.mts.client.biz.tools.bcardrecognize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 拍摄指南: how to photograph a business card so that it is recognized, and a retake.
 */
public class Activity_RecognizeCompass extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognize_compass);
        setTitle("拍摄指南");
        findViewById(R.id.tv_takePhotoAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_RecognizeCompass.this, Activity_TakePhoto_CRC.class));
                finish();
            }
        });
    }
}
