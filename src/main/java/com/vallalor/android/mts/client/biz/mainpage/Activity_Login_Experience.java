/*
 * Runs a trial-account sign-up and first login. A web page in a WebView reports registration
 * through a JavaScript bridge; the activity then sends an SMS carrying the device IMSI to an
 * operator gateway and, once the send succeeds, runs server authorization and a chain of data
 * downloads before opening the main screen. Each stage starts a thread or task with a listener,
 * and that listener's callbacks start the next stage, so the order comes from callbacks rather
 * than from one method. Authorization failures halt the chain with retry, settings or exit
 * dialogs, while from the status check through the menu download every result callback except
 * onPrev moves on to the next step. The fields map_gateways and imsi_device and the handler are
 * shared across stages, and handler carries both the delayed authorization start and the final
 * completion message.
 */
package com.vallalor.android.mts.client.biz.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.AttendanceInterface;
import com.vallalor.android.mts.client.biz.Interface.CustomerVisitInterface;
import com.vallalor.android.mts.client.biz.Interface.NoticeInterface;
import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.AttendanceImp;
import com.vallalor.android.mts.client.biz.Interface.imp.CustomerVisitImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.biz.managers.LocalPasswordManager;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusListener;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusResponse;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusThread;
import com.vallalor.android.mts.client.biz.protocal.TravelCheck;
import com.vallalor.android.mts.client.biz.protocal.VisitCheck;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfigListener;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfigThread;
import com.vallalor.android.mts.client.biz.protocal.authority.PlatformAuthorityListener;
import com.vallalor.android.mts.client.biz.protocal.authority.PlatformAuthorityTask;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityListener;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityThread;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoThread;
import com.vallalor.android.mts.client.biz.protocal.menucustom.PostMenuCustomListener;
import com.vallalor.android.mts.client.biz.protocal.menucustom.PostMenuCustomResponse;
import com.vallalor.android.mts.client.biz.protocal.menucustom.PostMenuCustomThread;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeListener;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeResponse;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeThread;
import com.vallalor.android.mts.client.biz.protocal.sign.PostAttendanceListener;
import com.vallalor.android.mts.client.biz.protocal.sign.PostAttendanceResponse;
import com.vallalor.android.mts.client.biz.protocal.sign.PostAttendanceThread;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfosListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfosResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfosThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.webview.CtsiJsObject;
import com.vallalor.android.mts.client.entity.biz.Attendance;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.A;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.ctc.sdk.object.OSSGetObjectListener;
import com.vallalor.ctc.sdk.object.OSSGetObjectTask;
import com.vallalor.mdm.device.data.connection.NetworkUtils;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;
import com.vallalor.webview.CtsiBaseWebViewManager;
import com.vallalor.webview.CtsiWevViewException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity that owns the whole flow; it ends by opening the main activity, through exit(), or
 * on error paths that call finish() directly.
 */
@SuppressLint("JavascriptInterface")
public class Activity_Login_Experience extends SimpleActivity {
    /**
     * Holds the activity itself so the anonymous listeners can hand it to threads, tasks and
     * preference helpers.
     */
    private Context context;

    /**
     * Assigned in onCreate before initViews, which loads it only when it is not empty.
     */
    private String url;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private CtsiBaseWebViewManager mCtsiBaseWebViewManager;
    private CtsiJsObject mCtsiJsObject;
    /**
     * Registered under the JavaScript name androidinterface and built around mMtsJsExpInterface,
     * which is already assigned when initViews runs because field initializers run before
     * onCreate.
     */
    private MtsJsExpObject mMtsJsExpObject;

    private NoticeInterface noticeInterface;
    /**
     * Created lazily on the first successful notice download, while noticeStatusInterface below is
     * created in initData.
     */
    private NoticeStatusInterface noticeStatusImp;
    private NoticeStatusInterface noticeStatusInterface;
    private CustomerVisitInterface customerVisitImp;
    private AttendanceInterface attendanceImp;

    /**
     * Read once in initData; the same value becomes the body of the registration SMS and is passed
     * to the platform authority task.
     */
    private String imsi_device;
    /**
     * Stays null until the configuration download succeeds, and sendRegisterMessage uses that null
     * check to choose between fetching gateways and sending at once.
     */
    GetServiceConfig map_gateways;
    PlatformAuthorityTask platformAuthorityTask;
    ApplicationAuthorityThread applicationAuthorityThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, 2);
        context = this;

        setContentView(R.layout.activity_login_experience);
        setTitle(getResources().getString(R.string.regist_title));

        // Must be assigned before initViews, because initViews loads it.
        url = G.SERVER + "/mts/api/client_api.html?comefrom=android";

        initViews();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The action string must match the one sendSmsToGateway passes to Utils.sendSms, so the
        // SMS send result reaches this activity only between onStart and onStop.
        registerReceiver(receiver_handle_sms, new IntentFilter(
                "Broadcast_Handle_SMS"));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver_handle_sms);
        // Clearing every handler callback drops a pending 3-second authorization start and any
        // pending download-complete message, so if the activity stops during those windows the
        // flow does not resume by itself.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void initViews() {
        mWebView = (WebView) findViewById(R.id.web_page);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The manager gets both the WebView and the progress bar, so page loading progress is
        // shown without code in this activity.
        mCtsiBaseWebViewManager = new CtsiBaseWebViewManager(this, mWebView, mProgressBar);
        mCtsiJsObject = new CtsiJsObject(this);
        mMtsJsExpObject = new MtsJsExpObject(this, mMtsJsExpInterface);
        // If init throws, addJsInterface is skipped, the error is only logged, and the URL is
        // still loaded with no androidinterface object registered.
        try {
            this.mCtsiBaseWebViewManager.init(mCtsiJsObject);
            this.mCtsiBaseWebViewManager.addJsInterface("androidinterface", mMtsJsExpObject);
        } catch (CtsiWevViewException e) {
            MTSUtils.write(e);
        }

        if (!TextUtils.isEmpty(url)) {
            mCtsiBaseWebViewManager.loadUrl(url);
        }
    }

    private void initData() {
        // Read here, after the page load has been started in initViews.
        imsi_device = MTSUtils.GetPhoneIMSI(context);
        noticeInterface = new NoticeImp(this);
        noticeStatusInterface = new NoticeStatusImp(this);
        customerVisitImp = new CustomerVisitImp(this);
        attendanceImp = new AttendanceImp(this);
    }

    /**
     * Every retry button tied to the SMS step comes back here; once the gateway configuration has
     * been fetched it is reused, so later retries go straight to picking a gateway.
     */
    private void sendRegisterMessage() {
        if (map_gateways == null) {
            GetServiceConfigThread thread = new GetServiceConfigThread(this,
                    getSmsGateListener);
            thread.start();
        } else {
            tryToSendRegisterMessage();
        }
    }

    /**
     * Picks the gateway number for the SIM's operator, for example a TELECOM network uses
     * map_gateways.getTelecom(). Any other enum value leaves smsgate empty, as does an empty
     * configured number, and the user is then asked to pick an operator instead. Callers reach
     * this only after map_gateways has been set.
     */
    private void tryToSendRegisterMessage() {
        Utils.NETWORK network = Utils.GetNetworkOperator(this);
        String smsgate = "";
        switch (network) {
            case MOBILE:
                smsgate = map_gateways.getMobile();
                break;
            case UNICOM:
                smsgate = map_gateways.getUnicom();
                break;
            case TELECOM:
                smsgate = map_gateways.getTelecom();
                break;
        }
        if (!TextUtils.isEmpty(smsgate)) {
            sendSmsToGateway(smsgate);
        } else {
            // The config spinner is closed before the operator list appears so the two do not
            // stack.
            dismissSpinnerDialog();
            getDialogManager().showSelectListDialog("选择您主卡号码所对应的运营商",
                    operators, new SelectOperatorListener());
        }
    }

    private void sendSmsToGateway(String gateway) {
        // This spinner is closed by the receiver only on a failed send; after a successful send,
        // Step2 replaces its text.
        showSpinnerDialog("短信发送中,请稍候...");
        // The body is a fixed prefix followed by the IMSI, so an empty IMSI sends the prefix
        // alone.
        String sendMsg = "zc" + imsi_device;
        MTSUtils.write("发送注册短信:" + gateway + "-" + sendMsg);
        Utils.sendSms(this, gateway, sendMsg, "Broadcast_Handle_SMS");
    }


    /**
     * Maps the clicked index to the order of operators: 0 keeps the telecom default, 1 picks
     * mobile and 2 picks unicom. Reordering operators means changing this switch too, and the
     * chosen number is sent even if it is empty.
     */
    class SelectOperatorListener implements
            DialogInterface.OnClickListener {
        public SelectOperatorListener() {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String gateway = map_gateways.getTelecom();
            switch (which) {
                case 1:
                    gateway = map_gateways.getMobile();
                    break;
                case 2:
                    gateway = map_gateways.getUnicom();
                    break;
            }
            sendSmsToGateway(gateway);
        }
    }

    /**
     * The code the password download posts to handler to reach DataDownload_Success.
     */
    private final int downloadSuccess = 2;

    /**
     * Built during field initialization on the thread that constructs the activity, so posted
     * runnables and the completion message run on that thread's looper. Unknown message codes are
     * consumed and ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case downloadSuccess:
                    DataDownload_Success();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Reads the result code the SMS send attached to the broadcast.
     */
    private BroadcastReceiver receiver_handle_sms = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // On RESULT_OK, platform authorization is started 3000 ms later through
                    // handler, which is why onStop's removeCallbacksAndMessages can cancel it.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Step2_Platform_Authority();
                        }
                    }, 3000);


                    break;
                // Any result code other than RESULT_OK shows the retry dialog.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                default:
                    // On failure the user can retry, which re-enters sendRegisterMessage with the
                    // cached gateways, or exit.
                    dismissSpinnerDialog();
                    getDialogManager().showFullDialog("用户验证",
                            "您好，发送注册短信失败，请先检查您的手机是否欠费或者处于电梯、飞行模式等无网络信号的空间，稍后重试", "重试", "关闭", null,
                            smsRetryOnclickListener, exitListener, null);
                    break;
            }

        }
    };

    /**
     * Callbacks from the web page through the bridge. Success offers to send the verification SMS
     * through smsRetryOnclickListener. Failure shows the server's message with an exit button and
     * a second button that has no listener.
     */
    private MtsJsExpInterface mMtsJsExpInterface = new MtsJsExpInterface() {
        @Override
        public void onRegisterSuccess() {
            getDialogManager().showFullDialog("体验开通成功",
                    "您已成功开通外勤助手体验版！\n首次登录会从本机自动发出1条短信来验证您的身份（请确定该短信不被安全类应用拦截）",
                    "发送短信", "退出", null, smsRetryOnclickListener, exitListener, null);
        }

        @Override
        public void onRegisterFail(String resultMessage) {
            getDialogManager().showFullDialog("体验开通失败",
                    resultMessage, "退出", "取消", null, exitListener, null, null);
        }
    };


    /**
     * The index order here must match the switch in SelectOperatorListener.
     */
    private String[] operators = new String[]{"中国电信", "中国移动", "中国联通"};

    /**
     * Each failure callback offers a retry through smsRetryOnclickListener, and because
     * map_gateways is still null on those paths the retry fetches the configuration again.
     * onSuccess caches the response and goes straight on to send.
     */
    private GetServiceConfigListener getSmsGateListener = new GetServiceConfigListener() {

        @Override
        public void onPrev() {
            showSpinnerDialog("加载配置信息中...");
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("提示",
                    getResources().getString(R.string.tips_unavaliable_network),
                    "读取配置", "关闭", null, smsRetryOnclickListener,
                    exitListener, null);
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            getDialogManager()
                    .showFullDialog("读取配置",
                            getResources().getString(
                                    R.string.tips_timeout_network), "重试", "关闭",
                            null, smsRetryOnclickListener, exitListener, null);
        }

        @Override
        public void updatable() {

        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("读取配置",
                    "服务器繁忙,请稍后再试", "重试", "关闭", null,
                    smsRetryOnclickListener, exitListener, null);
        }

        @Override
        public void onSuccess(GetServiceConfig response) {
            dismissSpinnerDialog();
            map_gateways = response;
            tryToSendRegisterMessage();
        }
    };

    // 平台鉴权
    private PlatformAuthorityListener platformAuthorityListener = new PlatformAuthorityListener() {

        @Override
        public void PrevRequest() {

        }

        // Both this and OnFindNoActivity record the phone number and move to application
        // authority, which decides what a missing activity means; the Step2 spinner stays up until
        // that step reports back.
        @Override
        public void OnSuccess(String phoneNumber) {
            //正常开通使用
            C.GetInstance().setPhoneNumber(context, phoneNumber);
            C.GetInstance().setSendRegisterMessage(context, true);
            Step3_Application_Authority();
        }

        // A final outcome: only an exit button, no retry.
        @Override
        public void OnNoIMSI() {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("开通失败", "请确认当前手机号码是否开通，如果已开通请重新进入客户端", "关闭", null, null, exitListener, null, null);
        }

        @Override
        public void OnFindNoActivity(String phoneNumber) {
            //查无此活动，在applicationAthority中再进行判断
            C.GetInstance().setPhoneNumber(context, phoneNumber);
            C.GetInstance().setSendRegisterMessage(context, true);
            Step3_Application_Authority();
        }

        // Retry restarts Step2 with a new task and a fresh timestamp; the middle button opens
        // wireless settings.
        @Override
        public void OnResponseTimeOut() {
            dismissSpinnerDialog();
            getDialogManager()
                    .showFullDialog("用户验证",
                            "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试",
                            "设置", "关闭", platformRetryOnClickListener,
                            settingTimeoutlistener, exitListener);
        }

        // Unlike the network failures, this ends the activity after a toast with no dialog.
        @Override
        public void OnCatchException(String message) {
            dismissSpinnerDialog();
            showToast(message);
            finish();
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            getDialogManager()
                    .showFullDialog("用户验证",
                            "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试",
                            "设置", "关闭", platformRetryOnClickListener,
                            settingTimeoutlistener, exitListener);
        }
    };

    /**
     * Used by both authority listeners, so a network failure during application authority restarts
     * from platform authorization, not from Step3.
     */
    private DialogInterface.OnClickListener platformRetryOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Step2_Platform_Authority();
        }
    };

    private ApplicationAuthorityListener applicationAuthorityListener = new ApplicationAuthorityListener() {

        @Override
        public void OnSuccess(String RealUserName, String EnterpriseId) {
            dismissSpinnerDialog();
            // Runs before the enterprise check, so it happens on all three branches.
            initLocalPassword();
            // Compares the stored enterprise id with the returned one. With none stored, both
            // values are saved and the flow continues; with equal ids only the real user name is
            // refreshed; with different ids, say stored E1 and returned E2, nothing is saved and
            // the flow stops at a reset prompt.
            String stored_EnterpriseId = C.GetInstance().getEnterpriseId(context);
            if (TextUtils.isEmpty(stored_EnterpriseId)) {
                C.GetInstance().setEnterpriseId(context, EnterpriseId);
                C.GetInstance().setRealUserName(context, RealUserName);
                Authority_Success();
            } else if (stored_EnterpriseId.equals(EnterpriseId)) {
                C.GetInstance().setRealUserName(context, RealUserName);
                Authority_Success();
            } else {
                getDialogManager().showYesNoDialog(
                        "重置",
                        "企业变更后，需要清除您在上个企业中的客户端业务数据，是否继续?",
                        resetListener, exitListener);
            }
        }

        // Marks the account inactive, then delegates to OnSuccess, which dismisses the spinner and
        // initializes the password a second time. The toast shows after OnSuccess has already
        // started the next step or the reset prompt.
        @Override
        public void OnFindNoActivity(String RealUserName, String EnterpriseId) {
            dismissSpinnerDialog();
            initLocalPassword();
            setPreference("PREFERENCE_isActived", false);

            OnSuccess(RealUserName, EnterpriseId);
            showToast("您的号码未被激活，将导致您无法使用部分客户端功能");
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            // The dialog is posted to baseHandler rather than shown directly as in the platform
            // listener's matching callbacks.
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDialogManager()
                            .showFullDialog("用户验证",
                                    "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试",
                                    "设置", "关闭", platformRetryOnClickListener,
                                    settingTimeoutlistener, exitListener);
                }
            });
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDialogManager()
                            .showFullDialog("用户验证",
                                    "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试",
                                    "设置", "关闭", platformRetryOnClickListener,
                                    settingTimeoutlistener, exitListener);
                }
            });
        }

        @Override
        public void onPrev() {

        }

        @Override
        public void onServerException(final String message) {
            // Ends the activity after a toast, with no retry.
            dismissSpinnerDialog();
            showToast(message);
            finish();
        }

        @Override
        public void updatable() { // 该版本过于陈旧，需要更新
            // Opens the version dialog activity and finishes this one, abandoning the login flow.
            dismissSpinnerDialog();
            Intent intent = new Intent(context, Activity_VersionDialog.class);
            startActivity(intent);
            showToast("您的版本过于陈旧，需要立刻进行升级");
            finish();
        }
    };


    /**
     * Each call builds a new task with the current time formatted by DateUtil and an empty fourth
     * argument, replacing the previous task in the field.
     */
    private void Step2_Platform_Authority() {
        showSpinnerDialog("用户验证中..");
        platformAuthorityTask = new PlatformAuthorityTask(context, imsi_device, DateUtil.GetFullFormatDateString(new Date()), "",
                platformAuthorityListener);
        platformAuthorityTask.start();
    }

    /**
     * No spinner is shown here because the one from Step2 is still visible.
     */
    private void Step3_Application_Authority() {
        applicationAuthorityThread = new ApplicationAuthorityThread(context,
                applicationAuthorityListener);
        applicationAuthorityThread.start();
    }


    /**
     * First step of the download chain; from here each listener advances on every result callback
     * except onPrev, so a failed step is skipped rather than retried.
     */
    private void Step6_StatesCheck() {
        PostInitStatusThread thread = new PostInitStatusThread(context, postInitStatusListener);
        thread.start();
    }


    private PostInitStatusListener postInitStatusListener = new PostInitStatusListener() {
        @Override
        public void onPrev() {
        }

        @Override
        public void onUnavaiableNetwork() {
            Step6_SignStatesCheck();
        }

        @Override
        public void onTimeout() {
            Step6_SignStatesCheck();
        }

        @Override
        public void updatable() {
            Step6_SignStatesCheck();
        }

        @Override
        public void onServerException(final String message) {
            Step6_SignStatesCheck();
        }

        // Restores an in-progress trip and visit from the server into preferences.
        @Override
        public void onSuccess(PostInitStatusResponse response) {
            TravelCheck travelCheck = response.getResponse().getTravelCheck();
            VisitCheck visitCheck = response.getResponse().getVisitCheck();
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preference.edit();

            //毫秒转换为秒
            if (travelCheck != null && travelCheck.getTravelState() == 1) {
                editor.putBoolean("travel_hasstarted", true);
                editor.putString("travel_describe", travelCheck.getTravelReason());
                // For example, a start time of 1,500,000 ms is stored as 1500 under both keys.
                editor.putLong("travel_starttime", travelCheck.getTravelStartTime() / 1000);
                editor.putLong("travel_startclienttime", travelCheck.getTravelStartTime() / 1000);
            }

            // A visit row is inserted only when no visit is already flagged locally, so an
            // existing local visit is kept. If the insert throws, its preference keys are skipped
            // but the commit and the next step still run.
            if (visitCheck != null && !TextUtils.isEmpty(visitCheck.getVisitLogId())) { // 说明有拜访需要
                String id = DataUtil.getUUID();
                boolean isvisiting = preference.getBoolean("VisitingCustomer", false);
                if (!isvisiting) {
                    try {
                        customerVisitImp.insertCustomerVisit(id, visitCheck.getVisitLogId(), visitCheck.getVisitCustomerId());
                        editor.putString("PREFERENCE_CURRENT_VISITLOG_ID", visitCheck.getVisitLogId());
                        editor.putBoolean("VisitingCustomer", true);
                    } catch (SqliteException e) {
                        MTSUtils.write(e);
                    }
                }
            }
            // A single commit covers both the travel and the visit edits, written before the
            // sign-state check starts.
            editor.commit();
            Step6_SignStatesCheck();
        }
    };


    private void Step6_SignStatesCheck() {
        PostAttendanceThread thread = new PostAttendanceThread(context, postAttendanceListener);
        thread.start();
    }

    private PostAttendanceListener postAttendanceListener = new PostAttendanceListener() {

        @Override
        public void onPrev() {
        }

        @Override
        public void updatable() {
            Step7_DownloadTask();
        }

        @Override
        public void onUnavaiableNetwork() {
            Step7_DownloadTask();
        }

        @Override
        public void onTimeout() {
            Step7_DownloadTask();
        }

        @Override
        public void onServerException(String message) {
            Step7_DownloadTask();
        }

        @Override
        public void onSuccess(PostAttendanceResponse response) {
            // Both values are read before the try, so a missing body would fail here, outside the
            // SqliteException handler.
            List<Attendance> attendances = response.getResponse().getAtts();
            int signMode = response.getResponse().getSignMode();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Attendances are always saved, but the refresh time and sign mode are written only
            // when the server time is later than 11:00:00 on the same day in the device's default
            // time zone; the milliseconds field keeps the server time's value. For a server time
            // of 10:30 nothing is stored, and for 14:00 both are stored. A storage failure skips
            // both, and the chain still continues.
            try {
                attendanceImp.saveAttendances(attendances);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(response.getServerTime());
                c.set(Calendar.HOUR_OF_DAY, 11);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                if (response.getServerTime() > c.getTimeInMillis()) {
                    editor.putLong(
                            "PREFERENCE_ATTENDANCE_REFRESHTIME",
                            response.getServerTime());
                    editor.putInt("PREFERENCE_ATTENDANCE_SIGNMODE",
                            signMode);
                    editor.commit();
                }
            } catch (SqliteException e) {
                MTSUtils.write(e);
            }
            Step7_DownloadTask();
        }
    };

    private void Step7_DownloadTask() {
        // Creating and starting the thread inside a runnable posted to handler moves the start
        // onto handler's looper thread, whatever thread delivered the previous callback.
        handler.post(new Runnable() {

            @Override
            public void run() {
                GetTaskInfosThread getTaskInfosThread = new GetTaskInfosThread(
                        context, 1, 0, 0, 1, getTaskInfosListener);
                getTaskInfosThread.start();
            }
        });
    }

    /**
     * Only onServerException shows anything, as a toast; onSuccess does not read the response
     * here.
     */
    GetTaskInfosListener getTaskInfosListener = new GetTaskInfosListener() {

        @Override
        public void onPrev() {

        }

        @Override
        public void updatable() {
            Step8_DownloadVisitingCustomer();
        }

        @Override
        public void onUnavaiableNetwork() {
            Step8_DownloadVisitingCustomer();
        }

        @Override
        public void onTimeout() {
            Step8_DownloadVisitingCustomer();
        }

        @Override
        public void onServerException(String message) {
            showToast(message);
            Step8_DownloadVisitingCustomer();
        }

        @Override
        public void onSuccess(GetTaskInfosResponse response) {
            Step8_DownloadVisitingCustomer();
        }
    };

    private void Step8_DownloadVisitingCustomer() {
        PostCustomerInfoThread refreshThread = new PostCustomerInfoThread(
                context, 1, 0, "", refreshVisitingCustomerListener);
        refreshThread.start();
    }


    private void Step9_DownloadNotice() {
        GetNoticeThread refreshThread = new GetNoticeThread(context, 0, 0, 10,
                refreshNoticeListener);
        refreshThread.start();
    }


    private PostCustomerInfoListener refreshVisitingCustomerListener = new PostCustomerInfoListener() {

        @Override
        public void onPrev() {

        }

        @Override
        public void updatable() {
            Step9_DownloadNotice();
        }


        @Override
        public void onUnavaiableNetwork() {
            Step9_DownloadNotice();
        }

        @Override
        public void onTimeout() {
            Step9_DownloadNotice();
        }

        @Override
        public void onServerException(String message) {
            Step9_DownloadNotice();
        }

        // Replaces the visiting flag set during the status check with the server's current state.
        // A customer object sets it true and stores the name, a null customer sets it false, and
        // the start time is written either way. A null response or body leaves all three
        // untouched.
        @Override
        public void onSuccess(PostCustomerInfoResponse response) {

            if (response != null && response.getResponse() != null) {
                long visitTime = response.getResponse().getVisitTime();

                setPreference("visiting_start_time", visitTime);
                Customer visitingCustomer = response.getResponse().getVisitCustomer();
                if (visitingCustomer != null) {
                    setPreference("VisitingCustomer", true);
                    setPreference("visiting_customer_name",
                            visitingCustomer.getName());
                } else {
                    setPreference("VisitingCustomer", false);
                }
            }
            Step9_DownloadNotice();
        }

    };

    private GetNoticeListener refreshNoticeListener = new GetNoticeListener() {

        @Override
        public void onPrev() {

        }

        @Override
        public void updatable() {
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onUnavaiableNetwork() {
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onTimeout() {
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onServerException(String exception) {
            Step10_DownloadMenuCustom();
        }

        // Stores the unread count, clears saved status records, then marks each downloaded notice
        // whose id is in the read-id list as read (status 1) before saving. With notices n1 and n2
        // and a read list of n2, only n2 is saved as read. With an empty or null read list, no
        // notice is marked.
        @Override
        public void onSuccess(GetNoticeResponse response, long maxtiem) {
            if (response != null && response.getResponse() != null
                    && response.getResponse().getNotices() != null) {

                //保存
                try {
                    int unreadNum = response.getResponse().getUnreadNumber();
                    setPreference("PREFERENCE_NOTICE_UNREADNUM", unreadNum);
                    // Built on first use, then reused on later downloads.
                    if (noticeStatusImp == null) {
                        noticeStatusImp = new NoticeStatusImp(context);
                    }
                    noticeStatusImp.removeNoticeStatus();
                    ArrayList<Notice> notices = response.getResponse()
                            .getNotices();
                    List<String> readIds = noticeStatusInterface
                            .getNoticeStatusIds();
                    if (readIds != null && readIds.size() > 0) {
                        for (Notice notice : notices) {
                            if (readIds.contains(notice.getId())) {
                                notice.setReadStatus(1);
                            }
                        }
                    }
                    noticeInterface.saveNotices(notices);
                } catch (SqliteException e) {
                    MTSUtils.write(e);
                }
            }
            Step10_DownloadMenuCustom();
        }
    };

    private void Step10_DownloadMenuCustom() {
        PostMenuCustomThread refreshThread = new PostMenuCustomThread(this, refreshMenuCustomListener);
        refreshThread.start();
    }


    PostMenuCustomListener refreshMenuCustomListener = new PostMenuCustomListener() {

        @Override
        public void updatable() {
            //更新不进入更新流程
            Step11_DownloadPassWord();
        }

        @Override
        public void onUnavaiableNetwork() {
            Step11_DownloadPassWord();
        }

        @Override
        public void onTimeout() {
            Step11_DownloadPassWord();
        }

        @Override
        public void onServerException(String message) {
            Step11_DownloadPassWord();
        }

        @Override
        public void onSuccess(PostMenuCustomResponse response) {

            // The menu body is kept as a string under PREFERENCE_MENUCUSTOM; a null response or
            // body leaves the previous value.
            if (response != null && response.getResponse() != null) {
                setPreference("PREFERENCE_MENUCUSTOM",
                        G.toJson(response.getResponse()));
            }
            Step11_DownloadPassWord();
        }

        @Override
        public void onPrev() {
        }
    };

    /**
     * Opens wireless settings only; it does not restart any step.
     */
    private DialogInterface.OnClickListener settingTimeoutlistener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startToWirelessSettingsActivity();
        }

    };

    /**
     * The last download. Unlike earlier steps, failure here halts the chain at a retry dialog, and
     * only onSuccess moves on to completion.
     */
    private void Step11_DownloadPassWord() {
        LocalPasswordManager.getInstance().downloadPassWord(this, passWordDownLoadListener);
    }


    /**
     * Hands RESULT_OK to the caller before finishing, the same result exit() sets.
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int arg1) {
            showToast("外勤助手客户端退出");
            exit();
        }
    };

    private DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() {

        // Confirming hands off to A.ResetSystem; unlike the matching-enterprise branches, this
        // path does not call Authority_Success.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            A.ResetSystem(context);
        }
    };

    /**
     * Shared by the registration-success dialog, the SMS failure dialog and the config failure
     * dialogs, all of which re-enter sendRegisterMessage.
     */
    private DialogInterface.OnClickListener smsRetryOnclickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendRegisterMessage();
        }
    };

    private void initLocalPassword() {
        // Passes the stored phone number to the application's lock-pattern utility; called only
        // from application authority.
        getDefaultApplication().getLockPatternUtils().init(C.GetInstance().getPhoneNumber(this));
    }


    private void Authority_Success() {
        // This spinner stays up through Steps 6 to 11 until DataDownload_Success dismisses it.
        showSpinnerDialog("用户验证成功,本地数据配置中");
        Step6_StatesCheck();
    }

    private void DataDownload_Success() {
        dismissSpinnerDialog();
        // The current IMSI is saved only once every download step has finished.
        setPreference("imsi", MTSUtils.GetPhoneIMSI(context));
        // Offers a home-screen shortcut once: both answers set PREFERENCE_CHOOSECUTSHORT so the
        // prompt does not return, and both open the main activity. If a shortcut exists or the
        // flag is already set, the main activity opens directly.
        if (!MTSUtils.hasShortcut(this)
                && !getPreference("PREFERENCE_CHOOSECUTSHORT", false)) {
            getDialogManager().showYesNoDialog("提示", "您需要在桌面创建快捷方式吗？",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Checking the flag again inside the click means a shortcut is added
                            // at most once, even if the flag was set while the dialog was open.
                            if (!getPreference(
                                    "PREFERENCE_CHOOSECUTSHORT",
                                    false)) {
                                MTSUtils.addShortcut(Activity_Login_Experience.this);
                                setPreference(
                                        "PREFERENCE_CHOOSECUTSHORT",
                                        true);
                            }
                            dialog.dismiss();
                            startMainAcivity();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            setPreference(
                                    "PREFERENCE_CHOOSECUTSHORT",
                                    true);
                            dialog.dismiss();
                            startMainAcivity();
                        }
                    });
        } else {
            startMainAcivity();
        }

    }


    private OSSGetObjectListener passWordDownLoadListener = new OSSGetObjectListener() {

        @Override
        public void onFailed(OSSGetObjectTask task, String error, File file) {
            // Picks the message: a file-creation error gets the storage message, an APN equal to
            // CTNET gets the weak-signal message, and any other APN gets a request to switch APN.
            // Retry reruns Step11.
            String message = "";
            String type = NetworkUtils.getCurrentApnInUse(Activity_Login_Experience.this);
            if (error != null && error.equals("创建文件失败")) {
                message = "本地文件创建失败,请检查内存是否足够或者SD是否挂载！";
            } else if (type.equals("CTNET")) {
                message = "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试";
            } else {
                message = "请将设置-移动网络-接入点（APN）修改为CTNET";
            }

            getDialogManager().showFullDialog("更新密码失败", message, "重试", "设置",
                    null, new AfreshDownLoadListener(Activity_Login_Experience.this, passWordDownLoadListener),
                    settingTimeoutlistener, null);

        }

        @Override
        public void onSuccess(OSSGetObjectTask task, boolean exsit, File file) {
            // localpsFileExist comes from task.isDownloadIfExsit(). With exsit true and
            // localpsFileExist false, a toast shows and the gesture lock state becomes 2; with
            // exsit false and localpsFileExist true, the local file is deleted and the state
            // becomes 1; the other two cases leave the state as it is.
            boolean localpsFileExist = task.isDownloadIfExsit();
            if (exsit) {
                if (!localpsFileExist) {   //说明本地不存在文件
                    showToast("密钥文件已缓存");
                    P.getInstance(Activity_Login_Experience.this).setGestureLockState(2);
                }
            } else {
                if (localpsFileExist) {
                    file.delete();//删除本地文件
                    P.getInstance(Activity_Login_Experience.this).setGestureLockState(1);
                }
            }
            // Completion goes through handler rather than a direct call, so the final dialogs run
            // on handler's thread, and the message is dropped if onStop has already cleared
            // handler.
            handler.sendEmptyMessage(downloadSuccess);

        }

        @Override
        public void onTimeout(OSSGetObjectTask task, File file) {
            getDialogManager().showFullDialog("无法同步您的手势密码",
                    "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试", "设置", "关闭",
                    new AfreshDownLoadListener(Activity_Login_Experience.this, passWordDownLoadListener),
                    settingTimeoutlistener, exitListener);

        }

        // A cancelled download shows nothing and does not advance the flow.
        @Override
        public void onCancelled(OSSGetObjectTask task, File file) {

        }

        @Override
        public void onNetworkUnAvaliable(OSSGetObjectTask task, File file) {
            getDialogManager().showFullDialog("无法同步您的手势密码",
                    "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试", "设置", "关闭",
                    new AfreshDownLoadListener(Activity_Login_Experience.this, passWordDownLoadListener),
                    settingTimeoutlistener, exitListener);
        }

        @Override
        public void onPrev(OSSGetObjectTask task, File file) {

        }
    };

    /**
     * 重新下载密码文件
     */
    class AfreshDownLoadListener implements DialogInterface.OnClickListener {
        Activity activity;
        OSSGetObjectListener listener;

        public AfreshDownLoadListener(Activity activity, OSSGetObjectListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Retry restarts the download through Step11_DownloadPassWord.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Step11_DownloadPassWord();
        }
    }

    private void exit() {
        // Gives the caller RESULT_OK before closing, matching exitListener.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the superclass, so back leaves the flow at whatever stage it is in.
        super.onBackPressed();
    }

    private void startMainAcivity() {
        Intent intent = new Intent(context, Activity_Main.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing main activity in the
        // task, and finishing this one keeps back from returning to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
