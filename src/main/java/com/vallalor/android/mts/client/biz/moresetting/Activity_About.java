/*
 * About screen that shows a fixed version label and the build number, with two clickable rows.
 * "Check version" starts a CtsiSoftwareVersionCheckTask that reports to versionCheckerListener,
 * and the usage-policy row opens Activity_AboutPolicy. The listener drives a spinner dialog:
 * PrevRequest opens it, and every other callback closes it. Each outcome then either shows a toast
 * and writes a log entry, or opens Activity_VersionDialog with the offered update's details.
 */
package com.vallalor.android.mts.client.biz.moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.updatenew.CtsiSoftwareVersionCheckTask;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.updatenew.VersionCheckerListener;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.ViewUtils;

public class Activity_About extends SimpleActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        hideBottomLine();
        setTitle("关于我们");
        initView();
    }


    private void initView() {
        TextView tv_sdkVersion = (TextView) findViewById(R.id.tv_sdkVersion);
        TextView tv_checkVersion = (TextView) findViewById(R.id.tv_checkVersion);
        TextView tv_usePolicy = (TextView) findViewById(R.id.tv_usePolicy);
        // Both rows go to onClick below, which tells them apart by view id.
        ViewUtils.clicks(tv_checkVersion, this);
        ViewUtils.clicks(tv_usePolicy, this);

        // The version label is a fixed string, while the build number on the check row comes from
        // G.VERSION_BUILD.
        tv_sdkVersion.setText("V3.5.1");
        tv_checkVersion.setText("检测新版本(Build " + G.VERSION_BUILD + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkVersion:
                // Each tap starts a new task, so repeated taps can start overlapping checks.
                new CtsiSoftwareVersionCheckTask(this, versionCheckerListener).start();
                break;
            case R.id.tv_usePolicy:
                startActivity(new Intent(this, Activity_AboutPolicy.class));
                break;
        }
    }

    private VersionCheckerListener versionCheckerListener = new VersionCheckerListener() {

        @Override
        public void OtherException() {
            // The server-error, up-to-date and timeout callbacks follow one pattern: close the
            // spinner, show the message, then record it under the "versionUpdate" tag with
            // MTSUtils.write.
            dismissSpinnerDialog();
            showToast("服务器异常");
            MTSUtils.write("versionUpdate", "服务器异常");
        }

        @Override
        public void NoNeedUpdate() {
            dismissSpinnerDialog();
            showToast("已经是最新的版本");
            MTSUtils.write("versionUpdate", "已经是最新的版本");
        }

        @Override
        public void ResponseTimeOut() {
            dismissSpinnerDialog();
            showToast("连接超时");
            MTSUtils.write("versionUpdate", "连接超时");
        }

        @Override
        public void PrevRequest() {
            // The only callback that opens the spinner; the other callbacks close it.
            showSpinnerDialog("请稍等...");
        }

        @Override
        public void NeedUpload(RequireUpdateVersionResponse response) {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_About.this, Activity_VersionDialog.class);
            // The update's size, description, version name, time and URL go in under these exact
            // keys, and the receiving activity must read the same strings.
            intent.putExtra("update_tobeversionfilesize_bundle",
                    response.getSize());
            intent.putExtra("update_summery_bundle", response.getDesc());
            intent.putExtra("update_name_bundle", response.getVersion());
            intent.putExtra("update_edittime_bundle", response.getTime());
            intent.putExtra("update_tobeversionurl_bundle", response.getUrl());
            startActivity(intent);
        }
    };
}
