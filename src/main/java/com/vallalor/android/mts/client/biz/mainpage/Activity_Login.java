package com.vallalor.android.mts.client.biz.mainpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.login.presenter.LoginPresenter;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.common.mvp.MvpSimpleActivity;
import com.vallalor.android.mts.client.global.A;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.Utils;

/**
 * 登录界面: runs the LoginPresenter pipeline with the device IMSI, registers by SMS when the
 * platform does not know it, and opens the main page.
 */
public class Activity_Login extends MvpSimpleActivity<LoginPresenter> implements LoginPresenter.OnLoginView {

    private static final String ACTION_HANDLE_SMS = "Broadcast_Handle_SMS";
    private TextView txv_login_tips;
    private String imsi_device;
    // 已发送过注册短信，再次无IMSI时转体验注册
    private boolean isRegisterSmsSent = false;
    private String[] operators = {"中国电信", "中国移动", "中国联通"};

    private BroadcastReceiver receiver_handle_sms = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    isRegisterSmsSent = true;
                    // 短信发送成功后,延迟进行平台鉴权
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MTSUtils.write("注册短信:发送成功，重新登录");
                            login();
                        }
                    }, 3000);
                    break;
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

    private DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            A.ResetSystem(Activity_Login.this);
            login();
        }
    };
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showToast("外勤助手客户端退出");
            finish();
        }
    };
    private DialogInterface.OnClickListener smsSendOnclickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            requestPermission(PermissionManagerMode.MODE_SEND_MESSAGE);
        }
    };
    private DialogInterface.OnClickListener experienceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(Activity_Login.this, Activity_Login_Experience.class));
            finish();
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
        disableActionBar();
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    protected void initData() {
        imsi_device = MTSUtils.GetPhoneIMSI(this); //检测设备imsi
    }

    @Override
    protected void intView() {
        txv_login_tips = (TextView) findViewById(R.id.txv_login_tips);
        registerReceiver(receiver_handle_sms, new IntentFilter(ACTION_HANDLE_SMS));
        login();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver_handle_sms);
    }

    private void login() {
        showState("用户验证中...");
        mPresenter.setImsi_device(imsi_device);
        mPresenter.loadPlatformAuthority(imsi_device);
    }

    private void showState(String state) {
        txv_login_tips.setText(state);
        showSpinnerDialog(state);
    }

    @Override
    public void onPreExecute() {
        showState("加载配置信息中...");
    }

    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        Logger.d("登录出现错误 ：" + message);
        txv_login_tips.setText(message);
        getDialogManager().showFullDialog("用户验证", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试",
                "重试", "设置", "关闭", platformRetryOnClickListener, settingTimeoutlistener, exitListener);
    }

    @Override
    public void onPlatformAuthoritySuccess(String mdn) {
        showState("加载数据中...");
        mPresenter.loadApplicationAuthority();
    }

    @Override
    public void onPlatformAuthorityNoIMSI() {
        dismissSpinnerDialog();
        if (!isRegisterSmsSent) {
            getDialogManager().showFullDialog("用户验证",
                    "首次登录会从本机自动发出1条短信来验证您的身份（请确定该短信不被安全类应用拦截）",
                    "发送短信", "退出", null, smsSendOnclickListener, exitListener, null);
        } else {
            getDialogManager().showFullDialog("用户验证", "您好，您未开通外勤助手业务，可注册免费体验，是否注册？",
                    "注册", "取消", null, experienceListener, exitListener, null);
        }
    }

    @Override
    public void onApplicationAuthoritySuccess() {
        mPresenter.syncReportDataToServer();
        mPresenter.syncDataFromServer();
    }

    @Override
    public void onApplicationAuthorityNotActive() {
        showToast("您的号码未被激活，将导致您无法使用部分客户端功能");
        mPresenter.syncDataFromServer();
    }

    @Override
    public void onApplicationServerException(String message) {
        dismissSpinnerDialog();
        showToast(message);
        finish();
    }

    @Override
    public void onApplicationEnterpriseChange() {
        dismissSpinnerDialog();
        getDialogManager().showYesNoDialog("重置",
                "企业变更后，需要清除您在上个企业中的客户端业务数据，是否继续?",
                resetListener, exitListener);
    }

    @Override
    public void onUpdateApkSuccess(RequireUpdateVersionResponse requireUpdateVersionResponse) {
    }

    @Override
    public void onValidateIdentitySuccess() {
    }

    @Override
    public void onValidateIdentityFailure() {
    }

    @Override
    public void onLoginSuccess() {
        dismissSpinnerDialog();
        createShortCut();
    }

    @Override
    public void onOfflineLoginSuccess() {
        dismissSpinnerDialog();
        startMainActivity();
    }

    @Override
    public void onGetServiceConfigSuccess(GetServiceConfig serviceConfig) {
        dismissSpinnerDialog();
        if (serviceConfig != null) {
            tryToSendRegisterMessage(serviceConfig);
        }
    }

    @Override
    public void doSendMessage() {
        mPresenter.sendRegisterMessage();
    }

    /**
     * 是否创建快捷方式
     */
    private void createShortCut() {
        setPreference("imsi", imsi_device);
        if (!MTSUtils.hasShortcut(this) && !getPreference("PREFERENCE_CHOOSECUTSHORT", false)) {
            getDialogManager().showYesNoDialog("提示", "您需要在桌面创建快捷方式吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MTSUtils.addShortcut(Activity_Login.this);
                    setPreference("PREFERENCE_CHOOSECUTSHORT", true);
                    startMainActivity();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setPreference("PREFERENCE_CHOOSECUTSHORT", true);
                    startMainActivity();
                }
            });
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(Activity_Login.this, Activity_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void tryToSendRegisterMessage(final GetServiceConfig serviceConfig) {
        String smsgate = "";
        switch (Utils.GetNetworkOperator(this)) {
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
            getDialogManager().showSelectListDialog("选择您主卡号码所对应的运营商", operators, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSmsToGateway(which == 1 ? serviceConfig.getMobile()
                            : which == 2 ? serviceConfig.getUnicom() : serviceConfig.getTelecom());
                }
            });
        }
    }

    private void sendSmsToGateway(String gateway) {
        showState("短信发送中,请稍候...");
        String sendMsg = "zc" + imsi_device;
        MTSUtils.write("发送注册短信:" + gateway + "-" + sendMsg);
        Utils.sendSms(this, gateway, sendMsg, ACTION_HANDLE_SMS);
    }
}
