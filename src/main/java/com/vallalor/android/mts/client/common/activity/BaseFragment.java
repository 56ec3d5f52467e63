/*
 * Base for fragments hosted inside a BaseUIActivity. In onCreate it casts the host to
 * BaseUIActivity, builds an SPUtils over it, takes the application from it, and asks subclasses
 * for a bus subscription through createRxBus; that subscription is unregistered in onDestroy.
 * Toasts, dialogs, permission requests and preference reads and writes are delegated to the host
 * or to that SPUtils, so they need onCreate to have run first. The navigation helpers put data
 * under "INTENT_FRAGMENT_VALUE" and "INTENT_FRAGMENT_BOOLEAN" and play the slide-left animation.
 * Permission callbacks are no-ops unless a subclass overrides them and calls
 * setIPermissionManager.
 */
package com.vallalor.android.mts.client.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.dialog.normal.IDialogManager;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.util.SPUtils;

import java.util.ArrayList;

/**
 * 基础Fragment类
 * 1、Fragment的基类
 * 2、处理fragment中的一些基础逻辑和跳转
 */
public abstract class BaseFragment extends Fragment implements IPermissionManager {
    //声明了基础的handler
    protected Handler baseHandler;
    //所属的activity
    private BaseUIActivity parentActivity;
    //Sp缓存
    private SPUtils mSpUtils;
    //事件总线注册
    private BaseBusAction mBaseBusAction;

    private CTSIApplication application;

    /**
     * Request code used by every result overload that takes no explicit code; those overloads call
     * Fragment.startActivityForResult, so the result arrives in this fragment's onActivityResult
     * with this value.
     */
    protected static final int REQUEST_FRAGMENT_CODE = 10000;

    /**
     * Holds 1, which is not the platform Activity.RESULT_OK (-1), so compare a result code against
     * whichever constant the started activity passes to setResult.
     */
    protected static final int RESULT_OK = 1;

    private Unbinder unbinder;

    public BaseFragment() {
        // The Handler is bound to the looper of the thread that constructs the fragment; its queue
        // is emptied in onDestroy.
        baseHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a BaseUIActivity; every delegating method
        // below dereferences this field.
        parentActivity = (BaseUIActivity) getActivity();
        //sp配置
        mSpUtils = new SPUtils(parentActivity);
        application = parentActivity.getDefaultApplication();

        // Runs after the fields above are set, so an overriding createRxBus can already use the
        // preferences, the host and the application.
        registerRxbus();
    }

    /**
     * 将当前Fragment注册为权限回调接口
     */
    public void setIPermissionManager() {
        parentActivity.getPermissionManager().setIPermissionManager(this);
    }

    @Override
    public void onDestroy() {
        if (baseHandler != null) {
            // A null token removes every pending runnable and message, so no posted work runs
            // against a destroyed fragment.
            baseHandler.removeCallbacksAndMessages(null);
        }
        unRegisterRxbus();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // The binding is kept in unbinder and released in onDestroyView; each new view created
            // for this fragment is bound again here.
            unbinder = butterknife.ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 注册事件
     */
    private void registerRxbus(){
        // A null result means no subscription, and unRegisterRxbus then skips the unregister.
        mBaseBusAction = createRxBus();
    }

    /**
     * 解注事件
     */
    private void unRegisterRxbus(){
        if(mBaseBusAction != null){
            mBaseBusAction.unregister();
        }
    }

    /**
     * 通知子类添加事件
     * @return
     */
    protected BaseBusAction createRxBus(){
        // Subclasses override this to register their bus handlers; the object they return is
        // unregistered in onDestroy.
        return null;
    }

    public LayoutInflater getLayoutInflater() {
        // getActivity() is null once the fragment is detached, so calling this then throws
        // NullPointerException.
        return getActivity().getLayoutInflater();
    }

    /**
     * 获取默认通用的DefaultApplication
     *
     * @return CTSIApplication
     */
    public CTSIApplication getDefaultApplication() {
        return application;
    }

    /**
     * 获取所属的Activity
     * @return
     */
    public BaseUIActivity getParentActivity(){
        return parentActivity;
    }

    /**
     * 获取对话框管理器
     *
     * @return
     */
    public IDialogManager getDialogManager() {
        return parentActivity.getDialogManager();
    }

    /**
     * 封装toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        parentActivity.showToast(msg);
    }

    /**
     * 封装toast
     *
     * @param msg
     * @param type 显示时长
     */
    public void showToast(String msg, int type) {
        parentActivity.showToast(msg, type);
    }

    public void exitApp(){
        if (parentActivity != null) {
            parentActivity.exitApp();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Launched through the host activity, so any result goes to the activity and not to this
        // fragment.
        parentActivity.startActivity(intent);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     * @param value
     */
    public void startActivity(Class<?> cls, Parcelable value) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("INTENT_FRAGMENT_VALUE", value);
        parentActivity.startActivity(intent);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivityForResult(Class<?> cls, Parcelable value) {
        // Same as the four-argument overload with isUpdate left out and REQUEST_FRAGMENT_CODE as
        // the code.
        startActivityForResult(cls, value, REQUEST_FRAGMENT_CODE);
    }

    public void startActivityForResult(Class<?> cls,boolean isUpdate,  Parcelable value) {
        startActivityForResult(cls, isUpdate, value, REQUEST_FRAGMENT_CODE);
    }

    public void startActivityForResult(Class<?> cls, ArrayList<? extends Parcelable> values) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putParcelableArrayListExtra("INTENT_FRAGMENT_VALUE", values);
        // Fragment.startActivityForResult is used here, unlike the plain startActivity helpers, so
        // the result is delivered back to this fragment.
        startActivityForResult(intent, REQUEST_FRAGMENT_CODE);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivityForResult(Class<?> cls,boolean isUpdate, ArrayList<? extends Parcelable> values) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isUpdate);
        intent.putParcelableArrayListExtra("INTENT_FRAGMENT_VALUE", values);
        startActivityForResult(intent, REQUEST_FRAGMENT_CODE);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivityForResult(Class<?> cls,boolean isUpdate) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isUpdate);
        startActivityForResult(intent, REQUEST_FRAGMENT_CODE);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivityForResult(Class<?> cls, Parcelable value, int code){
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("INTENT_FRAGMENT_VALUE", value);
        startActivityForResult(intent, code);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivityForResult(Class<?> cls,boolean isUpdate, Parcelable value, int code) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("INTENT_FRAGMENT_VALUE", value);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isUpdate);
        startActivityForResult(intent, code);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);

    }

    public void startActivity(Class<?> cls,ArrayList<? extends Parcelable> value) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putParcelableArrayListExtra("INTENT_FRAGMENT_VALUE", value);
        parentActivity.startActivity(intent);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    public void startActivity(Class<?> cls, String value) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("INTENT_FRAGMENT_VALUE",value);
        parentActivity.startActivity(intent);
        parentActivity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }


    public void startActivity(Class<?> cls){
        // Delegates to the String overload, so the target still receives a String extra under
        // INTENT_FRAGMENT_VALUE.
        startActivity(cls, "");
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
        // The cast assumes SPUtils.get returns a value of the same type as defaultValue; the
        // numeric overloads below rely on the same assumption.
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
        // Synchronized on this fragment instance only, so writes made through the host activity or
        // another fragment are not serialized with it.
        mSpUtils.put(key, value);
    }

    public void requestPermission(PermissionManagerMode mode) {
        // The result reaches whichever IPermissionManager the host's manager currently holds; call
        // setIPermissionManager first to receive the do* callbacks here.
        parentActivity.getPermissionManager().requestPermission(true, mode);
    }

    /**
     * The permission callbacks are empty by default; subclasses override the ones matching the
     * modes they request.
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
        // The denied permission string itself is shown as the toast text.
        showToast(permission);
    }
}
