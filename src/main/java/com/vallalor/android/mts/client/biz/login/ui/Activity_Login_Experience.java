/*
 * Runs the experience-account registration screen: a WebView page registers the user, then the
 * device sends a registration SMS and logs in through LoginPresenter. The page reports its result
 * through mMtsJsExpInterface, and its success dialog leads to a send-message permission request.
 * The presenter's config callback picks an SMS gateway by network operator, and sendSmsToGateway
 * sends the message. receiver_handle_sms gets the send result and, on success, starts login(). The
 * presenter then calls back through platform authority, application authority and sync, and
 * onLoginSuccess ends in the main screen.
 */
package com.vallalor.android.mts.client.biz.login.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.login.presenter.LoginPresenter;
import com.vallalor.android.mts.client.biz.mainpage.MtsJsExpInterface;
import com.vallalor.android.mts.client.biz.mainpage.MtsJsExpObject;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.common.activity.webview.CtsiJsObject;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.common.mvp.MvpSimpleActivity;
import com.vallalor.android.mts.client.global.A;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.Utils;
import com.vallalor.webview.CtsiBaseWebViewManager;
import com.vallalor.webview.CtsiWevViewException;

public class Activity_Login_Experience extends MvpSimpleActivity<LoginPresenter> implements LoginPresenter.OnLoginView {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private CtsiBaseWebViewManager mCtsiBaseWebViewManager;
    private CtsiJsObject mCtsiJsObject;
    private MtsJsExpObject mMtsJsExpObject;
    /**
     * Filled in initData and used three ways: as the identity for login(), as the body of the
     * registration SMS, and as the "imsi" preference saved on login success.
     */
    private String imsi_device;
    /**
     * The order must match SelectOperatorListener: the chosen index 0 maps to getTelecom(), 1 to
     * getMobile() and 2 to getUnicom().
     */
    private String[] operators = {"中国电信", "中国移动", "中国联通"};
    /**
     * Registered for the "Broadcast_Handle_SMS" action, the same action string that
     * sendSmsToGateway passes to Utils.sendSms, so it receives the send result of each
     * registration SMS.
     */
    private BroadcastReceiver receiver_handle_sms = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK: {
                    // On success the retry of login() is posted 3000 ms later on a new Handler,
                    // with a spinner shown, rather than run at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSpinnerDialog("用户验证中...");
                            Logger.I("注册短信:发送成功，重新登录");
                            MTSUtils.write("注册短信:发送成功，重新登录");
                            login(); //发送注册短消息成功，尝试再次登录
                        }
                    }, 3000);
                    break;
                }
                // Result code 1 and every other code except RESULT_OK fall to the failure dialog,
                // whose retry button requests the send permission again.
                case 1:
                default:
                    dismissSpinnerDialog();
                    getDialogManager().showFullDialog("用户验证",
                            "您好，发送注册短信失败，请先检查您的手机是否欠费或者处于电梯、飞行模式等无网络信号的空间，稍后重试",
                            "重试", "关闭", null, smsSendOnclickListener, exitListener, null);
                    break;
            }
        }
    };
    /**
     * Passed to MtsJsExpObject, which is added to the page as "androidinterface", so these methods
     * are called from JavaScript in the page.
     */
    private MtsJsExpInterface mMtsJsExpInterface = new MtsJsExpInterface() {
        @JavascriptInterface
        @Override
        public void onRegisterSuccess() {
            getDialogManager().showFullDialog("体验开通成功",
                    "您已成功开通外勤助手体验版！\n首次登录会从本机自动发出1条短信来验证您的身份（请确定该短信不被安全类应用拦截）",
                    "发送短信", "退出", null, smsSendOnclickListener, exitListener, null);
        }

        @JavascriptInterface
        @Override
        public void onRegisterFail(String resultMessage) {
            // The failure dialog's "退出" button exits the app; its second button has no listener
            // and only closes the dialog.
            getDialogManager().showFullDialog("体验开通失败",
                    resultMessage,
                    "退出", "取消", null, exitListener, null, null);
        }
    };
    /**
     * Used after an enterprise change: clears local data through A.ResetSystem, then logs in again
     * with the same IMSI.
     */
    private DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            A.ResetSystem(Activity_Login_Experience.this);
            login();
        }
    };
    /**
     * Ends the screen with RESULT_OK through exit(), so the caller can tell this path apart from a
     * plain finish().
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showToast("外勤助手客户端退出");
            exit();
        }
    };
    private DialogInterface.OnClickListener smsSendOnclickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            requestPermission(PermissionManagerMode.MODE_SEND_MESSAGE);
        }
    };
    private DialogInterface.OnClickListener settingTimeoutlistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startToWirelessSettingsActivity();
        }
    };
    private DialogInterface.OnClickListener platformRetryOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            login();
        }
    };

    @Override
    protected void initHeaderBar() {
        setTitle(getResources().getString(R.string.regist_title));
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_login_experience;
    }

    @Override
    protected void intView() {
        mWebView = (WebView) findViewById(R.id.web_page);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The manager needs the WebView and progress bar; init must run before addJsInterface. If
        // either call throws, the error is only logged and the page still loads.
        mCtsiBaseWebViewManager = new CtsiBaseWebViewManager(this, mWebView, mProgressBar);
        mCtsiJsObject = new CtsiJsObject(this);
        mMtsJsExpObject = new MtsJsExpObject(this, mMtsJsExpInterface);
        try {
            mCtsiBaseWebViewManager.init(mCtsiJsObject);
            mCtsiBaseWebViewManager.addJsInterface("androidinterface", mMtsJsExpObject);
        } catch (CtsiWevViewException e) {
            MTSUtils.write(e);
        }
        WebSettings ws = mWebView.getSettings();
        // Mode 2 is WebSettings.LOAD_NO_CACHE, so the registration page is always fetched from the
        // network.
        ws.setCacheMode(2);
        mCtsiBaseWebViewManager.loadUrl("https://www.fieldassist.example/mts/api/client_api.html?comefrom=android");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver();
    }

    @Override
    protected void initData() {
        imsi_device = MTSUtils.GetPhoneIMSI(this); //检测设备imsi
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver_handle_sms);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("加载配置信息中...");
    }

    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        Logger.d("登录出现错误 ：" + message);
        showNoNetworkDialog();
    }

    @Override
    public void onPlatformAuthoritySuccess(String mdn) {
        Logger.d("平台侧鉴权: mdn = " + mdn);
        // Platform authority is only the first step; application authority is loaded next and
        // reports through onApplicationAuthoritySuccess and the other application callbacks.
        mPresenter.loadApplicationAuthority();
    }

    @Override
    public void onPlatformAuthorityNoIMSI() {
        Logger.d("该手机号未注册");
        dismissSpinnerDialog();
        getDialogManager().showFullDialog("开通失败", "请确认当前手机号码是否开通，如果已开通请重新进入客户端",
                "关闭", null, null, exitListener, null, null);
    }

    @Override
    public void onApplicationAuthoritySuccess() {
        // Local report data is uploaded before data is pulled from the server.
        mPresenter.syncReportDataToServer();
        mPresenter.syncDataFromServer();
    }

    @Override
    public void onValidateIdentitySuccess() {

    }

    @Override
    public void onValidateIdentityFailure() {

    }

    @Override
    public void onApplicationEnterpriseChange() {
        dismissSpinnerDialog();
        // Choosing yes resets and logs in again; choosing no exits.
        getDialogManager().showYesNoDialog("重置",
                "企业变更后，需要清除您在上个企业中的客户端业务数据，是否继续?",
                resetListener, exitListener);
    }

    @Override
    public void onApplicationAuthorityNotActive() {
        dismissSpinnerDialog();
        // A number that is not active still syncs data; the toast only warns that some features
        // will be limited.
        mPresenter.syncDataFromServer();
        showToast("您的号码未被激活，将导致您无法使用部分客户端功能");
    }

    @Override
    public void onApplicationServerException(String message) {
        dismissSpinnerDialog();
        showToast(message);
        // Unlike exit(), this finishes without setting a result.
        finish();
    }

    @Override
    public void onGetServiceConfigSuccess(GetServiceConfig serviceConfig) {
        dismissSpinnerDialog();
        //发送注册短息
        if (serviceConfig != null) {
            tryToSendRegisterMessage(serviceConfig);
        }
    }

    @Override
    public void onOfflineLoginSuccess() {
        dismissSpinnerDialog();
        offlineLogin();
    }

    @Override
    public void onLoginSuccess() {
        dismissSpinnerDialog();
        createShortCut();
    }

    @Override
    public void onUpdateApkSuccess(RequireUpdateVersionResponse updateVersionResponse) {

    }

    /**
     * 是否创建快捷方式
     */
    private void createShortCut() {
        // The IMSI is saved before the shortcut check so that it is stored even when no prompt is
        // shown.
        setPreference("imsi", imsi_device);
        // The prompt appears only when no shortcut exists and the user has never answered. Both
        // answers set PREFERENCE_CHOOSECUTSHORT, so the user is asked at most once, and both go on
        // to the main screen.
        if (!MTSUtils.hasShortcut(this) && !getPreference("PREFERENCE_CHOOSECUTSHORT", false)) {
            getDialogManager().showYesNoDialog("提示", "您需要在桌面创建快捷方式吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MTSUtils.addShortcut(Activity_Login_Experience.this);
                    setPreference("PREFERENCE_CHOOSECUTSHORT", true);
                    dialog.dismiss();
                    startMainActivity();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setPreference("PREFERENCE_CHOOSECUTSHORT", true);
                    dialog.dismiss();
                    startMainActivity();
                }
            });
        } else {
            startMainActivity();
        }
    }

    /**
     * 登录
     */
    private void login() {
        // The presenter gets the IMSI before platform authority starts, so later steps in the
        // chain can use it.
        mPresenter.setImsi_device(imsi_device);
        mPresenter.loadPlatformAuthority(imsi_device);
    }

    /**
     * 离线登录
     */
    private void offlineLogin() {
        startMainActivity();
    }

    /**
     * 进入主页
     */
    private void startMainActivity() {
        Intent intent = new Intent(Activity_Login_Experience.this, Activity_Main.class);
        // CLEAR_TOP together with finish() keeps this screen out of the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 退出
     */
    private void exit() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 无网络弹窗
     */
    private void showNoNetworkDialog() {
        getDialogManager().showFullDialog("提示", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试",
                "重试", "设置", "关闭", platformRetryOnClickListener, settingTimeoutlistener, exitListener);
    }

    /**
     * 广播接收器
     */
    private void registerReceiver() {
        registerReceiver(receiver_handle_sms, new IntentFilter("Broadcast_Handle_SMS"));
    }

    private void sendRegisterMessage() {
        mPresenter.sendRegisterMessage();
    }

    /**
     * Picks the gateway number in serviceConfig that matches the SIM's operator. If the operator
     * is not recognised, or its gateway is empty, the user chooses an operator from a list
     * instead.
     */
    private void tryToSendRegisterMessage(GetServiceConfig serviceConfig) {
        Utils.NETWORK network = Utils.GetNetworkOperator(this);
        String smsgate = "";
        switch (network) {
            case MOBILE:
                smsgate = serviceConfig.getMobile();
                break;
            case TELECOM:
                smsgate = serviceConfig.getTelecom();
                break;
            case UNICOM:
                smsgate = serviceConfig.getUnicom();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(smsgate)) {
            sendSmsToGateway(smsgate);
        } else {
            dismissSpinnerDialog();
            getDialogManager().showSelectListDialog("选择您主卡号码所对应的运营商", operators, new SelectOperatorListener(serviceConfig));
        }
    }

    private void sendSmsToGateway(String gateway) {
        showSpinnerDialog("短信发送中,请稍候...");
        // The message is "zc" followed by the IMSI: IMSI 12345 gives "zc12345", and a null IMSI
        // gives "zcnull". The spinner stays up until receiver_handle_sms handles the result.
        String sendMsg = "zc" + imsi_device;
        MTSUtils.write("发送注册短信:" + gateway + "-" + sendMsg);
        Logger.I("发送注册短信:" + gateway + "-" + sendMsg);
        Utils.sendSms(this, gateway, sendMsg, "Broadcast_Handle_SMS");
    }

    @Override
    public void doSendMessage() {
        showSpinnerDialog("短信发送中，请稍候...");
        sendRegisterMessage();
    }

    /**
     * Keeps the service config from the failed automatic lookup so that the user's choice can be
     * turned into a gateway.
     */
    private class SelectOperatorListener implements DialogInterface.OnClickListener {
        GetServiceConfig serviceConfig;

        public SelectOperatorListener(GetServiceConfig serviceConfig) {
            this.serviceConfig = serviceConfig;
        }

        @Override
        public void onClick(DialogInterface arg0, int witch) {
            // getTelecom() is the default, so index 0 and any index other than 1 or 2 use it.
            // Unlike the automatic path, the chosen gateway is sent without an emptiness check.
            String gateway = serviceConfig.getTelecom();
            switch (witch) {
                case 1:
                    gateway = serviceConfig.getMobile();
                    break;
                case 2:
                    gateway = serviceConfig.getUnicom();
                    break;
            }
            sendSmsToGateway(gateway);
        }
    }
}
