/*
 * Base activity that sets its theme before super.onCreate. In onCreate it builds toast, dialog,
 * permission and preference helpers and registers a receiver for the "Broadcast_close_application"
 * action that finishes the activity; onDestroy releases the dialog manager, the receiver and
 * pending handler work. startActivity(Intent) is overridden to launch for a result with
 * INTENT_REQUEST_CODE and a slide-left animation, and the class-based helpers build intents with
 * the same extra keys the fragment base uses. A Handler carries the show and dismiss requests for
 * a cancelable progress dialog, so callers only queue messages. Permission results are forwarded
 * to the PermissionManager built with this activity; setIPermissionManager can point it at another
 * callback such as a fragment.
 */
package com.vallalor.android.mts.client.common.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.normal.DialogManager;
import com.vallalor.android.mts.client.common.dialog.normal.IDialogManager;
import com.vallalor.android.mts.client.common.dialog.normal.ToastManager;
import com.vallalor.android.mts.client.common.layout.LocationProgressDialog;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.SPUtils;
import com.vallalor.cache.file.FileCacheManager;

import java.util.ArrayList;

/**
 * Activity逻辑基类
 */

public class BaseLogicActivity extends BaseActivity implements IPermissionManager {
    /**
     * Activity跳转时，requestCode的值
     */
    public final static int INTENT_REQUEST_CODE = 1;
    //基础toast
    private ToastManager toastManager;
    //基础dialog
    private DialogManager dialogManager;
    //权限管理器
    private PermissionManager permissionManager;
    //sp缓存
    private SPUtils mSpUtils;
    /**
     * Created on the first show message and reused by later show and dismiss messages.
     */
    private LocationProgressDialog locationProgressDialog;

    /**
     * 基础handler，负责显示和取消定位进度框
     */
    public Handler baseHandler = new Handler(new Handler.Callback() {
        // Handles both message types on the looper of the thread that built the activity, so the
        // dialog is always touched from that thread.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case dialog_location_progress:
                    // The cancel listener is captured only when the dialog is first created; later
                    // calls change only the message text.
                    if (locationProgressDialog == null)
                        locationProgressDialog = new LocationProgressDialog(BaseLogicActivity.this, (String) msg.obj, listener == null ? null : listener, true);
                    locationProgressDialog.setMessage((String) msg.obj);
                    locationProgressDialog.show();
                    break;
                case dismiss_location_progress:
                    // The isFinishing check avoids dismissing a dialog whose window is being torn
                    // down together with a finishing activity.
                    if (locationProgressDialog != null && locationProgressDialog.isShowing() && !isFinishing()) {
                        locationProgressDialog.dismiss();
                    }
                    break;
            }
            // Every message is reported as handled, including codes this switch does not know.
            return true;
        }
    });

    /**
     * Written by showCancelableProgressDialog just before it queues the show message.
     */
    private DialogInterface.OnCancelListener listener;

    /**
     * Message code for showing or updating the progress dialog, with msg.obj as its text.
     */
    private final int dialog_location_progress = 3;

    /**
     * Message code for dismissing the progress dialog.
     */
    private final int dismiss_location_progress = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect before any view is
        // inflated.
        setTheme(R.style.Theme_Activity_Ctsi_MTS);
        super.onCreate(savedInstanceState);
        //创建toast
        toastManager = new ToastManager(this);
        //创建Dialog
        dialogManager = new DialogManager(this);
        //创建权限管理器
        permissionManager = new PermissionManager(this, this);
        //sp配置
        mSpUtils = new SPUtils(this);
        // Registered for the activity's lifetime and unregistered in onDestroy; each live instance
        // receives the broadcast.
        IntentFilter filter = new IntentFilter("Broadcast_close_application");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the dialog manager release its dialogs before the receiver and handler queue are
        // cleared.
        dialogManager.onDestory();
        unregisterReceiver(receiver);
        if (baseHandler != null) {
            baseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 显示fragment
     *
     * @param show_fragment
     * @param hide_fragment
     */
    public void showFragment(Fragment show_fragment, Fragment hide_fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made then
        // can be lost if the activity is restored.
        ft.hide(hide_fragment).show(show_fragment).commitAllowingStateLoss();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity becomes a request with code 1, so onActivityResult is called
        // with that code when the target finishes; super is used to skip this class's own
        // startActivityForResult override.
        super.startActivityForResult(intent, INTENT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    /**
     * 是否退出系统
     */
    public void exitApp() {
        // Yes runs exitSystemOnClick; No has no listener and just closes the dialog.
        getDialogManager().showYesNoDialog("提示", "确定要退出系统吗？", exitSystemOnClick, null);
    }

    /**
     * 点击退出系统事件
     */
    DialogInterface.OnClickListener exitSystemOnClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // The flag is cleared before finish, and only this activity is finished.
            P.getInstance(BaseLogicActivity.this).setApplicationStarted(false);
            finish();
        }
    };

    /**
     * 关闭程序广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One broadcast with this action finishes every BaseLogicActivity that is still
            // registered.
            P.getInstance(context).setApplicationStarted(false);
            finish();
        }
    };

    public void startToActivity(Intent intent) {
        // Launches without the request-code wrapping and without the slide animation.
        super.startActivity(intent);
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivity(Class<?> cls, ArrayList<? extends Parcelable> values) {
        Intent intent = new Intent(this, cls);
        intent.putParcelableArrayListExtra("INTENT_FRAGMENT_VALUE", values);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivity(Class<?> cls, Parcelable value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("INTENT_FRAGMENT_VALUE", value);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivity(Class<?> cls, boolean isUpdate) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isUpdate);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivityForResult(Class<?> cls, boolean isUpdate, Parcelable value, int code) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("INTENT_FRAGMENT_VALUE", value);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isUpdate);
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    /**
     * 带有返回值的跳转
     *
     * @param cls
     * @param value
     */
    public void startActivityForResult(Class<?> cls, Parcelable value) {
        // Uses request code 3000 and puts false under INTENT_FRAGMENT_BOOLEAN.
        startActivityForResult(cls, false, value, 3000);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Adds the slide animation to every result launch, including the class-based helpers
        // above.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    /**
     * 跳转网络设置界面
     */
    protected void startToWirelessSettingsActivity() {
        try {
            // Because startActivity is overridden, this launches for a result with code 1;
            // ActivityNotFoundException means no settings screen handles the action.
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String message = getResources().getString(
                    R.string.wireless_settings_error);
            showToast(message);
        }
    }

    /**
     * 跳转到GPS设置界面
     */
    protected void startToOpenGpsActivity() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("请手动开启GPS");
        }
    }

    /**
     * 呼叫到某个号码
     *
     * @param mdn
     */
    public void startToTelephoneCall(String mdn) {
        // ACTION_DIAL only fills the dialer with the number and waits for the user, so no call is
        // placed from here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mdn));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 呼叫客服电话
     */
    public void startToTelephoneCall() {
        startToTelephoneCall("0000000000");
    }

    public void startBrowserActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // super is called directly, so the browser is not launched for a result.
            super.startActivity(intent);
            overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The right-slide animation is set before the back action runs; any exception from
            // super.onBackPressed is logged through MTSUtils and swallowed, leaving the activity
            // open.
            overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
            super.onBackPressed();
        } catch (Exception ex) {
            MTSUtils.write("错误：BaseLogicActivity->onBackPressed");
            MTSUtils.write(ex);
        }
    }

    /**
     * 关闭Activity
     */
    protected void closeActivity() {
        finish();
        // The transition is set right after finish so that the closing uses the right-slide
        // animation.
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }

    /**
     * 显示定位进度
     *
     * @param msg
     */
    public void showCancelableProgressDialog(String msg, DialogInterface.OnCancelListener listener) {
        // The request is queued instead of showing the dialog directly, so a caller on any thread
        // gets it shown on the handler's thread.
        Message message = baseHandler.obtainMessage();
        message.what = dialog_location_progress;
        message.obj = msg;
        // Stored before the message is sent; the handler reads it only when it first creates the
        // dialog.
        this.listener = listener;
        baseHandler.sendMessage(message);
    }

    /**
     * 取消定位进度
     */
    public void dismissCancelableDialog() {
        Message message = baseHandler.obtainMessage();
        message.what = dismiss_location_progress;
        // Queued behind any pending show message, so a show followed by a dismiss is handled in
        // that order.
        baseHandler.sendMessage(message);
    }

    /**
     * 删除sp值
     *
     * @param key
     */
    public void removePreference(String key) {
        mSpUtils.remove(key);
    }

    /**
     * 获得sp值
     *
     * @param key
     * @return
     */
    public String getPreference(String key, String defaultValue) {
        return (String) mSpUtils.get(key, defaultValue);
    }

    public int getPreference(String key, int defaultValue) {
        return (int) mSpUtils.get(key, defaultValue);
    }

    public boolean getPreference(String key, boolean defaultValue) {
        return (boolean) mSpUtils.get(key, defaultValue);
    }

    public float getPreference(String key, float defaultValue) {
        return (float) mSpUtils.get(key, defaultValue);
    }

    public long getPreference(String key, long defaultValue) {
        return (long) mSpUtils.get(key, defaultValue);
    }

    /**
     * 设置sp值
     *
     * @param key
     * @param value
     */
    public synchronized void setPreference(String key, Object value) {
        // Synchronized on this activity, so concurrent writes through the same activity are
        // serialized.
        mSpUtils.put(key, value);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the search key so that it triggers no default search.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取文件缓存管理器
     *
     * @return
     */
    public FileCacheManager getFileCacheManager() {
        return getDefaultApplication().getFileCacheManager();
    }

    public void showToast(String msg) {
        toastManager.showToast(msg);
    }

    public void showLongToast(String msg) {
        toastManager.showLongToast(msg);
    }

    public void showToast(String msg, int type) {
        toastManager.showToast(msg, type);
    }

    public void showShortToast(String msg) {
        toastManager.showToast(msg, 0);
    }

    public IDialogManager getDialogManager() {
        return dialogManager;
    }

    /**
     * 显示圈圈
     *
     * @param msg 显示消息
     */
    public void showSpinnerDialog(String msg) {
        dialogManager.showSpinnerDialog(msg);
    }

    /**
     * 取消圈圈
     */
    public void dismissSpinnerDialog() {
        dialogManager.dismissSpinnerDialog();
    }

    public String getActivityName() {
        // Returns the runtime subclass's simple name, not "BaseLogicActivity".
        return this.getClass().getSimpleName();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each result is handed to permissionManager without calling super.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The permission callbacks are empty by default; subclasses override the ones they need.
     */
    @Override
    public void doCallPhone() {

    }

    @Override
    public void doSendMessage() {

    }

    @Override
    public void doTakePicture() {

    }

    @Override
    public void doRWSDcard() {

    }

    @Override
    public void doLocation() {

    }

    @Override
    public void doCheckContacts() {

    }

    @Override
    public void doRecordSound() {

    }

    @Override
    public void doRequestPermissionFailed(String permission) {
        // The permission string itself becomes the toast text.
        showToast(permission);
    }

    /**
     * 请求权限
     *
     * @param mode
     */
    public void requestPermission(PermissionManagerMode mode) {
        // Requests go through this activity's permissionManager, and the outcome reaches whichever
        // IPermissionManager it currently holds.
        permissionManager.requestPermission(true, mode);
    }

    public void setIPermissionManager(IPermissionManager iPermissionManager) {
        // Replaces the receiver of permission callbacks; BaseFragment.setIPermissionManager
        // reaches this manager through getPermissionManager.
        permissionManager.setIPermissionManager(iPermissionManager);
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }
}
