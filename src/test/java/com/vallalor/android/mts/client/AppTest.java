package com.vallalor.android.mts.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Runs the app as the manifest joins it, against the server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.JdkSaxXml.class)
public abstract class AppTest {
    /** The seed user that signIn() uses (stubs/server/.../seed.json). */
    protected static final String MDN = "13800000001";
    protected static final String IMSI = "460001000000001";

    protected StubServer server;
    protected Application app;

    static {
        // A crash caught by Bugly ends the process (System.exit); the test JVM stands in for the phone and must outlive it.
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                        if (e.getClassName().startsWith("com.tencent.bugly")) {
                            throw new SecurityException("the app ended its process (" + status + ")");
                        }
                    }
                }
            });
        } catch (UnsupportedOperationException e) {
            // JDKs after 17 refuse a security manager; a crash then ends the test JVM.
        }
    }

    /** android.util.Xml.parse on the JDK's SAX parser: Robolectric has no native Expat parser. */
    @Implements(android.util.Xml.class)
    public static class JdkSaxXml {
        @Implementation
        protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                reader.parse(new InputSource(in));
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                throw new SAXException(e);
            }
        }

        @Implementation
        protected static void parse(String xml, ContentHandler handler) throws SAXException {
            try {
                parse(new StringReader(xml), handler);
            } catch (IOException e) {
                throw new SAXException(e);
            }
        }

        @Implementation
        protected static void parse(InputStream in, android.util.Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
            parse(new java.io.InputStreamReader(in, encoding.name().replace('_', '-')), handler);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Each test is a fresh install: the app's settings singleton must not keep the last test's preferences.
        java.lang.reflect.Field system = com.vallalor.android.mts.client.global.SYSTEM.class.getDeclaredField("instance");
        system.setAccessible(true);
        system.set(null, null);
        server = new StubServer();
        int port = server.start(0);
        app = RuntimeEnvironment.getApplication();
        P.getInstance(app).setTestIP(app, "http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Starts the activity that the manifest names as the launcher. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return build(type, intent);
    }

    private static Activity build(Class<? extends Activity> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create();
        // as on a phone: an activity that finishes in onCreate is neither started nor resumed
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** Ends an activity started by launch()/next() as the system does when the user leaves it (pause, stop, destroy). */
    protected static void destroy(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().destroy();
    }

    /** Runs the main looper until the app's background replies have been delivered. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the time pass: runs the main looper with its clock advancing as real time does (delayed posts run). */
    protected static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper, its clock running ahead of real time (delayed posts fall due), until the
     * background replies make the condition hold; fails after the timeout (real time: be generous, CI is a busy machine).
     */
    protected static void until(String what, java.util.function.BooleanSupplier condition, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; dialogs " + dialogTexts() + ", toast " + lastToast());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The texts a user sees on the screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the phone supplies: the SIM's IMSI and operator (China Telecom), a mounted SD card; the user has allowed the app's permissions. */
    protected void setDevice(String imsi) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setSimOperator("46003");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Signs the seed user in as a user does: launcher, "登录", the login screen against the server
     * stand-in (declining the shortcut offer), and returns Activity_Main with its home grid loaded.
     */
    protected Activity signIn() throws Exception {
        setDevice(IMSI);
        Activity main = next(awaitStart(openLogin(), 20000));
        if (!(main instanceof Activity_Main)) {
            throw new AssertionError("login opened " + main.getClass().getName());
        }
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        until("the home grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2, 30000);
        return main;
    }

    /** From the launcher to the login screen ("登录" on the carousel, or straight on once a number is stored). */
    protected Activity openLogin() throws Exception {
        Activity splash = launch();
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            splash.findViewById(R.id.btn_login).performClick();
        }
        return next(splash);
    }

    /** The text of the toast shown last (the app's toasts carry their own view). */
    protected static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? String.join(" ", texts(toast.getView())) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Settles until the activity starts another one (declining the home-screen shortcut offer); returns it for next(). */
    protected static Activity awaitStart(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(activity.getClass().getSimpleName() + " started nothing: "
                        + texts(activity.getWindow().getDecorView()) + " " + dialogTexts());
            }
            pass(50);
            if (dialogTexts().contains("您需要在桌面创建快捷方式吗？")) {
                clickInDialog("取消");
            }
        }
        return activity;
    }

    /** Clicks the home-grid item of the module code on the signed-in main page; returns the screen it opened. */
    protected Activity openModule(String code) throws Exception {
        Activity main = signIn();
        clickModule(main, code);
        return next(main);
    }

    /** Clicks the home-grid item of the module code on the main page (then settles). */
    protected static void clickModule(Activity main, String code) throws InterruptedException {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (code.equals(((Module) grid.getAdapter().getItem(i)).getUrl())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
                settle(100);
                return;
            }
        }
        throw new AssertionError("no grid item " + code);
    }

    /** Builds (with setup()) the activity that the given one started last, from the intent it started. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return build(type, intent);
    }

    /** The texts of the dialogs that are showing. */
    protected static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                out.addAll(texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    /** Clicks the view with this text in the showing dialogs (the last shown first), then settles. */
    protected static void clickInDialog(String text) throws InterruptedException {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null && clickText(d.getWindow().getDecorView(), text)) {
                settle(50);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in dialogs " + dialogTexts());
    }

    /** Clicks the first shown view under root whose text equals the given one (or its clickable parent). */
    protected static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
