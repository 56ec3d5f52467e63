/*
 * Runs the entry screen: an auto-advancing image pager with dot indicators, and two buttons that
 * start either experience registration or the sign-in chain. Login sends a registration SMS to an
 * operator gateway taken from a cached service config, fetched first if it is missing. The SMS
 * result broadcast then starts platform authority and application authority, and an enterprise-id
 * check follows. Next come steps 6 to 11, which sync init status, attendance, tasks, the visiting
 * customer, notices, menu and gesture password; each listener moves to the next step whatever the
 * outcome. The final step posts downloadSuccess, which offers a shortcut and opens the main
 * screen.
 */
package com.vallalor.android.mts.client.biz.mainpage;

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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.AttendanceInterface;
import com.vallalor.android.mts.client.biz.Interface.NoticeInterface;
import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.AttendanceImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.mainpage.ui.Activity_Main;
import com.vallalor.android.mts.client.biz.managers.LocalPasswordManager;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusListener;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusResponse;
import com.vallalor.android.mts.client.biz.protocal.PostInitStatusThread;
import com.vallalor.android.mts.client.biz.protocal.TravelCheck;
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
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;
import com.vallalor.views.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Work is split across many listener fields that call each other in a fixed order. map_gateways,
 * imsi_device and the spinner dialog shown by earlier steps are the state carried from one step to
 * the next.
 */
public class Activity_Login_Regist extends SimpleActivity implements View.OnClickListener {

    private Button mButtonLogin, mButtonRegist;
    /**
     * Request code for the experience screen. onActivityResult finishes this activity only when
     * that screen returns RESULT_OK with this code.
     */
    public static final int REQUESTCODE_FINISH_SELF = 10000;
    private Context context;
    /**
     * Read once in initData. It is appended to the registration SMS body and passed as the
     * identity to platform authority.
     */
    private String imsi_device;

    private NoticeInterface noticeInterface;
    private NoticeStatusInterface noticeStatusInterface;
    /**
     * Created lazily in the notice success callback. It is a separate NoticeStatusImp object from
     * noticeStatusInterface, which initData creates.
     */
    private NoticeStatusInterface noticeStatusImp;
    private AttendanceInterface attendanceImp;

    /**
     * Null until the service config request succeeds. Once set, later login taps and SMS retries
     * skip the fetch and go straight to choosing a gateway.
     */
    GetServiceConfig map_gateways;
    CustomerVisitPresenter customerVisitPresenter;

    private ViewPager viewpager;
    private LinearLayout container_points;
    private SplashPagerAdapter adapter;
    /**
     * Gates whether mHandler schedules the next auto-advance. It is cleared on touch down or move
     * and in onPause, and set on touch up and in onResume.
     */
    private boolean isRunng = true;
    /**
     * 0 means a finite page count. 1 or 2 means a virtual count of Integer.MAX_VALUE with
     * positions wrapped modulo the list size, and 2 also starts paging from the middle.
     */
    private int cycleIndex = 0;
    private Button btn_login, btn_register;
    /**
     * Next page mHandler will show. onPageSelected overwrites it with the selected page, so
     * auto-scroll continues from wherever a swipe left off.
     */
    private int autoItem = 0;
    /**
     * Wrapped position of the page whose dot is lit. onPageSelected uses it to switch that dot
     * off.
     */
    private int lastPoint_index = 0;
    private ArrayList<View> view_list;
    private final static int DELAYED_TIME = 3000;
    /**
     * Six pages built from three images listed twice. There are only three indicator dots, so page
     * i lights dot i % 3.
     */
    private int[] drawable_ids = {
            R.drawable.img_splash_1,
            R.drawable.img_splash_2,
            R.drawable.img_splash_3,
            R.drawable.img_splash_1,
            R.drawable.img_splash_2,
            R.drawable.img_splash_3,
    };
    /**
     * Each message shows page autoItem, increments it and reschedules itself while isRunng holds.
     * Every message uses what 0, so removeMessages(0) stops the loop. Example: onResume's first
     * message at 1000 ms shows page 0 and sets autoItem to 1, and page 1 follows 3000 ms later.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewpager.setCurrentItem(autoItem);
            autoItem++;
            if (isRunng) {
                mHandler.sendEmptyMessageDelayed(0, DELAYED_TIME);
            }
        }

        ;
    };
    private Dialog_Exit dialog_exit;

    /**
     * Mapped by setViewLopp to cycleIndex 0, 1 and 2 in declaration order.
     */
    private enum Cycle {
        NO_CYCLE, LEFT_CYCLE, DOUBLE_CYCLE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableActionBar();
        // The layout must provide view_pager, btn_login, btn_register and container_points.
        // initView runs before initData because initBottomPoints adds dots to container_points.
        setContentView(R.layout.activity_splash);
        context = Activity_Login_Regist.this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        container_points = (LinearLayout) findViewById(R.id.container_points);
        float density = context.getResources().getDisplayMetrics().density;
        // On displays with density 2.75 or above, the dot row gets a 25dp top margin. Its layout
        // params must be RelativeLayout params, or the cast throws ClassCastException.
        if (density >= 2.75) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container_points.getLayoutParams();
            params.topMargin = UIUtils.convertDip2Px(Activity_Login_Regist.this, 25);
            container_points.setLayoutParams(params);
        }
    }

    private void initListener() {
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        viewpager.setOnPageChangeListener(new BannerPageChangeListener());
        // Stops auto-scroll while a finger is on the pager and restarts it on release. Returning
        // false leaves the touch for the ViewPager, so swiping still works.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        isRunng = true;
                        // Schedules the next auto-advance DELAYED_TIME after the finger lifts.
                        mHandler.sendEmptyMessageDelayed(0, DELAYED_TIME);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // Drops the pending advance so the page does not jump while being dragged.
                        mHandler.removeMessages(0);
                        isRunng = false;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        isRunng = false;
                        break;

                    default:
                        break;
                }
                return false;
            }

        });
    }

    private void initData() {
        initViewPagerDatae();
        // LEFT_CYCLE sets cycleIndex to 1, so the count becomes Integer.MAX_VALUE and positions
        // wrap. The middle start below needs cycleIndex 2, so paging begins at position 0.
        setViewLopp(Cycle.LEFT_CYCLE);
        adapter = new SplashPagerAdapter(Activity_Login_Regist.this);
        viewpager.setAdapter(adapter);
        if (cycleIndex == 2) {
            // Starts at the multiple of the list size nearest the middle, so the wrapped index is
            // 0 and the user can swipe both ways. Example with 6 views: 1073741823 minus
            // (1073741823 % 6 = 3) gives 1073741820, which wraps to view 0.
            viewpager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % view_list.size());
        }
        imsi_device = MTSUtils.GetPhoneIMSI(context);
        noticeInterface = new NoticeImp(this);
        noticeStatusInterface = new NoticeStatusImp(this);
        // The presenter gets three null arguments. This activity uses it only to save or close
        // visit state in step 8.
        customerVisitPresenter = new CustomerVisitPresenter(this, null, null, null);
        attendanceImp = new AttendanceImp(this);
    }

    private void initViewPagerDatae() {
        // Builds one full-width ImageView per drawable id. adjustViewBounds keeps the image's
        // aspect ratio, and FIT_START aligns it to the top.
        view_list = new ArrayList<View>();
        for (int i = 0; i < drawable_ids.length; i++) {
            ImageView iv = new ImageView(this);
            Utils.GetWidthOfClient(this);
            RelativeLayout.LayoutParams ivParams;
            ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_START);
            iv.setLayoutParams(ivParams);
            iv.setImageDrawable(getResources().getDrawable(drawable_ids[i]));
            view_list.add(iv);
        }
        initBottomPoints();
    }

    private void initBottomPoints() {
        // Always creates exactly three dots with the first enabled. All three share one drawable,
        // and only the enabled flag marks the current one.
        for (int i = 0; i < 3; i++) {
            ImageView point = new ImageView(this);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            point.setBackgroundDrawable(getResources().getDrawable(R.drawable.points_selected));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UIUtils.convertDip2Px(this, 8), UIUtils.convertDip2Px(this, 8));
            params.leftMargin = UIUtils.convertDip2Px(this, 10);
            container_points.addView(point, params);
        }
    }

    class SplashPagerAdapter extends PagerAdapter {

        public SplashPagerAdapter(Context context) {

        }

        @Override
        public int getCount() {
            // Returns the list size (0 before the list exists) when cycleIndex is 0. Otherwise it
            // returns Integer.MAX_VALUE so the pager looks endless.
            return cycleIndex == 0 ? view_list == null ? 0 : view_list.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager only. It stays in view_list for reuse by later
            // positions.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int currentPosition;
            if (cycleIndex == 0) {
                currentPosition = position;
            } else {
                // Wraps a virtual position onto the six views. Example: position 13 % 6 gives view
                // 1.
                currentPosition = position % view_list.size();
            }
            // The same six View objects serve every position, so the one needed may still be
            // attached to the pager for another position. It is detached first because adding a
            // view that already has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) view_list.get(currentPosition).getParent();
            if (parent != null) {
                ((ViewGroup) view_list.get(currentPosition).getParent()).removeView(view_list.get(currentPosition));
            }

            container.addView(view_list.get(currentPosition), 0);
            return view_list.get(currentPosition);
        }

        public void destroy() {


        }
    }

    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            autoItem = arg0;
            int currentPosition;
            if (cycleIndex == 0) {
                currentPosition = arg0;
            } else {
                currentPosition = arg0 % view_list.size();
            }
            // Example: moving from page 3 to page 4 disables dot 3 % 3 = 0 and enables dot 4 % 3 =
            // 1.
            container_points.getChildAt(lastPoint_index % 3).setEnabled(false);
            container_points.getChildAt(currentPosition % 3).setEnabled(true);
            // Stores the wrapped position, so the next call turns off the dot lit here.
            lastPoint_index = currentPosition;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    private void setViewLopp(Cycle cycleDirection) {
        switch (cycleDirection) {
            case NO_CYCLE:
                cycleIndex = 0;
                break;
            case LEFT_CYCLE:
                cycleIndex = 1;
                break;
            case DOUBLE_CYCLE:
                cycleIndex = 2;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunng = true;
        // Restarts auto-scroll 1000 ms after the screen comes back, with the first advance sooner
        // than the usual 3000 ms.
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunng = false;
        // Stops the loop while the screen is not in the foreground, so mHandler does not page a
        // hidden pager.
        mHandler.removeMessages(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs once: the adapter is nulled afterwards, so a second pass skips this block.
        if (adapter != null) {
            viewpager.removeAllViews();
            adapter.destroy();
            adapter = null;
        }

    }

    private void startToLoginActivity() {
        Intent intent = new Intent(Activity_Login_Regist.this, Activity_Login.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Login shows the spinner, then posts sendRegisterMessage to handler, so the work runs
        // after this click callback returns. Register opens the experience screen.
        switch (v.getId()) {
            case R.id.btn_login:
                showSpinnerDialog("短信发送中，请稍候...");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendRegisterMessage();
                    }
                });

                break;
            case R.id.btn_register:
                swithToExperienceActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Message code that the gesture-password listener sends when the last download step ends;
     * handler turns it into DataDownload_Success.
     */
    private final int downloadSuccess = 2;
    /**
     * Besides downloadSuccess, this handler carries the posted SMS start, the delayed platform
     * authority and the step-7 request. onStop clears all of its callbacks and messages, so any of
     * those still pending when the screen stops never runs.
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
     * Registered in onStart and unregistered in onStop, so SMS results broadcast while the screen
     * is stopped do not reach it.
     */
    private BroadcastReceiver receiver_handle_sms = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            switch (getResultCode()) {
                // On success, wait 3000 ms and then start platform authority. Any other result
                // code shows a retry dialog.
                case Activity.RESULT_OK:
                    // 短信发送成功后,延迟进行平台鉴权
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Step2_Platform_Authority();
                        }

                    }, 3000);
                    break;
                case 1:
                default:
                    // The retry button reruns sendRegisterMessage, which reuses the cached gateway
                    // config when it exists. The close button finishes the activity.
                    dismissSpinnerDialog();
                    getDialogManager().showFullDialog("用户验证", "您好，发送注册短信失败，请先检查您的手机是否欠费或者处于电梯、飞行模式等无网络信号的空间，稍后重试",
                            "重试", "关闭", null,
                            smsRetryOnclickListener, exitListener, null);
                    break;
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
        // This action string must match the one passed to Utils.sendSms in sendSmsToGateway, or
        // send results are never received.
        registerReceiver(receiver_handle_sms, new IntentFilter(
                "Broadcast_Handle_SMS"));
    }

    @Override
    protected void onStop() {
        // Clears pending runnables as well, so a delayed platform authority start from the SMS
        // receiver is cancelled if the screen stops.
        unregisterReceiver(receiver_handle_sms);
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * 体验注册转向
     */
    private void swithToExperienceActivity() {
        Intent intent = new Intent(Activity_Login_Regist.this,
                Activity_Login_Experience.class);
        startActivityForResult(intent, REQUESTCODE_FINISH_SELF);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including the user backing out of the experience screen, leaves this
        // screen open.
        if (requestCode == REQUESTCODE_FINISH_SELF && resultCode == RESULT_OK) {
            finish();
        }
    }


    /**
     * 运营商对话框选择监听
     */
    class SelectOperatorListener implements DialogInterface.OnClickListener {

        public SelectOperatorListener() {
        }

        /**
         * Maps the list index to a gateway in the order of the operators array. Index 0, or any
         * value other than 1 or 2, uses the getTelecom gateway. Example: tapping the second entry
         * gives witch 1 and so the mobile gateway.
         */
        @Override
        public void onClick(DialogInterface arg0, int witch) {
            String gateway = map_gateways.getTelecom();
            switch (witch) {
                case 1:
                    gateway = map_gateways.getMobile();
                    break;
                case 2:
                    gateway = map_gateways.getUnicom();
                    break;
                default:
                    break;
            }
            sendSmsToGateway(gateway);

        }
    }

    /**
     * 发送注册短信
     */
    private void sendRegisterMessage() {

        // The first tap fetches the service config on a background thread.
        // getSmsGateListener.onSuccess caches it and continues into tryToSendRegisterMessage.
        if (null == map_gateways) {

            GetServiceConfigThread thread = new GetServiceConfigThread(this,
                    getSmsGateListener);
            thread.start();
        } else {
            tryToSendRegisterMessage();
        }

    }

    private void tryToSendRegisterMessage() {
        // An unrecognised operator leaves smsgate empty, and so does a gateway the config leaves
        // empty. Both cases drop the spinner and ask the user to pick the operator instead.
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
            default:
                break;
        }
        if (!TextUtils.isEmpty(smsgate)) {
            sendSmsToGateway(smsgate);
        } else {
            dismissSpinnerDialog();
            getDialogManager()
                    .showSelectListDialog("选择您主卡号码所对应的运营商",
                            operators,
                            new SelectOperatorListener());
        }
    }

    /**
     * Entry order must match the indices in SelectOperatorListener: 0 uses getTelecom, 1 getMobile
     * and 2 getUnicom.
     */
    private String[] operators = new String[]{"中国电信",
            "中国移动", "中国联通"};

    /**
     * 发送短信到指定短信网关
     *
     * @param gateway
     */
    private void sendSmsToGateway(String gateway) {
        // Shows the spinner again, since the manual operator path dismissed it before showing the
        // selection list.
        showSpinnerDialog("短信发送中,请稍候...");
        // 组装注册短信信息
        String sendMsg = "zc" + imsi_device;
        MTSUtils.write("发送注册短信:" + gateway + "-" + sendMsg);
        // The send result comes back as a broadcast with the action passed here, which
        // receiver_handle_sms handles.
        Utils.sendSms(this, gateway, sendMsg,
                "Broadcast_Handle_SMS");
    }

    /**
     * 短信重试
     */
    private DialogInterface.OnClickListener smsRetryOnclickListener = new DialogInterface.OnClickListener() {

        // Restarts the whole SMS stage. It fetches the config first if map_gateways is still null,
        // otherwise it goes straight to choosing a gateway.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendRegisterMessage();
        }
    };
    /**
     * 退出监听器
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

        // Used as the close button of most failure dialogs; it shows a toast and ends the activity
        // through exit().
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            showToast("外勤助手客户端退出");
            exit();
        }
    };

    /**
     * 获取网关监听
     */
    private GetServiceConfigListener getSmsGateListener = new GetServiceConfigListener() {

        @Override
        public void updatable() {

        }

        // Every config failure path drops the spinner and offers a retry through
        // smsRetryOnclickListener, or close.
        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("提示", getResources().getString(R.string.tips_unavaliable_network), "读取配置", "关闭", null,
                    smsRetryOnclickListener, exitListener, null);

        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("读取配置", getResources().getString(R.string.tips_timeout_network), "重试", "关闭", null,
                    smsRetryOnclickListener, exitListener, null);

        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("读取配置", "服务器繁忙,请稍后再试", "重试", "关闭", null,
                    smsRetryOnclickListener, exitListener, null);
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("加载配置信息中...");
        }

        @Override
        public void onSuccess(GetServiceConfig response) {
            dismissSpinnerDialog();
            // 网关地址拿到，可以进行真实地发送短信
            map_gateways = response;
            tryToSendRegisterMessage();
        }

    };
    /**
     * OnSuccess and OnFindNoActivity do the same work: store the phone number, set the
     * register-message flag and go on to application authority. The spinner stays up through that
     * step. Timeouts and network loss offer retrying platform authority, network settings or
     * close.
     */
    private PlatformAuthorityListener platformAuthorityListener = new PlatformAuthorityListener() {

        @Override
        public void OnSuccess(String phoneNumber) {
            C.GetInstance().setPhoneNumber(context, phoneNumber);
            C.GetInstance().setSendRegisterMessage(context, true);
            Step3_Application_Authority();
        }

        @Override
        public void OnCatchException(String message) {
            // An exception ends the sign-in attempt: the message is shown and the activity
            // finishes, with no retry offered.
            dismissSpinnerDialog();
            showToast(message);
            finish();
        }

        @Override
        public void OnResponseTimeOut() {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("用户验证", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试", "设置", "关闭", platformRetryOnClickListener,
                    settingTimeoutlistener, exitListener
            );
        }

        @Override
        public void PrevRequest() {

        }

        @Override
        public void OnFindNoActivity(String phoneNumber) {
            C.GetInstance().setPhoneNumber(context, phoneNumber);
            C.GetInstance().setSendRegisterMessage(context, true);
            Step3_Application_Authority();
        }

        @Override
        public void OnNoIMSI() {
            dismissSpinnerDialog();
            // Reached when the IMSI is not recognised. Accepting opens the experience registration
            // screen, and cancelling just closes the dialog.
            getDialogManager().showFullDialog("用户验证", "您好，您未开通外勤助手业务，可注册免费体验，是否注册？", "注册", "取消", null,
                    exprienceListener, null, null
            );
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            getDialogManager().showFullDialog("用户验证", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试", "设置", "关闭", platformRetryOnClickListener,
                    settingTimeoutlistener,
                    exitListener);
        }
    };

    /**
     * 体验按钮监听器
     */
    private DialogInterface.OnClickListener exprienceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            swithToExperienceActivity();
        }

        ;
    };

    /**
     * Retry from every authority failure dialog reruns platform authority, even when application
     * authority is the step that failed.
     */
    private DialogInterface.OnClickListener platformRetryOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Step2_Platform_Authority();
        }
    };

    PlatformAuthorityTask platformAuthorityTask;

    /**
     * Each call builds a new task with the IMSI, the current time formatted by DateUtil and an
     * empty string, replacing platformAuthorityTask.
     */
    private void Step2_Platform_Authority() {
        showSpinnerDialog("用户验证中..");
        platformAuthorityTask = new PlatformAuthorityTask(context, imsi_device, DateUtil.GetFullFormatDateString(new Date()), "", platformAuthorityListener);
        platformAuthorityTask.start();
    }

    ApplicationAuthorityThread applicationAuthorityThread;

    /**
     * Started only from platform authority success or find-no-activity. The spinner shown in step
     * 2 is still visible while this runs.
     */
    private void Step3_Application_Authority() {

        applicationAuthorityThread = new ApplicationAuthorityThread(context, applicationAuthorityListener);
        applicationAuthorityThread.start();
    }

    private ApplicationAuthorityListener applicationAuthorityListener = new ApplicationAuthorityListener() {

        @Override
        public void updatable() {
            // A required update stops sign-in: the version dialog opens and this screen finishes.
            dismissSpinnerDialog();
            Intent intent = new Intent(context, Activity_VersionDialog.class);
            startActivity(intent);
            showToast("您的版本过于陈旧，需要立刻进行升级");
            finish();
        }

        @Override
        public void onServerException(String exception) {
            dismissSpinnerDialog();
            showToast(exception);
            finish();
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            // The dialog is posted through baseHandler, not shown directly from this callback.
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDialogManager().showFullDialog("用户验证", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试", "设置", "关闭", platformRetryOnClickListener,
                            settingTimeoutlistener,
                            exitListener);
                }
            });

        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDialogManager().showFullDialog("用户验证", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试", "重试", "设置", "关闭", platformRetryOnClickListener,
                            settingTimeoutlistener, exitListener
                    );
                }
            });

        }

        @Override
        public void OnFindNoActivity(String RealUserName, String EnterpriseId) {
            dismissSpinnerDialog();
            initLocalPassword();
            setPreference("PREFERENCE_isActived", false);
            OnSuccess(RealUserName, EnterpriseId);
            showToast("您的号码未被激活，将导致您无法使用部分客户端功能");
        }

        @Override
        public void OnSuccess(String RealUserName, String EnterpriseId) {
            dismissSpinnerDialog();
            // Must run after platform authority has stored the phone number, since
            // initLocalPassword keys the gesture-lock storage on it.
            initLocalPassword();
            String stored_EnterpriseId = C.GetInstance().getEnterpriseId(context);
            if (TextUtils.isEmpty(stored_EnterpriseId)) {
                C.GetInstance().setEnterpriseId(context, EnterpriseId);
                C.GetInstance().setRealUserName(context, RealUserName);
                Authority_Success();
            } else if (stored_EnterpriseId.equals(EnterpriseId)) {
                C.GetInstance().setRealUserName(context, RealUserName);
                Authority_Success();
            } else {
                getDialogManager().showYesNoDialog("重置", "企业变更后，需要清除您在上个企业中的客户端业务数据，是否继续?", resetListener, exitListener);
            }
        }

        @Override
        public void onPrev() {

        }
    };

    /**
     * 打开网络设置
     */
    private DialogInterface.OnClickListener settingTimeoutlistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens wireless settings without re-running any step; the user retries from the
            // dialog afterwards.
            startToWirelessSettingsActivity();
        }
    };

    /**
     * 系统重置
     */
    private DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // Calls A.ResetSystem and nothing else, so the download chain is not started from this
            // branch.
            A.ResetSystem(context);
        }
    };

    /**
     * Starts the download chain. Each listener from here to step 10 calls the next step on update,
     * server error, no network, timeout and success alike; only success stores data, so one failed
     * download never blocks sign-in.
     */
    private void Step6_StatesCheck() {
        new PostInitStatusThread(context, postInitStatusListener).start();
    }

    private PostInitStatusListener postInitStatusListener = new PostInitStatusListener() {

        @Override
        public void updatable() {
            Step6_SignStatesCheck();
        }

        @Override
        public void onServerException(String message) {
            Step6_SignStatesCheck();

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
        public void onPrev() {

        }

        @Override
        public void onSuccess(PostInitStatusResponse response) {
            TravelCheck travelCheck = response.getResponse().getTravelCheck();
            response.getResponse().getVisitCheck();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // Travel flags are written only when travel state is 1. Both start-time keys get the
            // same value divided by 1000; for example a start time of 1234567 is stored as 1234.
            if (travelCheck != null && travelCheck.getTravelState() == 1) {
                editor.putBoolean("travel_hasstarted", true);
                editor.putString("travel_describe", travelCheck.getTravelReason());
                editor.putLong("travel_starttime", travelCheck.getTravelStartTime() / 1000);
                editor.putLong("travel_startclienttime", travelCheck.getTravelStartTime() / 1000);
            }
            // Commits even when nothing was put, which leaves the preferences unchanged.
            editor.commit();
            Step6_SignStatesCheck();
        }
    };

    private void Step6_SignStatesCheck() {
        new PostAttendanceThread(context, postAttendanceListener).start();
    }

    private PostAttendanceListener postAttendanceListener = new PostAttendanceListener() {
        @Override
        public void updatable() {
            Step7_DownloadTask();
        }

        @Override
        public void onServerException(String message) {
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
        public void onPrev() {

        }

        @Override
        public void onSuccess(PostAttendanceResponse response) {
            // The attendance list is saved first. If that throws SqliteException, the refresh time
            // and sign mode below are not written, but the chain still continues.
            List<Attendance> attendances = response.getResponse().getAtts();
            int signMode = response.getResponse().getSignMode();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                attendanceImp.saveAttendances(attendances);
                // Builds 11:00:00 on the server time's own day, in the device time zone, keeping
                // the server time's milliseconds. Example: a server time of 10:30 is not after
                // 11:00 so nothing is stored, while 14:00 stores the refresh time and sign mode.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(response.getServerTime());
                c.set(Calendar.HOUR_OF_DAY, 11);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                if (response.getServerTime() > c.getTimeInMillis()) {
                    //上次获取考勤数据时间
                    editor.putLong("PREFERENCE_ATTENDANCE_REFRESHTIME", response.getServerTime());
                    //上次获取考勤数据的签到模式
                    editor.putInt("PREFERENCE_ATTENDANCE_SIGNMODE", signMode);
                    editor.commit();
                }

            } catch (SqliteException e) {
                MTSUtils.write(e);
            }
            Step7_DownloadTask();
        }

    };

    private void Step7_DownloadTask() {
        // The request starts from a runnable on handler. If onStop clears handler before it runs,
        // the chain stops at this step.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new GetTaskInfosThread(context, 1, 0L, 0L,
                        1, getTaskInfosListener).start();
            }
        });

    }

    GetTaskInfosListener getTaskInfosListener = new GetTaskInfosListener() {

        @Override
        public void updatable() {
            Step8_DownloadVisitingCustomer();

        }

        @Override
        public void onServerException(String message) {
            // Only this listener reports a server error, as a toast, before moving on; its success
            // result is not stored here.
            showToast(message);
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
        public void onPrev() {

        }

        @Override
        public void onSuccess(GetTaskInfosResponse response) {
            Step8_DownloadVisitingCustomer();
        }
    };

    private void Step8_DownloadVisitingCustomer() {
        PostCustomerInfoThread refreshThread = new PostCustomerInfoThread(context, 1, 0, "",
                refreshVisitingCustomerListener);
        refreshThread.start();

    }

    /**
     * 下载当前拜访数据监听器
     */
    private PostCustomerInfoListener refreshVisitingCustomerListener = new PostCustomerInfoListener() {
        @Override
        public void updatable() {
            Step9_DownloadNotice();
        }

        @Override
        public void onServerException(String message) {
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
        public void onPrev() {

        }

        @Override
        public void onSuccess(PostCustomerInfoResponse response) {
            // A null response or body skips both branches. A visiting customer saves the visit log
            // id, customer id, visit time, template group and sale setting through the presenter.
            // A body with no customer closes the local visit instead.
            if (response != null && response.getResponse() != null) {
                Customer visitingCustomer = response.getResponse().getVisitCustomer();
                if (visitingCustomer != null) {
                    customerVisitPresenter.saveVisitStatusToLocal(response
                            .getResponse().getVisitLogId(), response
                            .getResponse().getVisitCustomer().getId(),
                            response.getResponse().getVisitTime(), response
                                    .getResponse().getTemplateGroup(), response
                                    .getResponse().getSaleSetting());
                } else {
                    customerVisitPresenter.closeVisit();
                }
            }
            Step9_DownloadNotice();
        }

    };

    /**
     * Requests notices with arguments 0L, 0L and 10; the results are handled in
     * refreshNoticeListener.
     */
    private void Step9_DownloadNotice() {
        GetNoticeThread refreshThread = new GetNoticeThread(context, 0L, 0L, 10,
                refreshNoticeListener);
        refreshThread.start();
    }

    /**
     * 公告数据获取
     */
    private GetNoticeListener refreshNoticeListener = new GetNoticeListener() {

        @Override
        public void onUnavaiableNetwork() {
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onTimeout() {
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onSuccess(GetNoticeResponse response, long maxtiem) {

            // Runs only when the notice list is present. It stores the unread count and removes
            // local notice statuses through noticeStatusImp. Notices whose id is in
            // noticeStatusInterface's id list get read status 1, then all are saved; a null or
            // empty id list leaves every notice as received.
            if (response != null && response.getResponse() != null && response.getResponse().getNotices() != null) {
                try {
                    int unreadNum = response.getResponse().getUnreadNumber();
                    setPreference("PREFERENCE_NOTICE_UNREADNUM", unreadNum);
                    if (noticeStatusImp == null) {
                        noticeStatusImp = new NoticeStatusImp(context);
                    }
                    noticeStatusImp.removeNoticeStatus();
                    ArrayList<Notice> notices = response.getResponse().getNotices();
                    List<String> readIds = noticeStatusInterface.getNoticeStatusIds();

                    if (readIds != null && readIds.size() > 0) {
                        for (Notice notice : notices) {
                            if (readIds.contains(notice.getId()))
                                notice.setReadStatus(1);
                        }
                    }
                    noticeInterface.saveNotices(notices);

                } catch (SqliteException e) {
                    MTSUtils.write(e);
                }
            }
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onServerException(String exception) {
            Step10_DownloadMenuCustom();
        }

        @Override
        public void onPrev() {

        }

        @Override
        public void updatable() {
            Step10_DownloadMenuCustom();
        }

    };

    private void Step10_DownloadMenuCustom() {
        PostMenuCustomThread refreshThread = new PostMenuCustomThread(this,
                refreshMenuCustomListener);
        refreshThread.start();
    }

    PostMenuCustomListener refreshMenuCustomListener = new PostMenuCustomListener() {

        @Override
        public void updatable() {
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
        public void onPrev() {

        }

        @Override
        public void onSuccess(PostMenuCustomResponse node) {
            if (node != null && node.getResponse() != null) {
                // Stored only when a body is present. The G.toJson result of that body goes under
                // PREFERENCE_MENUCUSTOM.
                setPreference("PREFERENCE_MENUCUSTOM", G.toJson(node.getResponse()));
            }
            Step11_DownloadPassWord();
        }
    };

    /**
     * 手势密码本地化存储
     */
    private void Step11_DownloadPassWord() {
        // Last step of the chain. Only passWordDownLoadListener.onSuccess advances to
        // DataDownload_Success; its failure callbacks show retry dialogs that call this method
        // again.
        LocalPasswordManager.getInstance().downloadPassWord(this, passWordDownLoadListener);
    }

    /**
     * Uses the phone number stored during platform authority, so it must run after that step.
     */
    private void initLocalPassword() {
        // 初始化本地手势密码保存路径
        getDefaultApplication().getLockPatternUtils().init(
                C.GetInstance().getPhoneNumber(this));

    }

    private OSSGetObjectListener passWordDownLoadListener = new OSSGetObjectListener() {

        @Override
        public void onSuccess(OSSGetObjectTask task, boolean isExist,
                              File file) {
            // The flag from task.isDownloadIfExsit() is treated as whether the local key file
            // exists.
            boolean localpsFileExist = task
                    .isDownloadIfExsit();
            // Remote and local both present: nothing changes. Remote only: gesture lock state 2.
            // Local only: the local file is deleted and state 1 is set. Neither present: nothing
            // changes. Every case then posts downloadSuccess.
            if (isExist) {// 如果远程文件存在
                if (localpsFileExist) {// 本地密钥文件存在,不用做任何操作
                } else {// 本地密钥文件不存在,转为非同步状态
                    showToast("密钥文件已缓存");
                    P.getInstance(Activity_Login_Regist.this)
                            .setGestureLockState(2);
                }
            } else {// 如果远程密钥文件不存在
                if (localpsFileExist) {// 如果本地文件存在,删除本地文件,转为无密码状态
                    file.delete();
                    P.getInstance(Activity_Login_Regist.this)
                            .setGestureLockState(1);
                }
            }
            handler.sendEmptyMessage(downloadSuccess);
        }

        // Unlike earlier steps, a timeout here does not advance the chain. The user can retry step
        // 11, open settings or close.
        @Override
        public void onTimeout(OSSGetObjectTask task, File file) {
            getDialogManager()
                    .showFullDialog(
                            "无法同步您的手势密码",
                            "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试",
                            "重试",
                            "设置",
                            "关闭",
                            new AfreshDownLoadListener(
                                    Activity_Login_Regist.this,
                                    passWordDownLoadListener),
                            settingTimeoutlistener, exitListener);
        }

        @Override
        public void onFailed(OSSGetObjectTask task, String errorMsg,
                             File file) {
            String type = NetworkUtils.getCurrentApnInUse(Activity_Login_Regist.this);
            String message = "";
            // A file-creation error gets a storage message. Otherwise the current APN name decides
            // between a weak-signal message and a request to switch to the named APN.
            if (errorMsg != null && errorMsg.equals("创建文件失败")) {
                message = "本地文件创建失败,请检查内存是否足够或者SD是否挂载！";
            } else {
                if (type.equals("CTNET")) {
                    message = "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试";
                } else {
                    message = "请将设置-移动网络-接入点（APN）修改为CTNET";
                }
            }
            // This dialog has no close button, only retry and settings.
            getDialogManager()
                    .showFullDialog(
                            "无法同步您的手势密码",
                            message,
                            "重试",
                            "设置",
                            null,
                            new AfreshDownLoadListener(
                                    Activity_Login_Regist.this,
                                    passWordDownLoadListener),
                            settingTimeoutlistener, null);
        }

        @Override
        public void onNetworkUnAvaliable(OSSGetObjectTask task,
                                         File file) {
            getDialogManager()
                    .showFullDialog(
                            "无法同步您的手势密码",
                            "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试",
                            "重试",
                            "设置",
                            "关闭",
                            new AfreshDownLoadListener(
                                    Activity_Login_Regist.this,
                                    passWordDownLoadListener),
                            settingTimeoutlistener, exitListener);
        }

        @Override
        public void onPrev(OSSGetObjectTask task, File file) {
        }

        @Override
        public void onCancelled(OSSGetObjectTask task, File file) {
        }

    };

    /**
     * 下载手势密码重试监听
     */
    class AfreshDownLoadListener implements DialogInterface.OnClickListener {
        Activity activity;
        OSSGetObjectListener listener;

        public AfreshDownLoadListener(Activity activity,
                                      OSSGetObjectListener listener) {
            super();
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Retry reruns step 11, which always uses the activity's own passWordDownLoadListener.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Step11_DownloadPassWord();
        }

    }

    /**
     * The spinner set here stays up through steps 6 to 11 until DataDownload_Success dismisses it.
     */
    private void Authority_Success() {

        showSpinnerDialog("用户验证成功,本地数据配置中");
        Step6_StatesCheck();
    }

    /**
     * 数据下载成功
     */
    private void DataDownload_Success() {
        dismissSpinnerDialog();
        // 将本次初始化设备的imsi保存
        setPreference("imsi", MTSUtils.GetPhoneIMSI(context));
        // Skips the question when a shortcut already exists or the user has already answered. Yes
        // adds a shortcut unless the flag is set, and no only sets the flag; both set
        // PREFERENCE_CHOOSECUTSHORT, so the question is asked at most once.
        if (MTSUtils.hasShortcut(Activity_Login_Regist.this) || getPreference("PREFERENCE_CHOOSECUTSHORT", false)) {
            startMainAcivity();
        } else {
            getDialogManager().showYesNoDialog("提示", "您需要在桌面创建快捷方式吗？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!getPreference("PREFERENCE_CHOOSECUTSHORT", false)) {
                                MTSUtils.addShortcut(Activity_Login_Regist.this);
                                setPreference(
                                        "PREFERENCE_CHOOSECUTSHORT",
                                        true);
                            }
                            dialog.dismiss();
                            startMainAcivity();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setPreference(
                                    "PREFERENCE_CHOOSECUTSHORT", true);
                            dialog.dismiss();
                            startMainAcivity();
                        }
                    });
        }
    }

    private void startMainAcivity() {
        Intent intent = new Intent(context, Activity_Main.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing main activity instance with the
        // activities above it cleared, and this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 退出系统
     */
    private void exit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit confirmation instead of leaving directly.
        ExitSystem();
    }


    /**
     * 确定按钮监听
     */
    DialogInterface.OnClickListener exitSystemOnClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };


    /**
     * 退出系统
     */
    private void ExitSystem() {
        // A new dialog is created on each call; confirming finishes this activity.
        dialog_exit = new Dialog_Exit(this, exitSystemOnClick);
        dialog_exit.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog. The method returns true for every key code, so each key-down
        // event is reported as handled here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ExitSystem();
                break;

            default:
                break;
        }
        return true;
    }


}
