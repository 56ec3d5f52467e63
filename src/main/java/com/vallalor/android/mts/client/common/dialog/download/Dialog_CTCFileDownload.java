/*
 * Downloads a file from a URL into the temp directory through the inherited download dialog, then
 * moves it into the application's URL-keyed file cache before telling the caller. The constructor
 * installs its own mListener on the parent, so every result passes through here and is then
 * forwarded to the caller's listener.
 */
package com.vallalor.android.mts.client.common.dialog.download;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.file.FileCacheManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 常态通附件专用假选下载
 * */
public class Dialog_CTCFileDownload extends Dialog_FileDownload{
    String url;
    CTSIApplication application;
    OnFileDownLoadListener userListener;
    
    public Dialog_CTCFileDownload(Context context,String url,String fileName,OnFileDownLoadListener listener){
        super(context,"文件下载","",url,null,G.INSTANCE_PATH_TEMP,fileName,null);
        // mListener is a field initializer, so it is already set here, because initializers run
        // after super() returns and before this line.
        super.setListener(mListener);
        this.url = url;
        this.userListener = listener;
        this.application = (CTSIApplication) context.getApplicationContext();
    }
    
    private OnFileDownLoadListener mListener = new OnFileDownLoadListener() {
        @Override
        public void Success(String filepath,Map<String, List<String>> header) {
            // fileName is the inherited name given to the parent. An empty name is treated as a
            // failure and reported with code 0, and the downloaded temp file is left where it is.
            if(TextUtils.isEmpty(fileName)){
                //download fail
                if(userListener!=null){
                    userListener.OnFailed(0, "无法读取文件类型，文件处理失败");
                }
                return;
            }else{
                FileCacheManager cacheManager = application.getFileCacheManager();
                File temp = new File(filepath);
                try {
                    // The caller receives the cached path rather than the temp path. An
                    // IOException from re-saving becomes a code-0 failure.
                    File result = cacheManager.resaveFileToUrlCache(temp, url, fileName);
                    if(userListener!=null){
                        userListener.Success(result.getAbsolutePath(),header);
                    }
                } catch (IOException e) {
                    MTSUtils.write(e);
                    if(userListener!=null){
                        userListener.OnFailed(0, "文件存储失败");
                    }
                }
            }
        }
        
        // Timeout, failure and cancel pass straight through to the caller's listener when one is
        // set.
        @Override
        public void OnTimeOut() {
            if(userListener!=null){
                userListener.OnTimeOut();
            }
        }
        
        @Override
        public void OnFailed(int code, String message) {
            if(userListener!=null){
                userListener.OnFailed(code, message);
            }
        }
        
        @Override
        public void OnCancel(String filepath) {
            if(userListener!=null){
                userListener.OnCancel(filepath);
            }
        }
    };
}
