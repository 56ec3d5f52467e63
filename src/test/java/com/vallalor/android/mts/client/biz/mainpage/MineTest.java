package com.vallalor.android.mts.client.biz.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.help.Activity_Help;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.biz.moresetting.Activity_About;
import com.vallalor.android.mts.client.biz.moresetting.Activity_MainSetting;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.application.crash.Activity_CrashResponse;
import com.vallalor.android.mts.client.common.application.crash.presenter.CrashMessagePresenter;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.updatenew.VersionFinal;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** "Mine": settings, version, hotline/help/menu/exit, cached photos; crash report and skin (J-LM-11..14, J-BG-12, J-BG-16). */
public class MineTest extends AppTest {

    private Activity mine(Activity main) throws Exception {
        clickText(main.getWindow().getDecorView(), "我的");
        pass(300);
        return main;
    }

    /** J-LM-11: settings submit the logs to the object store, then reset the client. */
    @Test
    public void settingsSubmitLogsAndResetTheClient() throws Exception {
        Activity main = mine(signIn());
        main.findViewById(R.id.layout_setting).performClick();
        Activity settings = next(main);
        assertTrue(settings instanceof Activity_MainSetting);
        settings.findViewById(R.id.tv_setting_report).performClick();
        clickInDialog("确定");
        until("the logs", () -> objects("client/logs/" + MDN + "/") > 0, 30000);

        settings.findViewById(R.id.tv_setting_reset).performClick();
        clickInDialog("确定");
        assertEquals("客户端已重置！", lastToast());
        assertEquals("", C.GetInstance().getPhoneNumber(app));
        assertTrue(settings.isFinishing());
    }

    /** J-LM-11: with no field-work log folder yet, the other logs still go under the user's number. */
    @Test
    public void logsWithoutFieldWorkFolderGoUnderTheNumber() throws Exception {
        Activity main = mine(signIn());
        deleteTree(new File(G.INSTANCE_LOG_PATH));
        main.findViewById(R.id.layout_setting).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.tv_setting_report).performClick();
        clickInDialog("确定");
        until("the logs", () -> objects("client/logs/") > 0, 30000);
        assertTrue(objects("client/logs/" + MDN + "/") > 0);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    /** J-LM-11: cached files are cleared after confirmation; asked again, the user is told nothing is left. */
    @Test
    public void clearsTheFileCache() throws Exception {
        File cached = new File(G.INSTANCE_CACHE_PATH, "photo.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity main = mine(signIn());
        main.findViewById(R.id.layout_setting).performClick();
        Activity settings = next(main);
        pass(300);
        settings.findViewById(R.id.layout_cache_clear).performClick();
        clickInDialog("确定");
        until("the cache cleared", () -> !cached.exists(), 30000);
        settings.findViewById(R.id.layout_cache_clear).performClick();
        assertEquals("无可清除文件.", lastToast());
    }

    /** J-LM-12: "about" finds a newer version, downloads it from the server and hands it to the installer. */
    @Test
    public void downloadsAndInstallsANewVersion() throws Exception {
        JsonObject release = server.store.object("login").getAsJsonObject("latestVersion");
        release.addProperty("version", "3.6.0");
        release.addProperty("url", G.SERVER + "/apk/mts-3.6.0.apk");
        Activity main = mine(signIn());
        main.findViewById(R.id.layout_abount).performClick();
        Activity about = next(main);
        assertTrue(about instanceof Activity_About);
        about.findViewById(R.id.tv_checkVersion).performClick();
        Activity dialog = next(awaitStart(about, 30000));
        assertTrue(dialog instanceof Activity_VersionDialog);
        assertTrue(dialogTexts().contains("外勤助手V3.6.0"));
        clickInDialog("立即升级");
        awaitStart(dialog, 30000);
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4096, new File(VersionFinal.VERSION_LOCAL_APKSAVEPATH).length());
    }

    /** J-LM-12: with no newer version the user is told the client is up to date. */
    @Test
    public void upToDateVersionIsReported() throws Exception {
        Activity main = mine(signIn());
        main.findViewById(R.id.layout_abount).performClick();
        Activity about = next(main);
        about.findViewById(R.id.tv_checkVersion).performClick();
        until("the answer", () -> "已经是最新的版本".equals(lastToast()), 30000);
    }

    /** J-LM-13: hotline dials the service number, help opens, the default menu comes back, exit closes the main page. */
    @Test
    public void hotlineHelpDefaultMenuAndExit() throws Exception {
        Activity main = mine(signIn());
        main.findViewById(R.id.layout_hotline).performClick();
        clickInDialog("呼叫");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        main.findViewById(R.id.layout_help).performClick();
        Activity help = next(main);
        assertTrue(help instanceof Activity_Help);
        assertTrue(String.join("", texts(help.getWindow().getDecorView())).contains("全部应用"));

        GridView grid = (GridView) main.findViewById(R.id.gridview);
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, third.getLeft() + 1, third.getTop() + 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, third.getLeft() + 1, third.getTop() + 1, 0));
        assertEquals("MTS_MYWORK", ((Module) grid.getAdapter().getItem(0)).getUrl());
        main.findViewById(R.id.layout_resetMenu).performClick();
        clickInDialog("确定");
        until("the default menu", () -> "恢复默认菜单成功".equals(lastToast()), 30000);
        assertEquals("MTS_TASK", ((Module) grid.getAdapter().getItem(0)).getUrl());

        main.findViewById(R.id.tv_app_exit).performClick();
        clickInDialog("确定");
        assertTrue(main.isFinishing());
    }

    /** J-LM-14: when cached-photo upload is enabled for the number, "Mine" offers it and the photos reach the object store. */
    @Test
    public void uploadsCachedWorkPhotos() throws Exception {
        cachedWorkPhoto(1);
        Activity main = mine(signIn());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.layout_upload).getVisibility());
        main.findViewById(R.id.layout_upload).performClick();
        until("the photos", () -> objects("client/workcache/" + MDN + "/") > 0, 30000);
        assertEquals(1, objects("client/workcache/" + MDN + "/"));
    }

    /** J-LM-14: photos to be copied to the sdcard, where the copy fails (a file stands in the folder's place): the copying spinner closes. */
    @Test
    public void failedCopyOfCachedWorkPhotosClosesTheSpinner() throws Exception {
        File photo = cachedWorkPhoto(4);
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "ctsi/workcache");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        Activity main = mine(signIn());
        main.findViewById(R.id.layout_upload).performClick();
        assertTrue(dialogTexts().contains("正在复制图片中，请稍候..."));
        until("the spinner to close", () -> !dialogTexts().contains("正在复制图片中，请稍候..."), 20000);
        folder.delete();
        photo.delete();
    }

    /** A cached work photo of the user, and the config that turns the cached-photo upload on for the number with the given cache type. */
    private File cachedWorkPhoto(int cacheType) throws Exception {
        File photo = new File(G.INSTANCE_PATH_TEMP, "20240105_093000_" + MDN + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[1024]);
        }
        JsonObject config = new JsonObject();
        config.addProperty("cacheType", cacheType);
        config.add("mdns", com.google.gson.JsonParser.parseString("[\"" + MDN + "\"]"));
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("upload_work_pic_config", config.toString()).commit();
        return photo;
    }

    /** J-BG-12: a crash is caught, the crash screen opens and the user sends the log to the object store. */
    @Test
    public void crashIsCaughtAndTheUserSendsTheLog() throws Exception {
        signIn();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("test crash");
        }, "worker");
        crash.start();
        crash.join();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));
        // Under Robolectric the served Bugly keeps its callback to itself; the app's crash callback is run as Bugly runs it.
        java.lang.reflect.Field callback = com.vallalor.android.mts.client.common.application.crash.Bugly.class.getDeclaredField("crashHandleCallback");
        callback.setAccessible(true);
        ((com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback) callback.get(CTSIApplication.get(app).getBugly()))
                .onCrashHandleStart(0, "java.lang.IllegalStateException", "test crash", "java.lang.IllegalStateException: test crash");
        pass(300);
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !Activity_CrashResponse.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(opened != null);
        Activity crashScreen = org.robolectric.Robolectric.buildActivity(Activity_CrashResponse.class, opened).setup().get();
        crashScreen.findViewById(R.id.btn2).performClick();
        clickInDialog("确定");
        until("the logs", () -> objects("client/logs/" + MDN + "/") > 0, 30000);
    }

    /** J-BG-12: a crash before anyone signed in (no number stored, none from the SIM): the log is still sent, and then the crash screen closes. */
    @Test
    public void crashLogBeforeSignInIsSent() throws Exception {
        new File(G.INSTANCE_LOG_PATH).mkdirs();
        Activity crashScreen = org.robolectric.Robolectric.buildActivity(Activity_CrashResponse.class).setup().get();
        crashScreen.findViewById(R.id.btn2).performClick();
        clickInDialog("确定");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the upload starts a second after the tap
        System.gc(); // the upload task holds its listener weakly
        until("the logs", () -> objects("client/logs/") > 0, 30000);
        until("the crash screen closes", crashScreen::isFinishing, 30000);
    }

    /** J-BG-12: stored crash reports are posted and the screen hears the outcome on its main thread. */
    @Test
    public void storedCrashReportsAreUploaded() throws Exception {
        Activity main = signIn();
        server.router.add("POST", "/mts-monitor/api/log/sendExceptionLog", c -> c.ok(null));
        new CrashMessagePresenter(app).saveCrashMessage("test crash");
        List<String> heard = new CopyOnWriteArrayList<>();
        new CrashMessagePresenter((BaseLogicActivity) main, new CrashMessagePresenter.ICrashMessagePresenter() {
            private void hear(String what) { heard.add(what + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere")); }
            @Override public void onUploadMessageSuccess() { hear("success"); }
            @Override public void onUploadMessageFailed(String errMsg) { hear("failed"); }
            @Override public void onSaveMessageSuccess() { }
            @Override public void onSaveMessageFailed() { }
            @Override public void onPrevUploadMessage() { }
        }).uploadMessage();
        until("the upload", () -> !heard.isEmpty(), 30000);
        assertEquals("[success on main]", heard.toString());
    }

    /** J-BG-16: an installed skin package signed like the app brands the client and sends the launcher straight to login. */
    @Test
    public void skinPackageBrandsTheClient() throws Exception {
        Signature signature = new Signature("30820122");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo skin = new PackageInfo();
        skin.packageName = "com.vallalor.android.mts.skin";
        skin.signatures = new Signature[]{signature};
        skin.applicationInfo = new ApplicationInfo();
        skin.applicationInfo.packageName = skin.packageName;
        skin.applicationInfo.nonLocalizedLabel = "Acme 外勤";
        shadowOf(app.getPackageManager()).installPackage(skin);
        CTSIApplication.get(app).getSkinManager().init();

        setDevice(IMSI);
        Activity splash = launch();
        assertTrue(splash.isFinishing());
        Activity main = next(awaitStart(next(splash), 20000));
        assertTrue(main instanceof Activity_Main);
        // The skin names the client by its package label (Robolectric gives the skin context the app's own label).
        String label = app.createPackageContext(skin.packageName, android.content.Context.CONTEXT_IGNORE_SECURITY | android.content.Context.CONTEXT_INCLUDE_CODE)
                .getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        assertTrue(CTSIApplication.get(app).getSkinManager().hasSkin());
        assertEquals("Acme 外勤", label);
        assertTrue(texts(main.getWindow().getDecorView()).contains(label));
    }

    private int objects(String prefix) {
        int n = 0;
        for (String bucket : new String[]{G.OSS_MTS_BUCKET}) {
            n += server.store.objects(bucket, prefix).size();
        }
        return n;
    }
}
