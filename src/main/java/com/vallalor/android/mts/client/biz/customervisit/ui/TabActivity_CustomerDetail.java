/*
 * Shows one customer's details in three swipeable tabs and lets the user start a visit to that
 * customer. The customer arrives as JSON in INTENT_CUSTOMERINFO. It is parsed to obtain the id,
 * and the raw JSON is passed to the first tab's fragment. The start-visit button appears only when
 * the VisitingCustomer preference is false. Confirming it starts a visit either with a server-side
 * location or after locating the phone and confirming the spot on a map dialog.
 * CustomerVisitPresenter answers through the StartVisitView callbacks, which open the normal or
 * grouped visiting screen. When that screen returns a refresh result, this screen passes
 * RESULT_CODE_LIST_REFRESH on to its own caller and closes.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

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
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail.Fragment_CustomerDetailDataStatistics;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail.Fragment_CustomerDetailInfo;
import com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail.Fragment_CustomerDetailVisitRecord;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class TabActivity_CustomerDetail extends SimpleActivity implements CustomerVisitPresenter.StartVisitView {
    /**
     * Request code used for both visiting screens; onActivityResult reacts only to results
     * carrying it.
     */
    private static final int REQUEST_CODE_LIST_REFRESH = 89;
    /**
     * Result code sent to this screen's own caller after a visiting screen asks for a list
     * refresh.
     */
    public static final int RESULT_CODE_LIST_REFRESH = 90;
    String customerDetail;
    private CustomerVisitPresenter customerVisitPresenter;
    /**
     * Location-type codes passed to startVisit: 1 when the server side locates, 2 when the user
     * confirmed a fix taken on the device.
     */
    private static final int LOCTYPE_SERVER = 1;
    private static final int LOCTYPE_CLIENT = 2;

    private static final String TAG = "Activity_CustomerDetail";

    ScrollIndicatorView indicator;
    /**
     * ViewPager
     */
    private IndicatorViewPager indicatorViewPager;

    /**
     * 装载tab容器
     */
    private LayoutInflater inflate;

    /**
     * Holds the tab view most recently bound in getViewForTab; the indicator click listener bolds
     * that view.
     */
    TextView textView;

    /**
     * Number of tabs. It also sizes the title array, so it must stay in step with the three cases
     * in getFragmentForPage.
     */
    private int size = 3;

    Fragment_CustomerDetailInfo fragment_CustomerDetailInfo;
    Fragment_CustomerDetailVisitRecord fragment_CustomerDetailVisitRecord;

    Fragment_CustomerDetailDataStatistics fragment_CustomerDetailDataStatistics;

    String[] title_tabs_cuetomerdetail = new String[size];

    private Customer customer;
    private String customerId;
    private Dialog locationTypePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(MTSUtils.menuCustom("\u5ba2\u6237\u8be6\u60c5", TabActivity_CustomerDetail.this));
        setContentView(R.layout.title_activity_base);
        initTabs();
        this.initViewData();
        // The presenter reports through this activity's StartVisitView callbacks.
        customerVisitPresenter = new CustomerVisitPresenter(this, this);
        customerDetail = getIntent().getStringExtra("INTENT_CUSTOMERINFO");
        fragment_CustomerDetailInfo = new Fragment_CustomerDetailInfo();
        fragment_CustomerDetailVisitRecord = new Fragment_CustomerDetailVisitRecord();
        fragment_CustomerDetailDataStatistics = new Fragment_CustomerDetailDataStatistics();
    }

    /**
     * 初始化当前界面
     */
    private void initViewData() {
        String customerDetail = getIntent().getStringExtra("INTENT_CUSTOMERINFO");
        // A missing extra, or JSON that parses to null, shows an error toast and finishes the
        // screen.
        this.customer = G.fromJson(customerDetail, Customer.class);
        if (customerDetail == null || this.customer == null) {
            showToast("\u6570\u636e\u5f02\u5e38");
            finish();
            return;
        }
        customerId = customer.getId();
        // When the VisitingCustomer preference is true, no start-visit button is shown; an unset
        // preference counts as false.
        boolean isVisiting = super.getPreference("VisitingCustomer", false);
        if (!isVisiting) {
            setRightButton(MTSUtils.menuCustom("\u5f00\u59cb\u62dc\u8bbf", TabActivity_CustomerDetail.this), onRightButtonOnClickListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup and clears the reference, so a second back press leaves the
        // screen.
        if (null != locationTypePopup && locationTypePopup.isShowing()) {
            locationTypePopup.dismiss();
            locationTypePopup = null;
        } else {
            super.onBackPressed();
        }
    }

    private void initTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        indicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
        // With three pages, a limit of 2 keeps every page alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        indicator.setSplitAuto(false);
        indicator.setOnClickListener(onItemSelectListener);
    }

    /*
     * tab按钮监听器
     * */
    private View.OnClickListener onItemSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //选中当前项,设置字体加粗
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    };

    /**
     * 处理tab的填充
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return size;
        }

        /**
         * 每个item
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            textView = (TextView) convertView;

            // Titles are rebuilt on every bind. Position modulo the array length maps positions 0
            // to 2 directly onto the three titles.
            title_tabs_cuetomerdetail[0] = MTSUtils.menuCustom("\u6211\u7684\u5ba2\u6237", TabActivity_CustomerDetail.this);
            title_tabs_cuetomerdetail[1] = MTSUtils.menuCustom("\u62dc\u8bbf\u8bb0\u5f55", TabActivity_CustomerDetail.this);
            title_tabs_cuetomerdetail[2] = "\u6570\u636e\u7edf\u8ba1";
            textView.setText(title_tabs_cuetomerdetail[position % title_tabs_cuetomerdetail.length]);
            textView.setPadding(30, 0, 30, 0);
            return convertView;
        }

        /**
         * 展示内容
         */
        @Override
        public Fragment getFragmentForPage(int position) {
            BaseFragment baseFragment = null;
            // Fragments are created once in onCreate and reused. Only the first tab receives the
            // customer JSON, as an argument bundle.
            if (position == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_CUSTOMERINFO", customerDetail);
                fragment_CustomerDetailInfo.setArguments(bundle);

                baseFragment = fragment_CustomerDetailInfo;
            } else if (position == 1) {

                baseFragment = fragment_CustomerDetailVisitRecord;

            } else if (position == 2) {

                baseFragment = fragment_CustomerDetailDataStatistics;
            }
            return baseFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it rebuilds them.
            return PagerAdapter.POSITION_NONE;
        }
    }


    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the positive choice runs btnStartVisitListener; the negative choice has no
            // listener.
            getDialogManager().showYesNoDialog(MTSUtils.menuCustom("\u5f00\u59cb\u62dc\u8bbf", TabActivity_CustomerDetail.this),
                    MTSUtils.menuCustom("\u786e\u5b9a\u5f00\u59cb\u62dc\u8bbf\u5f53\u524d\u5ba2\u6237\uff1f", TabActivity_CustomerDetail.this),
                    btnStartVisitListener, null);
        }
    };

    private DialogInterface.OnClickListener btnStartVisitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 根据配置文件，开始拜访是从服务器获取定位还是从手机客户端进行定位
            int type = P.getInstance(TabActivity_CustomerDetail.this).getCustomerVisitLocationType();
            // Type 2 skips device location and sends an empty Location tagged LOCTYPE_SERVER. Any
            // other value goes through device location and map confirmation.
            if (type == 2) {
                Location location = new Location();
                startVisitThread(LOCTYPE_SERVER, location);
            } else {
                startLocationThreadForVisit();
            }
        }
    };

    private void startVisitThread(int locType, Location location) {
        // The outcome comes back through onPrevStartVisit, onStartNormalVisit, onStartGroupVisit
        // or onStartVisitFailed.
        customerVisitPresenter.startVisit(customerId, locType, location);
    }

    @Override
    public void onPrevStartVisit() {
        showSpinnerDialog(MTSUtils.menuCustom("\u5f00\u59cb\u62dc\u8bbf\u4e2d,\u8bf7\u7a0d\u5019..", TabActivity_CustomerDetail.this));
    }

    @Override
    public void onStartNormalVisit(String visitLogId, Customer customer, long startTime) {
        dismissSpinnerDialog();
        // Passes the customer JSON, visit log id and start time, and uses the shared request code
        // so the result comes back here.
        Intent intent = new Intent(TabActivity_CustomerDetail.this, Activity_Visiting_Normal.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", startTime);
        startActivityForResult(intent, REQUEST_CODE_LIST_REFRESH);
    }

    @Override
    public void onStartGroupVisit(String visitLogId, Customer customer, long startTime, VisitTemplateGroup templateGroup, SaleSetting saleSetting) {
        dismissSpinnerDialog();

        Intent intent = new Intent(TabActivity_CustomerDetail.this, Activity_Visiting_Grouped.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("group", G.toJson(templateGroup));
        // The sale setting is put directly as an extra, so its type must be one that
        // Intent.putExtra accepts, such as Serializable or Parcelable.
        intent.putExtra("saleSetting", saleSetting);
        startActivityForResult(intent, REQUEST_CODE_LIST_REFRESH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a refresh result from either visiting screen under this request code closes the
        // screen and forwards 90 to the caller. Backing out or any other result leaves the screen
        // open.
        if (requestCode == REQUEST_CODE_LIST_REFRESH && (resultCode == Activity_Visiting_Normal.RESULT_CODE_LIST_REFRESH || resultCode == Activity_Visiting_Grouped.RESULT_CODE_LIST_REFRESH)) {
            //判断requestCode以及resultCode来进行逻辑处理
            setResult(RESULT_CODE_LIST_REFRESH);
            this.finish();
        }
    }

    @Override
    public void onStartVisitFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    private void startLocationThreadForVisit() {
        locationForVisit();
    }

    CtsiLocationManager locationManager;

    private void locationForVisit() {
        // Reached only when the type is not 2, so a setting of 1 selects mode 1 and anything else
        // selects mode 0.
        int location_type_visit = P.getInstance(TabActivity_CustomerDetail.this).getCustomerVisitLocationType();
        int type;
        // 根据配置文件，设定开始拜访是从服务器获取定位还是从手机客户端进行定位
        if (location_type_visit == 1) {
            type = 1;
        } else {
            type = 0;
        }
        // A new manager is built on each call, so every relocation starts a fresh fix with the
        // same listener.
        locationManager = new CtsiLocationManager(TabActivity_CustomerDetail.this, startVisitListener);
        locationManager.setMode(type);
        locationManager.start();
    }

    private CtsiLocationListener startVisitListener = new CtsiLocationListener() {
        @Override
        public void success(double lat, double lon, int accuracy, boolean isOffset, String describe) {
            // Shows the fix on a map with three buttons in order: confirm, relocate and cancel.
            // The third button gets no listener.
            Dialog_MapView popup = new Dialog_MapView(TabActivity_CustomerDetail.this, lat, lon,
                    isOffset, describe, "\u6b63\u786e", "\u91cd\u65b0\u5b9a\u4f4d", "\u53d6\u6d88", submitLocaitonListener, relocationListener, null);
            popup.show();
        }

        @Override
        public void failed(String error) {
            // On failure the visit is not started, and the user has to press the start button
            // again.
            showToast(error);
        }
    };

    // 开始拜访，地图弹出框点击重新定位
    private Dialog_MapView.OnMapButtonClickListener relocationListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean isOffset, String describe) {
            // Repeats the whole location step; a new map dialog appears when the next fix arrives.
            startLocationThreadForVisit();
        }
    };

    // 开始拜访，地图弹出框点击正确
    private Dialog_MapView.OnMapButtonClickListener submitLocaitonListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean isOffset, String describe) {
            // Builds a client location from the confirmed coordinates, with the offset flag stored
            // as 1 or 0. Its locMode matches the LOCTYPE_CLIENT argument passed to startVisit.
            Location location = new Location();
            location.setLat(lat);
            location.setLon(lon);
            location.setLocMode(LOCTYPE_CLIENT);
            location.setIsOffset(isOffset ? 1 : 0);
            startVisitThread(LOCTYPE_CLIENT, location);
        }
    };
}
