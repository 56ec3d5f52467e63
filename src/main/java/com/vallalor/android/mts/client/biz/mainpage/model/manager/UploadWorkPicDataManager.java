package com.vallalor.android.mts.client.biz.mainpage.model.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.mainpage.model.entity.UploadWorkPicConfig;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.push.message.PushMessage;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Cached work photos (G.INSTANCE_PATH_TEMP, named yyyyMMdd_HHmmss_mdn.jpg) picked by the stored
 * UploadWorkPicConfig: type 4 copies them to the sdcard, any other type hands them to the upload.
 */
public class UploadWorkPicDataManager extends BaseDataManager {

    public static final String PREFERENCE_CONFIG = "upload_work_pic_config";
    private static final int CACHE_TYPE_SDCARD = 4;
    private static final String PATH_SDCARD_COPY = "/ctsi/workcache/";

    public UploadWorkPicDataManager(Context context) {
        super(context);
    }

    private UploadWorkPicConfig getConfig() {
        String json = getPreference(PREFERENCE_CONFIG, "");
        return TextUtils.isEmpty(json) ? null : fromJson(json, UploadWorkPicConfig.class);
    }

    public int getCacheType() {
        UploadWorkPicConfig config = getConfig();
        return config == null ? 0 : config.getCacheType();
    }

    /**
     * 当前号码在配置的号码列表中才显示上传入口
     */
    public Observable<Boolean> checkOpenUploadWorkPic() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isListed());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private boolean isListed() {
        UploadWorkPicConfig config = getConfig();
        String mdn = C.GetInstance().getPhoneNumber(context);
        return config != null && config.getMdns() != null && config.getMdns().contains(mdn);
    }

    public Observable<ArrayList<File>> uploadWorkCachePicToServer() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<File>>() {
            @Override
            public void call(Subscriber<? super ArrayList<File>> subscriber) {
                try {
                    ArrayList<File> files = getCachePics();
                    if (getCacheType() == CACHE_TYPE_SDCARD) {
                        files = copyToSdcard(files);
                    }
                    subscriber.onNext(files);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 推送指令触发：保存指令带来的配置（cacheType, mdns, takePicTime）；当前号码在号码列表中时
     * 取所配日期的缓存图片，由调用方直接上传（类型 4 复制到 sdcard，不上传）
     */
    public Observable<ArrayList<File>> uploadWorkCachePicToServer(final PushMessage pushMessage) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<File>>() {
            @Override
            public void call(Subscriber<? super ArrayList<File>> subscriber) {
                try {
                    setPreference(PREFERENCE_CONFIG, toJson(fromJson(pushMessage.getContent(), UploadWorkPicConfig.class)));
                    ArrayList<File> files = new ArrayList<>();
                    if (isListed()) {
                        files = getCachePics();
                        if (getCacheType() == CACHE_TYPE_SDCARD) {
                            copyToSdcard(files);
                            files = new ArrayList<>();
                        }
                    }
                    subscriber.onNext(files);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private ArrayList<File> getCachePics() {
        ArrayList<File> result = new ArrayList<>();
        UploadWorkPicConfig config = getConfig();
        File[] files = new File(G.INSTANCE_PATH_TEMP).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile() && isPicOfDays(file.getName(), config == null ? null : config.getTakePicTime())) {
                result.add(file);
            }
        }
        return result;
    }

    // 未配置日期时取全部缓存图片
    private boolean isPicOfDays(String name, ArrayList<String> days) {
        if (days == null || days.isEmpty()) {
            return true;
        }
        for (String day : days) {
            if (!TextUtils.isEmpty(day) && name.startsWith(day.replace("-", ""))) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<File> copyToSdcard(ArrayList<File> files) throws IOException {
        ArrayList<File> copies = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PATH_SDCARD_COPY);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        for (File file : files) {
            File target = new File(folder, file.getName());
            FileUtil.copyFile(file, target);
            copies.add(target);
        }
        return copies;
    }
}
