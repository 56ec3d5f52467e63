/*
 * Uploads one local file as one object to an OSS bucket and reports the outcome to a weakly held
 * CTCPutObjectListener. execute configures the shared static OSSService (endpoint, private ACL,
 * key-pair signing, clock, timeouts) and reports onPrev. It then checks the object key, the file
 * and the network before starting an asynchronous upload. A signed resource URL valid for
 * day_expire days is computed just before the upload starts. Each result, from the early checks or
 * from the SaveCallback, becomes a CTCPutObjectResult whose code onPostExecute maps to a listener
 * method.
 */
package com.vallalor.ctc.sdk.object;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.vallalor.mdm.device.data.connection.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;

public class CTCPutObjectTask {


    /**
     * Signed address built before the upload starts; it is handed to the listener only on success.
     */
    String url;
    /**
     * Handle of the running upload; null before start and after success or failure, and used by
     * cancel.
     */
    TaskHandler taskHandler;
    File uploadFile;
    String accessKey;
    String secretKey;
    String bucket;
    String obj;
    String extra;
    String endPoint;
    Context applicationContext;

    /**
     * Lifetime of the signed URL in days; converted to seconds when the URL is generated.
     */
    int day_expire;
    /**
     * Weak, so the task does not keep the listener alive; each notification re-reads it and is
     * skipped once it has been collected.
     */
    WeakReference<CTCPutObjectListener> listener;
    private OSSBucket oosBucket;
    /**
     * Static, so every task shares one service; the global defaults set in initOosService are
     * those of whichever task executed last.
     */
    public static OSSService ossService = OSSServiceProvider.getService();
    /**
     * Set by cancel and reset by execute; the failure callback also reads it when the server
     * message is empty.
     */
    boolean isCancelled;
    /**
     * Kept as a field so the upload callbacks can close it when the upload ends.
     */
    FileInputStream stream = null;

    /**
     *    存储操作方法的构造函数
     * @param context            上下文
     * @param endPoint           节点
     * @param accessKey          访问密钥ID
     * @param secretKey          密钥
     * @param bucket
     * @param obj
     * @param operateFile        上传的文件
     * @param day_expire         过期时间
     * @param extra
     * @param listener           回调接口
     */
    public CTCPutObjectTask(Context context,
                            String endPoint,
                            String accessKey,
	                        String secretKey,
	                        String bucket,
	                        String obj,
	                        File operateFile,
	                        int day_expire,
                            String extra,
	                        CTCPutObjectListener listener) {
        super();
        isCancelled = false;
        // Only the application context is stored, so an Activity passed in is not retained by the
        // task.
        this.applicationContext = context.getApplicationContext();
        this.uploadFile = operateFile;
        this.endPoint = endPoint;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.bucket = bucket;
        this.obj = obj;
        this.day_expire = day_expire;
        this.listener = new WeakReference<CTCPutObjectListener>(listener);
        this.extra = extra;
    }

    /**
     *      初始化存储服务管理类方法
     *      [1. 设置上下文,2. 全局 endPort, 3. 全局访问控制,
     * 		 4. 验证类型, 5.开发密钥与安全密钥,6. 当前时间, 7. 客户端配置与存储空间]
     */
    private void initOosService() {
        ossService.setApplicationContext(applicationContext);
        ossService.setGlobalDefaultHostId(endPoint);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type,
                    String date, String ossHeaders, String resource) {

                // The string to sign is the method, MD5, content type and date, each followed by a
                // newline, then the OSS headers and resource appended directly; it is signed with
                // the stored key pair.
                String content = httpMethod + "\n"
                        + md5 + "\n"
                        + type + "\n" + date + "\n"
                        + ossHeaders
                        + resource;
                return OSSToolKit.generateToken(
                        accessKey,
                        secretKey, content);
            }
        });
        // Gives the service the device time in epoch seconds; the failure handler maps a
        // RequestTimeTooSkewed reply to a message asking the user to correct the phone time.
        ossService.setCustomStandardTimeWithEpochSec(System
                .currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        // 30-second connect and socket timeouts, with at most 50 connections.
        conf.setConnectTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConnections(50);
        ossService.setClientConfiguration(conf);
        // The bucket handle is resolved only after the configuration above is in place.
        oosBucket = ossService.getOssBucket(bucket);

    }

    /**
     * 初始化存储服务,通知准备回调并开始上传
     */
    public void execute() {
        // The service is reconfigured on each execute, so endpoint or bucket changes made through
        // the setters apply on the next execute.
        initOosService();
        taskHandler =null;
        isCancelled = false;
        // onPrev is sent before any check, so a listener can receive onPrev followed directly by
        // onFailed or onNetworkUnAvaliable.
        if (listener.get() != null)
            listener.get().onPrev(this,uploadFile);
        // Called directly on the caller's thread; only the upload started by uploadInBackground
        // runs asynchronously.
        doInBackground();
    }


    protected void doInBackground(Object... params) {

        if (isCancelled)
            return;
        // A null or empty key fails with code 0 before the file or the network is checked.
        if (TextUtils.isEmpty(obj)) {
            CTCPutObjectResult result = new CTCPutObjectResult(
                    0, null, "存储对象不能为空");
            onPostExecute(result);
            return;
        } else {
            if (obj.startsWith("/"))
                obj = obj.substring(1);
        }
        if (!uploadFile.exists()) {
            CTCPutObjectResult result = new CTCPutObjectResult(
                    0, null, "未找到需要上传的文件");
            onPostExecute(result);
            return;
        }
        if (!NetworkUtils.isNetworkActive(applicationContext)) {
            CTCPutObjectResult result = new CTCPutObjectResult(
                    3, null, "");
            onPostExecute(result);
            return;
        }
        // The file Uri is used only to ask the ContentResolver for the content type.
        Uri selectedImage = Uri.fromFile(uploadFile);
        OSSData oosData = ossService.getOssData(oosBucket, obj);
        ContentResolver resolver = applicationContext.getContentResolver();
        try {
            stream = new FileInputStream(uploadFile);
            oosData.setInputstream(stream, (int) uploadFile.length(),
                    resolver.getType(selectedImage));
            // Example: day_expire 7 gives 7 * 3600 * 24 = 604,800 seconds of validity.
            url = oosData.getResourceURL(accessKey,
                    day_expire * 3600 * 24);
            // Returns at once; the outcome arrives later through saveCallback.
            taskHandler = oosData.uploadInBackground(saveCallback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that disappears between the exists check and opening is reported as code 0
            // with the exception's message.
            CTCPutObjectResult result = new CTCPutObjectResult(
                    0, null, e.getMessage());
            onPostExecute(result);
            // stream can still be null here, because opening it is the step that threw.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

    }
    // 存储对象进度回调接口
    private SaveCallback saveCallback = new SaveCallback() {

        // Clears the handle, logs the exception, maps it to a result and closes the stream;
        // cancellation and interrupted I/O are not reported as failures here.
        @Override
        public void onFailure(String arg0, OSSException exception) {
            taskHandler = null;
            // The exception is logged through the shared CtsiLog before it is classified.
            CtsiLog.log().write(exception);
            CTCPutObjectResult result;
            String msg = exception.getMessage();
            // The local exception lets an interrupted I/O, such as one from cancel, be told apart
            // from a server error.
            Exception e = exception.getLocalException();
            if (!TextUtils.isEmpty(msg)) {
                // Each server message is mapped to a user text; all of them go out as code 0
                // (onFailed). An empty message is reported as a busy server unless cancelled.
                if (msg.contains("RequestTimeTooSkewed")) {
                    result = new CTCPutObjectResult(
                            0, null, "手机系统时间不正确，请设置为当前时间！");
                    onPostExecute(result);
                } else if (msg.contains("Canceled")
                        || e instanceof InterruptedIOException) {
                    // 取消或中断时不回调失败
                } else if (msg.contains("Network is unreachable")) {
                    result = new CTCPutObjectResult(
                            0, null, "无法建立网络连接,请检查您的手机");
                    onPostExecute(result);
                } else {
                    result = new CTCPutObjectResult(
                            0, null, "存储服务器繁忙,请稍后重试");
                    onPostExecute(result);
                }
            } else if (!isCancelled && !(e instanceof InterruptedIOException)) {
                result = new CTCPutObjectResult(
                        0, null, "存储服务器繁忙,请稍后重试");
                onPostExecute(result);
            }
            // The stream is closed on every failure, whether or not the listener was notified.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // Progress updates are ignored.
        @Override
        public void onProgress(String arg0, int arg1, int arg2) {

        }

        @Override
        public void onSuccess(String arg0) {

            taskHandler = null;
            // The listener's onSuccess receives an empty result string and the signed URL computed
            // before the upload.
            CTCPutObjectResult result = new CTCPutObjectResult(
                    1, "", "success");
            result.url = url;
            onPostExecute(result);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    protected void onPostExecute(CTCPutObjectResult result) {
        // Codes: 0 onFailed with the message, 1 onSuccess, 2 onTimeout, 3 onNetworkUnAvaliable.
        // Any other code, or a collected listener, notifies nothing.
        switch (result.getCode()) {
            case 0:
                if (listener.get() != null)
                    listener.get().onFailed(this,result.message,uploadFile);
                break;
            case 1:
                if (listener.get() != null)
                    listener.get().onSuccess(this,result.result,uploadFile, result.url);
                break;
            case 2:
                if (listener.get() != null)
                    listener.get().onTimeout(this,uploadFile);
                break;
            case 3:
                if (listener.get() != null)
                    listener.get().onNetworkUnAvaliable(this,uploadFile);
                break;

            default:
                break;
        }
    }

    /**
     * Reports onCancelled at once, whether or not an upload is running or the task was ever
     * executed.
     */
    public void cancel() {
        isCancelled = true;
        if(this.taskHandler!=null)
            taskHandler.cancel();
        if (listener.get() != null)
            listener.get().onCancelled(this,uploadFile);
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObj() {
        return obj;
    }

    /**
     * A leading slash in the new key is stripped on the next execute.
     */
    public void setObj(String obj) {
        this.obj = obj;
    }

    public CTCPutObjectListener getListener() {
        return listener.get();
    }

    public void setListener(CTCPutObjectListener listener) {
        // Replaces the weak reference; the task still holds no strong reference to the listener.
        this.listener = new WeakReference<CTCPutObjectListener>(listener);
    }

    public String getUrl() {
        // Null until an execute reaches the signing step.
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDay_expire() {
        return day_expire;
    }

    public void setDay_expire(int day_expire) {
        // Used the next time doInBackground builds the signed URL.
        this.day_expire = day_expire;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
