package com.vallalor.android.mts.client.common.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallalor.android.mts.client.biz.mainpage.presenter.UploadWorkPicPresenter;
import com.vallalor.android.mts.client.biz.managers.permissions.PermissionMananger;
import com.vallalor.android.mts.client.common.activity.gesturelock.LockPatternUtils;
import com.vallalor.android.mts.client.common.application.crash.Bugly;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.skin.SkinManager;
import com.vallalor.cache.file.FileCacheManager;
import com.vallalor.logs.Logger;
import com.vallalor.push.core.pusher.IPusher;
import com.vallalor.push.core.pusher.MessageFilter;
import com.vallalor.push.core.pusher.RegisterCallback;
import com.vallalor.push.message.PushMessage;
import com.vallalor.pushers.tpush.TPushPusher;

import java.util.HashSet;
import java.util.Set;

/**
 * The application: sets up the server address, crash reporting, skin, file cache, permissions,
 * gesture lock, WeChat sharing and the push channel that the screens and services use.
 */
public class CTSIApplication extends Application {

    /**
     * 微信分享的AppId
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 文件缓存时长：一周
     */
    private static final int CACHE_DURING = 7 * 24 * 60 * 60 * 1000;

    private Bugly bugly;
    private SkinManager skinManager;
    private FileCacheManager fileCacheManager;
    private PermissionMananger permissionMananger;
    private LockPatternUtils lockPatternUtils;
    private IWXAPI wxAPI;
    private IPusher pusher;

    public static CTSIApplication get(Context context) {
        return (CTSIApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务器地址
        G.init(this);
        // 错误上报
        bugly = new Bugly(this);
        bugly.init();
        // 皮肤
        skinManager = new SkinManager(this);
        skinManager.init();
        // 文件缓存
        fileCacheManager = new FileCacheManager(this, G.INSTANCE_CACHE_PATH, CACHE_DURING);
        permissionMananger = new PermissionMananger(this);
        lockPatternUtils = new LockPatternUtils(this);
        // 手势密码路径随登录号码
        lockPatternUtils.init(C.GetInstance().getPhoneNumber(this));
        wxAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxAPI.registerApp(WX_APP_ID);
    }

    public FileCacheManager getFileCacheManager() {
        return fileCacheManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public PermissionMananger getPermissionMananger() {
        return permissionMananger;
    }

    public LockPatternUtils getLockPatternUtils() {
        return lockPatternUtils;
    }

    public Bugly getBugly() {
        return bugly;
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    /**
     * 发送通知栏消息
     */
    public void SendNotification(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    /**
     * 启动推送：号码为别名，企业为标签。已启动时不重复连接。
     */
    public void startPush() {
        if (pusher == null) {
            pusher = new TPushPusher(this);
            pusher.setCallbacks(registerCallback, messageFilter, null);
        }
        if (!pusher.isStarted()) {
            Set<String> tags = new HashSet<String>();
            tags.add(C.GetInstance().getEnterpriseId(this));
            pusher.start(C.GetInstance().getPhoneNumber(this), tags);
        }
    }

    private RegisterCallback registerCallback = new RegisterCallback() {
        @Override
        public void onRegisterSuccess(String deviceId) {
            Logger.d("推送注册成功：" + deviceId);
        }

        @Override
        public void onRegisterFailed(String desc) {
            Logger.d("推送注册失败：" + desc);
        }
    };

    /**
     * 推送指令：上传工作缓存图片
     */
    private MessageFilter messageFilter = new MessageFilter() {
        @Override
        public boolean onReceivedMessage(PushMessage message) {
            new UploadWorkPicPresenter(CTSIApplication.this).pushWorkCachePicToServer(message);
            return true;
        }
    };
}
