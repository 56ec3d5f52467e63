/*
 * Settings menu with rows for GPS, wireless settings, system settings, client reset, cache cleanup
 * and log upload. One click listener serves every row and compares views by identity. onCreate
 * starts a background task that lists cache files and sums their sizes. file_caches stays null
 * until that task finishes, and the cleanup row uses this to answer "still computing". Cleanup
 * deletes the listed files on a background scheduler and then starts the size calculation again.
 * onDestroy cancels a calculation that has not finished.
 */
package com.vallalor.android.mts.client.biz.moresetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.managers.ClearFileCacheManager;
import com.vallalor.android.mts.client.biz.setting.Activity_Setting;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.A;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.UploadLogHandler;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Activity_MainSetting extends SimpleActivity {

    private static final String TAG = "Activity_MainSetting";

    private TextView tvLocation;
    private TextView tvNet;
    private TextView tvSetting;
    private TextView tvReset;
    private TextView tvReport;
    /**
     * Built with a listener whose callbacks are both empty, so this screen shows nothing when an
     * upload ends.
     */
    private UploadLogHandler uploadHandler;

    private TextView txv_cache_size;
    private View layout_cache_clear;

    /**
     * Three states: null while the size is still being calculated, empty when there is nothing to
     * clear or the calculation failed, and non-empty when files can be deleted.
     */
    private ArrayList<File> file_caches;

    /**
     * Holds the most recent calculation so destory can cancel it; init replaces it each time.
     */
    private MyCaculateMemoerySizeTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsetting);
        setTitle("设置");
        tvLocation = (TextView) findViewById(R.id.tv_setting_location);
        tvLocation.setOnClickListener(onClickListener);
        tvNet = (TextView) findViewById(R.id.tv_setting_net);
        tvNet.setOnClickListener(onClickListener);
        tvSetting = (TextView) findViewById(R.id.tv_setting_system);
        tvSetting.setOnClickListener(onClickListener);
        tvReset = (TextView) findViewById(R.id.tv_setting_reset);
        tvReset.setOnClickListener(onClickListener);
        layout_cache_clear = findViewById(R.id.layout_cache_clear);
        txv_cache_size = (TextView) findViewById(R.id.txv_cache_size);
        layout_cache_clear.setOnClickListener(onClickListener);//缓存清理
        tvReport = (TextView) findViewById(R.id.tv_setting_report);
        tvReport.setOnClickListener(onClickListener);

        uploadHandler = new UploadLogHandler(this,
                                             uploadListener);
        init();
    }

    private UploadLogHandler.OnUploadListener uploadListener = new UploadLogHandler.OnUploadListener() {

        @Override
        public void unsuccess() {
        }

        @Override
        public void success() {
        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matching uses ==, so each field must already hold its row view; onCreate assigns all
            // of them before any click can arrive.
            if (v == tvLocation) {
                startToOpenGpsActivity();
            } else if (v == tvNet) {
                startToWirelessSettingsActivity();
            } else if (v == tvSetting) {
                Intent intent = new Intent();
                intent.setClass(Activity_MainSetting.this, Activity_Setting.class);
                startActivity(intent);
            } else if (v == tvReset) {
                getDialogManager().showYesNoDialog(
                        "特别提示", "本次操作将导致手机本地数据的丢失，确定要重置客户端吗？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The gesture lock state is read before A.ResetSystem and written
                                // back after it, so the value held before the reset is restored.
                                // Reading it after the reset would give up that value.
                                int gestureLockState = P.getInstance(Activity_MainSetting.this)
                                        .getGestureLockState();
                                A.ResetSystem(Activity_MainSetting.this);
                                // This broadcast is sent before this screen finishes itself.
                                sendBroadcast(new Intent("Broadcast_close_application"));
                                showToast("客户端已重置！");
                                P.getInstance(Activity_MainSetting.this)
                                        .setGestureLockState(gestureLockState);
                                finish();
                            }
                        }, null);
            } else if (v == layout_cache_clear) {   //清理缓存
                // Null means the background calculation has not delivered a result yet.
                if (file_caches == null) {
                    showToast("正在计算可清除空间,请稍后..");
                } else if (file_caches.size() == 0) {
                    showToast("无可清除文件.");
                } else {
                    getDialogManager().showYesNoDialog("提示", "本次操作将导致缓存文件被删除，可能会影响浏览体验,确定要清除吗？",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    deleteCaches();
                                }
                            }, null);
                }
            } else if (v == tvReport) {
                // Upload is allowed only when external storage write permission is granted;
                // otherwise only an error dialog appears.
                if (!PermissionUtil.isWriteToStoreagePermissionAvaliable(Activity_MainSetting.this)) {

                    getDialogManager().showErrorAlertDialog("提示", "请打开外勤助手的存储权限");

                } else {
                    getDialogManager().showYesNoDialog("提示",
                            "确定要提交日志吗？", uploadReportOnClick, null);
                }
            }
        }
    };
    DialogInterface.OnClickListener uploadReportOnClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs only after the user confirms the dialog.
            uploadHandler.uploadReport();
        }
    };
    DialogInterface.OnClickListener exitSystemOnClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(102);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destory();
    }


    /**
     * A new task is created each time because an AsyncTask instance can be executed only once.
     * This is what lets the size be calculated again after deletion.
     */
    private void init() {
        task = new MyCaculateMemoerySizeTask();
        task.execute();
    }

    //计算缓存大小
    class MyCaculateMemoerySizeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            // The result type carries the outcome: the file list from ClearFileCacheManager when
            // storage permission is granted, otherwise a String.
            if (PermissionUtil.isWriteToStoreagePermissionAvaliable(Activity_MainSetting.this)) {
                return ClearFileCacheManager.listFiles(Activity_MainSetting.this);
            } else {
                return "计算失败";
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // A String result means failure. The list is set to empty so the cleanup row reports
            // nothing to clear, the string is shown in place of a size, and a toast asks the user
            // to check storage permission.
            if (result instanceof String) {
                file_caches = new ArrayList<>();
                txv_cache_size.setText(result.toString());
                showToast("计算缓存数据失败,请检查设备的存储权限是否开启");
            } else {
                // The cast expects ClearFileCacheManager.listFiles to return an ArrayList of File.
                file_caches = (ArrayList<File>) result;

                // Sums the byte lengths; for example, files of 1024 and 2048 bytes give 3072,
                // which FileUtil.getStrSizeOfFile formats for display. File.length gives 0 for a
                // file that no longer exists.
                long size = 0;
                for (File f :
                        file_caches) {
                    size = size + f.length();
                }

                txv_cache_size.setText(FileUtil.getStrSizeOfFile(size));
            }


        }

    }


    private void destory() {
        if (task != null) {
            // Only an unfinished task is cancelled. cancel(true) may interrupt its worker thread,
            // and a cancelled AsyncTask gets onCancelled instead of onPostExecute, so the views
            // are not updated after destruction.
            if (task.getStatus() != AsyncTask.Status.FINISHED)
                task.cancel(true);
        }
    }



    private void deleteFileCaches() {
        // A failed delete returns false and the loop moves on to the next file.
        if (file_caches != null) {
            for (File f : file_caches) {
                f.delete();
            }
        }
    }

    /**
     * 删除缓存
     */
    private void deleteCaches() {
        // Deletion runs on the computation scheduler and the result is observed on the main
        // thread, so the toast and the new calculation start on the UI thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                deleteFileCaches();
                subscriber.onNext(true);

                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        showToast("清理完毕");
                        // init does not reset file_caches, so the old list stays in place until
                        // the new calculation delivers its result.
                        init();
                    }
                });

    }


}
