/*
 * Keeps a gesture password file under the app's files directory and syncs it with an object
 * storage bucket taken from the service config. Upload, download and remote delete each start a
 * task built from the same object key. The local file and the key are both derived from the
 * current phone number, so a different number gives a different file and key. Download comes in a
 * callback form and an Observable form, and the Observable form's listener updates the gesture
 * lock state before signalling the subscriber. Local existence is judged the same way everywhere:
 * the file exists and is not empty.
 */
package com.vallalor.android.mts.client.biz.managers;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.ctc.CTCUploadTask;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.ctc.sdk.object.CTCPutObjectListener;
import com.vallalor.ctc.sdk.object.OSSDeleteObjectListener;
import com.vallalor.ctc.sdk.object.OSSDeleteObjectTask;
import com.vallalor.ctc.sdk.object.OSSGetObjectListener;
import com.vallalor.ctc.sdk.object.OSSGetObjectTask;
import com.vallalor.logs.Logger;
import com.vallalor.protocol.UnAvaliableNetworkException;
import com.vallalor.protocol.rx.RXHttpExceptionWrapper;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;

/**
 * 手势密码的一个管理方法
*/
public class LocalPasswordManager {

    private static LocalPasswordManager mIstance = null;
    private final static String LOCK_PATTERN_FILE = "gesture.key";
    private final static String FOLDER_PASSWORD = "client/user/";

    /**
     * Lazily creates the single shared instance, with a second check under the class lock. The
     * manager has no instance fields, so any instance would behave the same.
     */
    public static LocalPasswordManager getInstance() {
        if (mIstance == null) {
            synchronized (LocalPasswordManager.class) {
                if (mIstance == null) {
                    mIstance = new LocalPasswordManager();
                }
            }
        }
        return mIstance;
    }

    /*
     *
     * 上传数据到云端
	 *
	 */
    public void upLoadPasswordPanel(Context context, CTCPutObjectListener listener) {
        // Reads the service config on each call; the key and the uploaded file both come from the
        // same local path.
        GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
        String obj = key(context, getLocalPassWordFile(context));
        CTCUploadTask task = new CTCUploadTask(context, config, obj, getLocalPassWordFile(context), listener);
        task.execute();
    }

    public void downloadPassWord(Context context, OSSGetObjectListener listener) {
        File file = getLocalPassWordFile(context);
        GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
        String obj = key(context, getLocalPassWordFile(context));
        // Computed before the task starts and passed in; the success callback later reads it back
        // as whether a local copy existed at that moment.
        boolean isDownloadIfExsit = file.exists() && file.length() > 0;
        OSSGetObjectTask task = new OSSGetObjectTask(context, config.getOosHost(),
                config.getOosAkey(), config.getOosSkey(), config.getOosBucket(), obj, isDownloadIfExsit, file
                , listener);
        task.execute();
    }

    public Observable<String> downloadPassWord(final Context context) {
        // Nothing runs until subscription, and each subscription starts a new download task.
        // Errors are routed through RXHttpExceptionWrapper.
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                File file = getLocalPassWordFile(context);
                GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
                String obj = key(context, getLocalPassWordFile(context));
                boolean isDownloadIfExsit = file.exists() && file.length() > 0;
                OSSGetObjectTask task = new OSSGetObjectTask(context, config.getOosHost(),
                        config.getOosAkey(), config.getOosSkey(), config.getOosBucket(), obj, isDownloadIfExsit, file
                        , new MyOSSGetObjectListener(context, subscriber));
                task.execute();
            }
        }).onErrorResumeNext(new RXHttpExceptionWrapper<String>());
    }

    /*
     * 删除手势密码
     */
    public void deletePasswordFormService(Context context, OSSDeleteObjectListener listener) {
        GetServiceConfig config = SYSTEM.getInstance(context).getServiceConfig();
        String obj = key(context, getLocalPassWordFile(context));
        // Deletes only the remote object; the local file stays until deleteLocalPasswordFile is
        // called.
        OSSDeleteObjectTask osst = new OSSDeleteObjectTask(context, config.getOosHost(),
                config.getOosAkey(), config.getOosSkey(), config.getOosBucket(), obj, listener);
        osst.execute();
    }

    /**
     * 手势密码文件位置
     */
    private String key(Context context, File uploadFile) {
        // Example: with file gesture.key and phone number N, the key is
        // client/user/N/securty/gesture.key.
        StringBuffer sb = new StringBuffer();
        String filename = uploadFile.getName();
        String mdn = C.GetInstance().getPhoneNumber(context);
        sb.append(FOLDER_PASSWORD).append(mdn).append("/").append("securty").append("/").append(filename);
        return sb.toString();
    }

    /**
     * 检查某个物理路径的手势密码是否存在
     */
    public boolean checkLocalPasswordExist(Context context) {
        File file = getLocalPassWordFile(context);
        return file.exists() && file.length() > 0;
    }

    /**
     * 获取手势密码存在的文件
     */
    public File getLocalPassWordFile(Context context) {
        // Gives filesDir/<phone number>/gesture.key; the directory is not created here.
        String dataSystemDir = context.getFilesDir().getAbsolutePath() + "/" + C.GetInstance()
                .getPhoneNumber(context)
                + File.separator;
        File passWordFile = new File(dataSystemDir, LOCK_PATTERN_FILE);
        return passWordFile;
    }

    /**
     * 删除文件
     */
    public void deleteLocalPasswordFile(Context context) {
        File file = getLocalPassWordFile(context);
        // A missing file is a no-op, and the boolean returned by delete is discarded.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取密码
     */
    private static class MyOSSGetObjectListener implements OSSGetObjectListener {
        Context context;
        WeakReference<Subscriber<? super String>> subscriber;

        public MyOSSGetObjectListener(Context context, Subscriber<? super String> subscriber) {
            this.subscriber = new WeakReference<>(subscriber);
            this.context = context;
        }

        /**
         * Each call re-reads the weak reference and may return null once the subscriber is
         * collected, so callers check for null before using it.
         */
        public Subscriber<? super String> getSubscriber() {
            Subscriber<? super String> subscriber = null;
            if (this.subscriber != null) {
                subscriber = this.subscriber.get();
            } else {
                MTSUtils.write("LocalPasswordManager : subscriber object is null ,need to exit and restart");
            }
            return subscriber;
        }

        /**
         * onFailed, onTimeout and onNetworkUnAvaliable all report UnAvaliableNetworkException, so
         * a subscriber cannot tell these causes apart.
         */
        @Override
        public void onFailed(OSSGetObjectTask osst, String errMsg, File f) {
            if (getSubscriber() != null)
                getSubscriber().onError(new UnAvaliableNetworkException());
            Logger.I("同步数据：onFailed");
        }

        @Override
        public void onSuccess(OSSGetObjectTask osst, boolean isModifed, File f) {
            // Remote modified with no local copy sets lock state 2. Remote not modified with a
            // local copy deletes f and sets state 1. The other two combinations change nothing. In
            // every case the subscriber, if still reachable, gets one empty string and then
            // completion.
            boolean localpsFileExist = osst.isDownloadIfExsit();
            if (isModifed) {
                if (!localpsFileExist) {//本地手势不存在
                    P.getInstance(context).setGestureLockState(2);
                }
            } else {//本地手势密码文件需要删除
                if (localpsFileExist) {//本地手势存在
                    f.delete();
                    P.getInstance(context).setGestureLockState(1);
                }

            }
            Logger.I("同步数据：手势密码成功");
            if (getSubscriber() != null) {
                getSubscriber().onNext("");
                getSubscriber().onCompleted();
            }
        }

        @Override
        public void onPrev(OSSGetObjectTask osst, File f) {

        }

        @Override
        public void onTimeout(OSSGetObjectTask osst, File f) {
            if (getSubscriber() != null)
                getSubscriber().onError(new UnAvaliableNetworkException());
            Logger.I("同步数据：onTimeout");
        }

        /**
         * Cancellation only logs, so a subscriber of the Observable form gets neither onError nor
         * onCompleted.
         */
        @Override
        public void onCancelled(OSSGetObjectTask osst, File f) {
            Logger.I("同步数据：onCancelled");
        }

        @Override
        public void onNetworkUnAvaliable(OSSGetObjectTask osst, File f) {
            if (getSubscriber() != null)
                getSubscriber().onError(new UnAvaliableNetworkException());
            Logger.I("同步数据：onNetworkUnAvaliable");

        }


    }


}
