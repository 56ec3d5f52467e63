/*
 * Offers an application update and, once the user accepts, downloads and installs it. If the
 * launching intent carries a download URL, the offer dialog shows at once. Otherwise a
 * version-check task runs, and its listener shows the dialog only when an update is needed.
 * Accepting starts DownLoadNewApkTask, which streams the package to a fixed local path and drives
 * the progress dialog. On success the task hands the file to the package installer. The progress
 * dialog's cancel button sets the task's canceled flag, and the download loop checks that flag on
 * every chunk.
 */
package com.vallalor.android.mts.client.biz.background.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.moresetting.Dialog_ProgressBar;
import com.vallalor.android.mts.client.biz.moresetting.Dialog_VersionUpdate;
import com.vallalor.android.mts.client.common.activity.BaseTransparentActivity;
import com.vallalor.android.mts.client.updatenew.CtsiSoftwareVersionCheckTask;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.updatenew.VersionCheckerListener;
import com.vallalor.android.mts.client.updatenew.VersionFinal;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Activity_VersionDialog extends BaseTransparentActivity {
    Context context;
    DownLoadNewApkTask task;
    Dialog_VersionUpdate versionUpdate;
    Dialog_ProgressBar progressBar;

    private String url;
    /**
     * Expected size in bytes, used as the denominator of every progress percentage; it is 0 when
     * the launching intent lacks the extra.
     */
    private Long fileSize;
    private String summary;
    private String vname;
    private Boolean isShowTip;
    /**
     * Result codes returned by doInBackground and switched on in onPostExecute; Cancel falls into
     * the default branch and shows nothing.
     */
    private final int Failed = -1;
    private final int Success = 1;
    private final int Cancel = 2;
    private final int Timeout = 3;

    private VersionCheckerListener versionCheckerListener = new VersionCheckerListener() {
        @Override
        public void NoNeedUpdate() {
            dismissSpinnerDialog();
            showToast("无需升级");
            MTSUtils.write("versionUpdate", "已经是最新的版本");
        }

        @Override
        public void NeedUpload(RequireUpdateVersionResponse response) {
            // Stores the server's answer in the same fields the launching intent would fill, so
            // the download task and toasts work the same in both paths.
            url = response.getUrl();
            fileSize = response.getSize();
            summary = response.getDesc();
            vname = response.getVersion();
            versionUpdate = new Dialog_VersionUpdate(context, vname, fileSize, summary, vname, nextTimeListener, updateVersionListener);
            versionUpdate.show();
        }

        @Override
        public void ResponseTimeOut() {
            dismissSpinnerDialog();
            showToast("连接超时");
            MTSUtils.write("versionUpdate", "连接超时");
        }

        @Override
        public void OtherException() {
            dismissSpinnerDialog();
            showToast("服务器异常");
            MTSUtils.write("versionUpdate", "服务器异常");
        }

        @Override
        public void PrevRequest() {
            showSpinnerDialog("请稍等...");
        }
    };

    private DialogInterface.OnClickListener nextTimeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Declining the update just closes this activity.
            finish();
        }
    };

    private DialogInterface.OnClickListener updateVersionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // A fresh task is created on every accept, and the task field is what cancelListener1
            // later flags and cancels.
            dialogInterface.dismiss();
            showToast("开始下载@vname版本安装文件".replace("@vname", vname));
            progressBar.show();
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setProgress(0);
            task = new DownLoadNewApkTask();
            task.execute();
        }
    };
    private DialogInterface.OnClickListener cancelListener1 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The flag is set before cancel(true) so the download loop returns Cancel at its next
            // chunk; a cancelled AsyncTask does not reach onPostExecute, so no result dialog
            // appears.
            progressBar.dismiss();
            task.canceled = true;
            task.cancel(true);
            showToast("升级取消");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A missing or empty URL extra makes onCreate run the network version check instead of
        // showing the dialog directly.
        url = getIntent().getStringExtra("update_tobeversionurl_bundle");
        vname = getIntent().getStringExtra("update_name_bundle");
        summary = getIntent().getStringExtra("update_summery_bundle");
        fileSize = getIntent().getLongExtra("update_tobeversionfilesize_bundle", 0);
        isShowTip = getIntent().getBooleanExtra("update_show_tip_bundle", false);

        progressBar = new Dialog_ProgressBar(context, cancelListener1);
        if (TextUtils.isEmpty(url)) {
            (new CtsiSoftwareVersionCheckTask(context, versionCheckerListener)).start();
        } else {
            versionUpdate = new Dialog_VersionUpdate(context, vname, fileSize, summary, vname, nextTimeListener, updateVersionListener);
            if (isShowTip) {
                versionUpdate.showTip();
            }
            versionUpdate.show();
        }
    }


    /**
     * Points the installer at the downloaded file through a file URI; NEW_TASK is added because
     * the launch comes from a plain context call, and the activity finishes whether or not the
     * launch succeeded.
     */
    private void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + VersionFinal.VERSION_LOCAL_APKSAVEPATH), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception ex) {
            MTSUtils.write(ex);
            showToast("安装失败，请尝试手动安安装！");
        }
        finish();
    }

    class DownLoadNewApkTask extends AsyncTask<Object, Integer, Integer> {
        private boolean canceled = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            int result = -1;
            // Any earlier download at this path is removed before a new one starts.
            File downloadFile = new File(VersionFinal.VERSION_LOCAL_APKSAVEPATH);
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            HttpURLConnection conn = null;
            try {
                FileUtil.createFileAndForders(downloadFile);
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                if (conn == null) {
                    throw new Exception("connection isnull");
                }
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                int responseCode = conn.getResponseCode();
                // A non-200 reply returns -1, which onPostExecute treats as Failed.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    result = -1;
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return result;
                }
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(downloadFile);
                byte[] buffer = new byte[2048];
                long downFileSize = 0;
                publishProgress(0);
                int tempProgress = -1;
                int progress = 0;
                int i = 0;
                while ((i = is.read(buffer)) != -1) {
                    downFileSize += i;
                    fos.write(buffer, 0, i);
                    // Percentage of bytes received; for example 250,000 of 1,000,000 bytes gives
                    // 25.
                    progress = (int) (downFileSize * 100.0 / fileSize);
                    synchronized (this) {
                        if (canceled) {
                            conn.disconnect();
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                            return Cancel;
                        }
                    }
                    // A chunk that lands exactly on fileSize publishes nothing, so the bar does
                    // not reach a final value from this loop.
                    if ((downFileSize == fileSize) || (tempProgress == progress)) {
                        continue;
                    }
                    int downLoadProgress = (int) ((double) downFileSize / (double) fileSize * 100);
                    publishProgress(downLoadProgress);
                    if (downFileSize >= fileSize) publishProgress(99);
                }

                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // A finished stream counts as Success unless cancellation was flagged meanwhile;
                // IOException maps to Timeout and any other exception to -1, each replaced by
                // Cancel when the flag is set.
                if (!canceled) {
                    return Success;
                }
            } catch (IOException e) {
                MTSUtils.write(e);
                result = Timeout;
                if (conn != null) {
                    conn.disconnect();
                }
                if (!canceled) {
                    return result;
                }
            } catch (Exception e) {
                result = -1;
                if (conn != null) {
                    conn.disconnect();
                }
                if (!canceled) {
                    return result;
                }
            }
            return Cancel;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage computed in doInBackground.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.dismiss();
            // Timeout and the missing-file case show a dialog whose button finishes the activity;
            // Failed offers a button that broadcasts an application-close action; Cancel does
            // nothing.
            switch (result) {
                case Timeout:
                    getDialogManager().showSimpleDialog("版本升级", "升级失败:升级连接超时", onClickListener);
                    break;
                case Success:
                    File file = new File(VersionFinal.VERSION_LOCAL_APKSAVEPATH);
                    // Success is checked against the file on disk before the installer is started.
                    if (!file.exists()) {
                        getDialogManager().showSimpleDialog("版本验证", "升级失败:升级服务异常", onClickListener);
                    } else {
                        showToast("下载@vname版本软件成功，开始进行安装".replace("@vname", vname));
                        installApk();
                    }
                    break;
                case Failed:
                    getDialogManager().showSimpleDialog("版本升级", "升级失败:升级服务异常", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            task.canceled = true;
                            showToast("升级失败,程序退出");
                            Intent serviceIntent = new Intent("Broadcast_close_application");
                            sendBroadcast(serviceIntent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Guards against finishing twice when the activity is already closing.
            if (!isFinishing()) {
                finish();
            }
        }
    };


}
