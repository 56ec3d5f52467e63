/*
 * Runs the main screen: a bottom bar with two tabs that switch between a home fragment and a
 * "mine" fragment, which both sit in the same frame. onCreate builds the bar, then adds or
 * recovers the fragments, then creates presenters that answer through the view callbacks below.
 * Those callbacks pass unread report counts to the mine fragment, raise a visiting notification
 * when a visit starts, and open dialogs for location consent and activation notices. A bus event
 * rebuilds the bar's icons for the person's state. Back presses return to the home tab before the
 * app exits.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Notification_Visiting;
import com.vallalor.android.mts.client.biz.mainpage.model.PersonIsLocation;
import com.vallalor.android.mts.client.biz.mainpage.presenter.IsLocationPresenter;
import com.vallalor.android.mts.client.biz.mainpage.presenter.MainPagePresenter;
import com.vallalor.android.mts.client.biz.mainpage.reports.SystemReportListener;
import com.vallalor.android.mts.client.biz.mainpage.reports.SystemReportsManager;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.BottomStateRxBus;
import com.vallalor.android.mts.client.biz.mainpage.ui.fragment.Fragment_Main;
import com.vallalor.android.mts.client.biz.mainpage.ui.fragment.Fragment_Mine;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.gesturelock.Activity_CheckGesturePassword;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.skin.SkinManager;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.logs.Logger;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.views.bottomnavigation.BottomNavigationBar;
import com.vallalor.views.bottomnavigation.BottomNavigationItem;

public class Activity_Main extends SimpleActivity implements
        BottomNavigationBar.OnTabSelectedListener,
        MainPagePresenter.MainPageView,
        SystemReportListener,
        CustomerVisitPresenter.StartVisitView,
        IsLocationPresenter.OnLocationNoticeView {

    /**
     * Tab positions as onTabSelected reports them; they follow the addItem order in both bar
     * builders, with home added first.
     */
    private static final int MAIN_TAB = 0;
    private static final int MINE_TAB = 1;


    /**
     * Lets onBackPressed choose between going back to home and exiting; starts on home because
     * showFragment always shows the main fragment first.
     */
    private int mCurrentSelectIndex = MAIN_TAB;

    private BottomNavigationBar mBottomNavigationBar;
    private MainPagePresenter mainPagePresenter;
    private SystemReportsManager systemReportsManager;

    private Fragment_Main fragment_main;
    private Fragment_Mine fragment_mine;
    private CustomerVisitPresenter customerVisitPresenter;
    private Notification_Visiting notification_Visiting;
    private IsLocationPresenter isLocationPresenter;

    /**
     * Person-state codes: 0 picks the "free" mine icons and any other value picks the "busy" ones,
     * while -1 means the stored STATE_CODE preference is read instead.
     */
    private int outLineState = 0;
    private int onLineState = 1;
    private int onNoState = -1;
    /**
     * Kept so each bar rebuild can remove the items of the previous build; both are null before
     * the first build.
     */
    private BottomNavigationItem bottomNavigationItem_main = null;
    private BottomNavigationItem bottomNavigationItem_mine = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideBackButton();
        hideBottomLine();
        // The bar is built before the fragments are shown, and initData runs last, once
        // fragment_main and fragment_mine are set.
        initView();
        showFragment(savedInstanceState);
        initData();

        if (VersionUtil.isSanitationVersion(this)){
            CtsiStatistics.loginBySanitationVersion(this);
        }
    }

    /**
     * 悬浮窗口
     **/
    private void applyOrShowFloatWindow() {

    }

    private void initView() {

        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        // The sanitation version uses fixed icons that ignore person state, and the bus callback
        // likewise skips the rebuild for it.
        if (VersionUtil.isSanitationVersion(this)){
            initBottomNavigationBarForHuanwei();
        } else {
           initBottomNavigationBar(onNoState);
        }
    }

    private void initData() {

        // The activity is passed as both context and listener, so new-report counts return through
        // onFindNewReport; onResume and onDestroy forward the lifecycle to the manager.
        systemReportsManager = new SystemReportsManager(Activity_Main.this, Activity_Main.this);
        systemReportsManager.onCreate();

        mainPagePresenter = new MainPagePresenter(this, this);
        isLocationPresenter = new IsLocationPresenter(this, this);
        mainPagePresenter.onCreate();
        guideManager.show(R.drawable.guide_main);
        customerVisitPresenter = new CustomerVisitPresenter(Activity_Main.this, Activity_Main.this);
        // An unfinished visit is resumed only when the stored "VisitingCustomer" flag is true and
        // P's notification setting equals 1; the outcome arrives through the start-visit
        // callbacks.
        boolean hasVisiting = getPreference("VisitingCustomer", false);
        if (P.getInstance(this).getIfVisitingNotification() == 1 && hasVisiting) {
            customerVisitPresenter.continueVisit();
        }
        // Both requests answer asynchronously through onGetIsLocationSuccess and
        // onSendActivateNotice.
        isLocationPresenter.getIsLocation();
        isLocationPresenter.getActivateNotice();

    }

    private void initBottomNavigationBar(int personState) {

        // Removing the earlier items lets this method run again on each bus event without piling
        // up tabs.
        mBottomNavigationBar.removeItem(bottomNavigationItem_main).removeItem(bottomNavigationItem_mine);
        int person_state;
        // Example: initView passes -1, so the stored STATE_CODE is used, defaulting to 0 and the
        // free icons; a later bus event carrying 1 skips the lookup and shows the busy icons.
        if (personState == onNoState){
            person_state = getPreference("STATE_CODE", outLineState);
        }else {
            person_state = personState;
        }

        bottomNavigationItem_main = new BottomNavigationItem(
                R.drawable.img_main_tool_home_pressed,
                R.drawable.img_main_tool_home_normal,
                "首页");
        if (person_state == outLineState){
            bottomNavigationItem_mine = new BottomNavigationItem(
                    R.drawable.mine_free_selected,
                    R.drawable.mine_free_noselected,
                    "我的");
        }else {
            bottomNavigationItem_mine = new BottomNavigationItem(
                    R.drawable.mine_busy_selected,
                    R.drawable.mine_busy_noselected,
                    "我的");
        }
        // initialise runs only after both items are added, and the listener is set again on every
        // rebuild.
        mBottomNavigationBar
                .addItem(bottomNavigationItem_main)
                .addItem(bottomNavigationItem_mine).initialise();
        mBottomNavigationBar.setTabSelectedListener(this);
    }

    private void initBottomNavigationBarForHuanwei() {

        mBottomNavigationBar.removeItem(bottomNavigationItem_main).removeItem(bottomNavigationItem_mine);
        bottomNavigationItem_main = new BottomNavigationItem(
                R.drawable.img_main_tool_home_pressed_huanwei,
                R.drawable.img_main_tool_home_normal_huanwei,
                "首页");
        bottomNavigationItem_mine = new BottomNavigationItem(
                R.drawable.img_mine_tool_home_pressed_huanwei,
                R.drawable.img_mine_tool_home_normal_huanwei,
                "我的");
        mBottomNavigationBar
                .addItem(bottomNavigationItem_main)
                .addItem(bottomNavigationItem_mine).initialise();
        mBottomNavigationBar.setTabSelectedListener(this);
    }

    private void showMainFragment() {

        SkinManager skinManager = getDefaultApplication().getSkinManager();
        // The sanitation version has a fixed title; other versions take the app name from the skin
        // manager.
        if (VersionUtil.isSanitationVersion(getBaseContext())){
            setTitle("美丽家园");
        } else {
            setTitle(skinManager.getAppName());
        }
        // The first argument is the fragment to show and the second is the other tab's fragment.
        showFragment(fragment_main, fragment_mine);
    }

    private void showMineFragment() {

        setTitle("我的");
        showFragment(fragment_mine, fragment_main);

    }

    /**
     * 首次加载时用到
     */
    private void addFragment() {

        // The null checks keep any fragment instances that already exist, so only missing ones are
        // created.
        if (fragment_main == null) {
            fragment_main = new Fragment_Main();
        }
        if (fragment_mine == null) {
            fragment_mine = new Fragment_Mine();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tags "main" and "mine" are the keys showFragment(Bundle) uses to find the fragments
        // after the activity is recreated.
        ft.add(R.id.frame, fragment_main, "main");
        ft.add(R.id.frame, fragment_mine, "mine");
        // Allowing state loss avoids an exception when this commit lands after the state has been
        // saved.
        ft.commitAllowingStateLoss();

    }

    private void showFragment(Bundle savedInstanceState) {

        // On recreation the fragment manager has already restored both fragments, so they are
        // looked up by tag rather than added a second time.
        if (savedInstanceState == null) {
            addFragment();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            fragment_main = (Fragment_Main) fm.findFragmentByTag("main");
            fragment_mine = (Fragment_Mine) fm.findFragmentByTag("mine");

        }
        // Every start, restored or fresh, opens on the home tab.
        showMainFragment();
    }

    @Override
    public void onTabSelected(int position) {

        // Any position other than 0 or 1 only records the index and switches nothing.
        mCurrentSelectIndex = position;
        if (position == MAIN_TAB) {
            showMainFragment();
        } else if (MINE_TAB == position) {
            showMineFragment();
        }
    }

    @Override
    protected BaseBusAction createRxBus() {

        // Each bus event carries a person state; outside the sanitation version the bar's icons
        // are rebuilt, and unless the guide is showing the second tab is selected.
        return BottomStateRxBus.listen(new BaseBusCallback<Integer>() {
            @Override
            public void callback(Integer personSate) {
                if (!VersionUtil.isSanitationVersion(Activity_Main.this)){
                    initBottomNavigationBar(personSate);
                }
                if (!guideManager.isShow()){
                    mBottomNavigationBar.onSelectSecondTab();
                }

            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Push is started on every resume, not only the first one.
        startPush();
        mainPagePresenter.onResume();
        systemReportsManager.onResume();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        systemReportsManager.onDestory();
    }

    @Override
    public void onBackPressed() {

        // The guide handles back first; only when it declines does a non-home tab go back to home,
        // and only the home tab exits the app.
        if (!guideManager.onBackPressed()) {
            if (mCurrentSelectIndex != MAIN_TAB) {
                mBottomNavigationBar.onSelectFirstTab();
            } else {
                exitApp();
            }
        }
    }

    private void startPush() {

        CTSIApplication.get(this).startPush();
    }

    @Override
    public void checkGertureLock(boolean lock){
        // Only a true value opens the gesture check; false leaves the screen as it is.
        if (lock){
            startGestureActivity();
        }
    }

    private void startGestureActivity() {
        Intent intent = new Intent(this, Activity_CheckGesturePassword.class);
        // Request code 1001 is the one onActivityResult checks for.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void OnCreateFinished() {

    }

    @Override
    public void OnCreateException(Throwable throwable) {

        // A load failure only shows a toast and leaves the activity open.
        showToast("页面加载异常,请尝试重置客户端或者联系客服");
    }

    //    ***************************************************************************  报表 start

    @Override
    public void onFindNewReport(int unReadSystemReportNumber) {

        // The count can arrive before the fragment exists, so it is dropped in that case.
        if (fragment_mine != null){
            fragment_mine.updateSystemReportNumber(unReadSystemReportNumber);
        }
    }

//    ***************************************************************************  开始拜访  start

    @Override
    public void onPrevStartVisit() {

        showSpinnerDialog("加载数据中,请稍候...");
    }

    @Override
    public void onStartNormalVisit(String visitLogId, Customer customer, long startTime, boolean important) {

        // Closes the spinner opened by onPrevStartVisit; each start creates a new notification
        // object and replaces the old reference.
        dismissSpinnerDialog();
        notification_Visiting = new Notification_Visiting();
        // A normal visit passes the kind "normal" with no template group or settings.
        notification_Visiting.showVisitingNotification(this, visitLogId, customer, startTime, null, "normal", null, null, null);
    }

    @Override
    public void onStartGroupVisit(String visitLogId, Customer customer,long startTime, boolean important, VisitTemplateGroup templateGroup, SaleSetting saleSetting, SaleSetting stockSetting) {

        dismissSpinnerDialog();
        notification_Visiting = new Notification_Visiting();
        // A group visit passes the kind "group" along with its template group and the sale and
        // stock settings.
        notification_Visiting.showVisitingNotification(this, visitLogId, customer, startTime, templateGroup, "group", saleSetting, stockSetting, null);
    }

    @Override
    public void onStartVisitFailed(String message) {

        // On failure the spinner is closed and the message is only logged, not shown to the user.
        dismissSpinnerDialog();
        Logger.I("开始拜访错误 ："+message);
    }

//    ***************************************************************************  开始拜访  end

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void onGetIsLocationSuccess(PersonIsLocation isLocation) {
        // The consent dialog opens only when the flag is 1; "yes" posts 1 and "no" posts 0, and
        // the reply returns through onPostLoacationChooseSuccess.
        if (isLocation.getIsLocation() == 1) {
            getDialogManager().showYesNoDialog("提示", "尊敬的用户，您好！示例运营商受外勤助手的委托将对您的手机进行客户端定位服务，该服务将用于考勤时段内的人员位置收集与管理用途，请您进行确认。", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    //同意
                    isLocationPresenter.postLocationChoose(1);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    //不同意
                    isLocationPresenter.postLocationChoose(0);
                }
            });
        }
    }

    @Override
    public void onPostLoacationChooseSuccess(PersonIsLocation isLocation) {
        // A returned flag of 1 counts as success; any other value shows the failure toast.
        if (isLocation.getIsLocation() == 1) {
            showToast("提交成功");
        } else {
            showToast("提交失败");
        }
    }

    @Override
    public void onSendActivateNotice(String enterpriseName) {
        // The literal placeholder in the string resource is replaced with the enterprise name from
        // the presenter.
        String activateNoticeContent = getString(R.string.activate_notice_content).replace("企业名称", enterpriseName);
        getDialogManager().showSimpleDialog("提示", activateNoticeContent, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result code of 0 is Activity.RESULT_CANCELED, so backing out of the gesture check
        // closes this activity.
        if (requestCode == 1001 && resultCode == 0) {
            finish();
            showToast("退出应用");
        }
    }
}
