/*
 * Connects call-state events to a CTSIBaseService. onCreate builds a TeleCallManager fed by
 * mTeleCallListener, plus a ContactImp for lookups, and onDestroy tears the manager down, so
 * onCreate must run first. On ringing, a known caller's name and department appear in a shared
 * floating window after a short random delay, and going idle dismisses it. After an ended or
 * refused call, SmsFilter is asked, with a separate preference key for each case, whether to open
 * the send-confirm activity for that number.
 */
package com.vallalor.android.mts.client.biz.background.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.smscard.Activity_SMSCard_Send_Confirm;
import com.vallalor.android.mts.client.common.application.floatview.FloatView_Telephony;
import com.vallalor.android.mts.client.common.floatwindowpermission.FloatWindowManager;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.mdm.device.control.call.TeleCallListener;
import com.vallalor.mdm.device.control.call.TeleCallManager;

import java.util.Random;

public class TelephonyService implements ServicePlugin {

    TeleCallManager mTeleCallManager;

    private Intent intent;

    ContactInterface contactImp;

    private static FloatView_Telephony mFloatView;
    /**
     * Created when the class loads, so it binds to that thread's Looper, and the delayed runnables
     * posted by ring run on that thread.
     */
    private static final Handler handler = new Handler();

    private static final String TAG = "TelephonyService";

    /**
     * Each constructor call overwrites this, so it holds the latest instance and stays null until
     * one is built.
     */
    public static TelephonyService instance;

    CTSIBaseService service;

    public TelephonyService(CTSIBaseService service) {
        this.service = service;
        instance = this;
    }

    /**
     * Lazily creates one floating view shared by every instance, built with the first context
     * passed in.
     */
    private static synchronized FloatView_Telephony getFloatView(Context c) {
        if (mFloatView == null) {
            mFloatView = new FloatView_Telephony(c);
        }
        return mFloatView;
    }

    @Override
    public void onCreate() {

        mTeleCallManager = new TeleCallManager(service, mTeleCallListener);
        contactImp = new ContactImp(service);
        mTeleCallManager.init();
        Logger.d("TelephonyService :" + "---->onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public IBinder onBind() {
        return null;
    }

    @Override
    public void onDestroy() {
        mTeleCallManager.destory();
    }

    public TeleCallManager getTeleCallManager() {
        return mTeleCallManager;
    }

    /**
     * Written by ring and read later by its delayed runnable, so a newer ring before the runnable
     * fires replaces the values that get shown.
     */
    String incomeName;
    String department;

    private TeleCallListener mTeleCallListener = new TeleCallListener() {
        @Override
        public void online(String incomeNumber) {
        }

        @Override
        public void offline_passive(String incomeNumber) {
        }

        @Override
        public void offline(String incomeNumber) {
            toSendConfirm(incomeNumber);
        }

        @Override
        public void offline_initiative(String outgoingNumber) {
        }

        @Override
        public void unresponse_initiative(String outgoingNumber) {
        }

        @Override
        public void refuse_passive(String incomeNumber) {
            toSendUnReachedConfirm(incomeNumber);
        }

        @Override
        public void hook() {

        }

        @Override
        public void ring(String incomeNumber) {
            // Without overlay permission, no lookup is made and nothing is shown.
            if (FloatWindowManager.getInstance().checkOpenFloatWindowPermission(service)) {
                incomeName = "";
                department = "";
                ContactInfo info;
                try {
                    info = contactImp.queryContactByNumber(incomeNumber);
                    if (info != null) {
                        incomeName = info.getName();
                        department = info.getDepartmentName();
                        Logger.d("TelephonyService :" + incomeName + "department :" + department);
                        // nextInt(200) gives 0 to 199, so the delay is 300 to 499 ms.
                        int time = new Random().nextInt(200) + 300;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatView_Telephony floatView = getFloatView(service);
                                // An empty name shows nothing, and if the view is already showing,
                                // a second ring leaves it as it is.
                                if (!TextUtils.isEmpty(incomeName) && !floatView.isShow()) {
                                    floatView.show(incomeName, department);
                                }
                            }
                        }, time);
                    }
                } catch (SqliteException e) {
                    MTSUtils.write(e);
                }
            }
        }

        @Override
        public void idle() {
            // Reads the field directly instead of calling getFloatView, so idle never creates a
            // view.
            if (mFloatView != null && mFloatView.isShow()) {
                mFloatView.dismiss();
            }
        }
    };

    /**
     * 通话结束后检查是否提示发送短信名片
     * 
     * @param phoneNumber
     */
    private void toSendConfirm(String phoneNumber) {
        // Gated by the answered-call switch; FLAG_ACTIVITY_NEW_TASK is needed because a Service,
        // not an Activity, starts this activity.
        if (SmsFilter.doFilter("PREFERENCE_CONFIG_SMSCARD_ENABLE_KEY", phoneNumber, service)) {
            intent = new Intent(service, Activity_SMSCard_Send_Confirm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_PHONE_NUMBER", phoneNumber);
            service.startActivity(intent);
        }
    }

    /**
     * 未接电话发送
     * 
     * @param phoneNumber
     */
    private void toSendUnReachedConfirm(String phoneNumber) {
        // Same flow as toSendConfirm, reached from refuse_passive and gated by the unreachable
        // switch.
        if (SmsFilter.doFilter("PREFERENCE_CONFIG_SMSCARD_UNREACHABLE_KEY", phoneNumber, service)) {
            intent = new Intent(service, Activity_SMSCard_Send_Confirm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_PHONE_NUMBER", phoneNumber);
            service.startActivity(intent);
        }
    }

    public synchronized static TelephonyService getInstance() {
        return instance;
    }

}
