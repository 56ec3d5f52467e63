/*
 * Shows one customer in two swipeable tabs, customer info and visit records, and lets the user
 * start a visit with that customer. The caller passes flags and ids through the launch intent, and
 * initViewData reads them into customerId and isConnectPlan, which the tab adapter and the visit
 * calls share. Starting a visit goes from the right button to a yes/no dialog, then either
 * straight to the presenter or through a location permission request, a location fix and a map
 * confirmation dialog. The presenter reports back through the StartVisitView callbacks, which open
 * a visiting screen for result. When that screen asks for a list refresh, this screen passes the
 * same request on to its own caller and closes.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.Fragment_CustomerInfo;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail.Fragment_CustomerDetailInfo;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail.Fragment_CustomerDetailVisitRecord;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.RefreshCustomerVisitRxBus;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.VisitCustomerRxBus;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class TabActivity_CustomerDetail extends SimpleActivity implements IPermissionManager, CustomerVisitPresenter.StartVisitView {

    /**
     * Result code sent back to the caller once a visit started here ends with a list refresh.
     */
    public static final int RESULT_CODE_LIST_REFRESH = 90;

    /**
     * Request code for both launching this screen and launching the visiting screens, so
     * onActivityResult can recognise replies from the visiting screens.
     */
    private static final int REQUEST_CODE_LIST_REFRESH = 89;
    /**
     * Location mode values; they are compared with the stored customer visit location type and
     * also passed to the presenter.
     */
    private static final int LOCTYPE_SERVER = 1;
    private static final int LOCTYPE_CLIENT = 2;
    String customerDetail;
    TextView textView;
    Fragment_CustomerInfo fragment_customerInfo;//客户信息界面
    Fragment_CustomerDetailInfo fragment_CustomerDetailInfo;
    Fragment_CustomerDetailVisitRecord fragment_CustomerDetailVisitRecord;//客户拜访记录
    ScrollIndicatorView indicator;//标签切换
    private int size = 2;//标签数量
    String[] title_tabs_cuetomerdetail = new String[2];
    private LayoutInflater inflate;
    private IndicatorViewPager indicatorViewPager;
    CtsiLocationManager locationManager;
    private Dialog locationTypePopup;

    private boolean isConnectPlan;
    private String customerId;
    private CustomerVisitPresenter customerVisitPresenter;
    private BaseBusAction mBaseBusAction;

    /**
     * Serializes the customer to JSON under INTENT_CUSTOMERINFO and starts this screen for result,
     * so the caller receives RESULT_CODE_LIST_REFRESH when this screen closes after a refreshing
     * visit.
     */
    public static void startToTabActivity_CustomerDetail(BaseUIActivity baseUIActivity, Customer customer, String planId, boolean isConnectPlan, boolean isStartVisitVisible) {
        Intent intent = new Intent(baseUIActivity, TabActivity_CustomerDetail.class);
        intent.putExtra("INTENT_CUSTOMERINFO", G.toJson(customer));
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isStartVisitVisible);
        intent.putExtra("INTENT_FRAGMENT_VALUE", isConnectPlan);
        intent.putExtra("planId", planId);
        baseUIActivity.startActivityForResult(intent, REQUEST_CODE_LIST_REFRESH);
    }

    /**
     * Like the other overload, but passes the customer id instead of a serialized customer.
     */
    public static void startToTabActivity_CustomerDetail(BaseUIActivity baseUIActivity, String planId, boolean isConnectPlan, boolean isStartVisitVisible, String customerId) {

        Intent intent = new Intent(baseUIActivity, TabActivity_CustomerDetail.class);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isStartVisitVisible);
        intent.putExtra("INTENT_FRAGMENT_VALUE", isConnectPlan);
        intent.putExtra("planId", planId);
        intent.putExtra("customerId", customerId);
        baseUIActivity.startActivityForResult(intent, REQUEST_CODE_LIST_REFRESH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MTSUtils.menuCustom("客户详情"));

        setContentView(R.layout.title_activity_base);
        // The adapter reads the fragment fields in getFragmentForPage, so they must be assigned
        // before the pager first asks for a page.
        initTabs();
        initViewData();
        customerVisitPresenter = new CustomerVisitPresenter(this, this);
        fragment_customerInfo = new Fragment_CustomerInfo();
        fragment_CustomerDetailVisitRecord = new Fragment_CustomerDetailVisitRecord();
    }


    private void initViewData() {
        // Without a customer id there is nothing to show or visit, so the screen reports bad data
        // and finishes.
        customerId = getIntent().getStringExtra("customerId");

        if (customerId == null) {
            showToast("数据异常");
            finish();
        }

        // The start button appears for a plan-linked screen only if the caller asked for it;
        // otherwise it appears only while the stored VisitingCustomer flag is false. For example,
        // isConnectPlan false with VisitingCustomer true gives no button.
        boolean isVisiting = getPreference("VisitingCustomer", false);
        boolean isStartVisiting = getIntent().getBooleanExtra("INTENT_FRAGMENT_BOOLEAN", false);

        isConnectPlan = getIntent().getBooleanExtra("INTENT_FRAGMENT_VALUE", false);

        if (isConnectPlan) {
            if (isStartVisiting) {
                setRightButton(MTSUtils.menuCustom("开始拜访", this), onRightButtonOnClickListener);
            }

        } else {
            if (!isVisiting) {
                setRightButton(MTSUtils.menuCustom("开始拜访", this), onRightButtonOnClickListener);
            }
        }

    }


    /**
     * 监听物理返回按键
     */
    @Override
    public void onBackPressed() {
        // While the location type popup is showing, back dismisses it and drops the reference
        // instead of leaving the screen.
        if (locationTypePopup != null && locationTypePopup.isShowing()) {
            locationTypePopup.dismiss();
            locationTypePopup = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 标签切换
     */
    private void initTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        indicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
        // A limit of 2 keeps both tab fragments alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        //设置适配器
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        indicator.setSplitAuto(false);
        indicator.setOnClickListener(onItemSelectListener);
    }

    private View.OnClickListener onItemSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bolds whichever tab TextView getViewForTab assigned most recently.
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    };


    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Asks for confirmation first; only the Yes button runs btnStartVisitListener.
            getDialogManager().showYesNoDialog(MTSUtils.menuCustom("开始拜访", TabActivity_CustomerDetail.this),
                    MTSUtils.menuCustom("确定开始拜访当前客户？", TabActivity_CustomerDetail.this),
                    btnStartVisitListener, null);
        }
    };

    private DialogInterface.OnClickListener btnStartVisitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // If the stored type equals LOCTYPE_CLIENT, no location fix is taken: an empty
            // Location is sent with LOCTYPE_SERVER. Any other value goes through the permission
            // request and a location fix.
            int customerVisitLocationType = P.getInstance(TabActivity_CustomerDetail.this)
                    .getCustomerVisitLocationType();
            if (customerVisitLocationType == LOCTYPE_CLIENT) {
                Location location = new Location();
                startVisitThread(LOCTYPE_SERVER, location);
            } else {
                // Registers this activity as the permission callback, so its doLocation starts the
                // location fix.
                setIPermissionManager(TabActivity_CustomerDetail.this);
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            }
        }
    };

    private CtsiLocationListener startVisitListener = new CtsiLocationListener() {

        @Override
        public void success(double lat, double lon, int radius, boolean offseted, String addrStr) {
            // Avoids showing the map dialog over an activity that is already closing.
            if (!isFinishing()) {
                new Dialog_MapView(TabActivity_CustomerDetail.this, lat, lon, offseted, addrStr,
                        "正确", "重新定位", "取消", submitLocaitonListener, relocationListener, null).show();
            }
        }

        @Override
        public void failed(String error) {
            showToast(error);
        }
    };
    private Dialog_MapView.OnMapButtonClickListener relocationListener = new Dialog_MapView.OnMapButtonClickListener() {

        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon,
                            boolean offseted, String addrStr) {
            // Ignores the shown coordinates and runs the fix again with the same location manager.
            startLocationThreadForVisit();
        }
    };
    private Dialog_MapView.OnMapButtonClickListener submitLocaitonListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String addrStr) {
            // Builds the location the user confirmed on the map, marked with client mode, and
            // stores offseted as 1 or 0.
            Location local = new Location();
            local.setLat(lat);
            local.setLon(lon);
            local.setLocMode(LOCTYPE_CLIENT);
            local.setIsOffset(offseted ? 1 : 0);
            startVisitThread(LOCTYPE_CLIENT, local);
        }
    };

    private void startVisitThread(int locType, Location local) {

        Intent intent = getIntent();
        // Re-reads the plan flag from the intent; this gives the same value as the field set in
        // initViewData.
        boolean isConnectPlan = intent.getBooleanExtra("INTENT_FRAGMENT_VALUE", false);

        // A plan-linked visit also needs the plan id from the launch intent; otherwise only the
        // customer id is sent.
        if (isConnectPlan) {
            String planId = getIntent().getStringExtra("planId");
            customerVisitPresenter.startVisitAssociatedPlan(customerId, planId, locType, local);
        } else {
            customerVisitPresenter.startVisit(customerId, locType, local);
        }
    }

    @Override
    public void onPrevStartVisit() {
        // The spinner stays up until one of the success or failure callbacks dismisses it.
        showSpinnerDialog(MTSUtils.menuCustom("开始拜访中,请稍候..", this));
    }

    @Override
    public void onStartNormalVisit(String visitLogId, Customer customer,
                                   long startTime, boolean important) {
        dismissSpinnerDialog();
        // Bus events are posted before the visiting screen opens, so other lists can refresh.
        dealStartVisitCustomerOnSuccess();
        // Launched with REQUEST_CODE_LIST_REFRESH, so its refresh result comes back to
        // onActivityResult here.
        Activity_Visiting_Normal.start(this, visitLogId, customer, startTime,
                important, REQUEST_CODE_LIST_REFRESH, isConnectPlan, true);
    }

    @Override
    public void onStartGroupVisit(String visitLogId, Customer customer,
                                  long startTime, boolean important, VisitTemplateGroup template,
                                  SaleSetting saleSetting, SaleSetting stockSetting) {
        dismissSpinnerDialog();
        dealStartVisitCustomerOnSuccess();
        Activity_Visiting_Grouped.start(this, visitLogId, customer, startTime,
                important, template, saleSetting, stockSetting,
                REQUEST_CODE_LIST_REFRESH, isConnectPlan, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh result from either visiting screen is forwarded to this screen's caller as
        // RESULT_CODE_LIST_REFRESH, and the detail screen closes.
        if (requestCode == REQUEST_CODE_LIST_REFRESH) {
            if (resultCode == Activity_Visiting_Normal.RESULT_CODE_LIST_REFRESH || resultCode == Activity_Visiting_Grouped.RESULT_CODE_LIST_REFRESH) {
                setResult(RESULT_CODE_LIST_REFRESH);
                finish();
            }
        }
    }

    @Override
    public void onStartVisitFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
        // The toast shows every failure, and the message text then decides whether the screen also
        // closes.
        dealVisitCustomerUnbind(message);
    }

    private void dealVisitCustomerUnbind(String message) {
        if (isConnectPlan) {
            // Only a plan-linked failure whose message contains the unbound marker posts the plan
            // event and closes the screen; other failures leave it open.
            if (message != null && message.contains("已解绑")) {
                VisitCustomerRxBus.post("");
                finish();
            }
        }
    }

    private void dealStartVisitCustomerOnSuccess() {
        // The plan event is posted only for plan-linked visits, while the customer visit refresh
        // event is posted for every successful start.
        if (isConnectPlan) {
            VisitCustomerRxBus.post("");
        }
        RefreshCustomerVisitRxBus.post();
    }

    private void startLocationThreadForVisit() {
        locationForVisit();
    }

    private void locationForVisit() {

        // A stored type of 1 gives manager mode 1, and any other value gives mode 0; for example,
        // a stored 2 gives mode 0.
        boolean preferencesLocationType = P.getInstance(this).getCustomerVisitLocationType() == 1;
        int locationType = preferencesLocationType ? 1 : 0;
        // Created once and reused, so a relocation restarts the same manager with the same
        // listener.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(this, startVisitListener);
        }
        locationManager.setMode(locationType);
        locationManager.start();
    }

    @Override
    public void doLocation() {
        startLocationThreadForVisit();
    }

    /**
     * 标签切换适配器
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Always 2, matching the two titles and the two positions handled in
            // getFragmentForPage.
            return size;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            // Overwrites the shared textView field on every call, so it holds the last tab view
            // built.
            textView = (TextView) convertView;

            title_tabs_cuetomerdetail[0] = MTSUtils.menuCustom("我的客户", TabActivity_CustomerDetail.this);
            title_tabs_cuetomerdetail[1] = MTSUtils.menuCustom("拜访记录", TabActivity_CustomerDetail.this);
            // The modulo keeps the index inside the two-element title array; position 1 gives the
            // visit record title.
            textView.setText(title_tabs_cuetomerdetail[position % title_tabs_cuetomerdetail.length]);
            textView.setPadding(30, 0, 30, 0);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Only positions 0 and 1 are requested because getCount returns 2; any other position
            // would return null.
            Fragment fragment = null;
            if (position == 0) {
                Bundle bundle = new Bundle();
                // Both tabs receive the customer id under the INTENT_CUSTOMERINFO key; only the
                // info tab also gets the plan flag.
                bundle.putString("INTENT_CUSTOMERINFO", customerId);
                bundle.putBoolean("INTENT_FRAGMENT_VALUE", isConnectPlan);
                fragment_customerInfo.setArguments(bundle);
                fragment = fragment_customerInfo;
            } else if (position == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_CUSTOMERINFO", customerId);
                fragment_CustomerDetailVisitRecord.setArguments(bundle);
                fragment = fragment_CustomerDetailVisitRecord;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager treat every page as changed when the data set changes,
            // so the pages are rebuilt rather than kept.
            return PagerAdapter.POSITION_NONE;
        }
    }


}
