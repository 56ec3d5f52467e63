package com.vallalor.android.mts.client.common.push;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.ctc.CTCUploadTask;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.ctc.sdk.object.CTCPutObjectListener;
import com.vallalor.ctc.sdk.object.CTCPutObjectTask;
import com.vallalor.utils.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 推送指令触发的工作缓存图片上传：逐张上传到 client/workcache/{mdn}/{yyyy-MM-dd}/{文件名}，
 * 与 Dialog_WorkCachePicUpload 相同，但不显示界面，失败时记录日志并停止。
 */
public class PushReportPicture {

    private static final String folder_workCache = "client/workcache/";

    private Context context;
    private ArrayList<File> files;
    private String mdn;
    private String str_date;
    private int index_file = 0;

    public PushReportPicture(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
        this.mdn = C.GetInstance().getPhoneNumber(context);
        this.str_date = DateUtil.Date2String(new Date(), "yyyy-MM-dd");
    }

    public void startUpload() {
        if (files == null || index_file >= files.size()) {
            MTSUtils.write("推送上传工作图片完成：" + index_file);
            return;
        }
        File uploadFile = files.get(index_file);
        String obj = folder_workCache + mdn + "/" + str_date + "/" + uploadFile.getName();
        GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
        new CTCUploadTask(context, config, obj, uploadFile, uploadListener).execute();
    }

    private CTCPutObjectListener uploadListener = new CTCPutObjectListener() {
        @Override
        public void onPrev(CTCPutObjectTask task, File file) {
        }

        @Override
        public void onSuccess(CTCPutObjectTask task, String result, File file, String url) {
            index_file++;
            startUpload();
        }

        @Override
        public void onTimeout(CTCPutObjectTask task, File file) {
            MTSUtils.write("推送上传工作图片超时：" + file);
        }

        @Override
        public void onNetworkUnAvaliable(CTCPutObjectTask task, File file) {
            MTSUtils.write("推送上传工作图片失败：终端未联网");
        }

        @Override
        public void onFailed(CTCPutObjectTask task, String msg, File file) {
            MTSUtils.write("推送上传工作图片失败：" + msg + "->" + file);
        }

        @Override
        public void onCancelled(CTCPutObjectTask task, File file) {
        }
    };
}
