/*
 * Shows one customer's details inside the host activity, using a customer record parsed from the
 * activity's intent. It also lets the user open the stored position on a map, text or call the
 * customer, and capture and upload a new position. The relocation flow runs as a chain. The
 * refresh icon sets isFragmentLocation and asks the parent for location permission. footPrinting
 * starts a fast location fix, and a successful fix opens a map dialog. Its upload button starts
 * PutCustomerLocationThread. The upload callbacks drive a spinner, offer retries that resend the
 * stored point, and on success write the new coordinates into the customer and redraw the location
 * line.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocation;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocationListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocationResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocationThread;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.StringUtils;
import com.vallalor.views.utils.UIUtils;

public class Fragment_CustomerDetailInfo extends BaseFragment {
    private static final String TAG = "Activity_CustomerDetail";
    /**
     * Passed as the result-type argument of both location uploads in this class, the first send
     * and the retry.
     */
    private static final int LOC_RESULT_TYPE_FOOTPRINTING = 0;//足迹上报

    /**
     * Public and never reset here; it becomes true just before the location permission request
     * made from the refresh icon.
     */
    public boolean isFragmentLocation = false;
    //view
    View view;

    private TextView tvCustomerName;
    private TextView tvCustomerNum;
    private TextView tvCustomerType;
    private TextView tvCustomerGroup;
    private TextView tvCustomerScope;

    private TextView tvCustomerAddress;
    private TextView tvCustomerLocation;

    private TextView tvCustomerContact;
    private TextView tvCustomerTelephone;
    private TextView tvCustomerEmail;

    private ImageView imgRefreshLocation;
    private ImageView imgContactPhone;

    private Customer customer;
    private String customerId;

    CTSIApplication application;

    CtsiLocationManager locationManager;
    /**
     * The last point chosen in the map dialog; the retry listener resends these three values, so a
     * retry repeats exactly the failed upload.
     */
    double lat_last;
    double lon_last;
    boolean offseted_last;
    private TextView tv_nameTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CTSIApplication) getParentActivity().getApplication();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied.
        view =  getLayoutInflater().inflate(R.layout.activity_customer_detail_on, null);
        tv_nameTitle = (TextView) view.findViewById(R.id.tv_nameTitle);
        tv_nameTitle.setText(MTSUtils.menuCustom("客户名称",getActivity()));
        tvCustomerName = (TextView) view.findViewById(R.id.tv_customerdetail_name);
        tvCustomerNum = (TextView) view.findViewById(R.id.tv_customerdetail_num);
        tvCustomerType = (TextView) view.findViewById(R.id.tv_customerdetail_type);
        tvCustomerGroup = (TextView) view.findViewById(R.id.tv_customerdetail_group);
        tvCustomerScope = (TextView) view.findViewById(R.id.tv_customerdetail_scope);

        tvCustomerAddress = (TextView) view.findViewById(R.id.tv_customerdetail_address);
        tvCustomerLocation = (TextView) view.findViewById(R.id.tv_customerdetail_location);
        // The click is handled by onClickListener, which opens the map; the spans set later only
        // style the text.
        tvCustomerLocation.setOnClickListener(onClickListener);


        tvCustomerContact = (TextView) view.findViewById(R.id.tv_customerdetail_contact);
        tvCustomerTelephone = (TextView) view.findViewById(R.id.tv_customerdetail_telephone_on);

        tvCustomerEmail = (TextView) view.findViewById(R.id.tv_customerdetail_email);

        imgRefreshLocation = (ImageView) view.findViewById(R.id.img_customerdetail_refresh_location);
        imgRefreshLocation.setOnClickListener(onClickListener);
        imgContactPhone= (ImageView) view.findViewById(R.id.img_customerdetail_telephone_on);
        imgContactPhone.setOnClickListener(onClickListener);

        // The host activity must supply the customer as JSON under this extra; on a missing extra
        // or a null parse the activity is finished and the view is returned unfilled.
        String customerDetail = getActivity().getIntent().getStringExtra("INTENT_CUSTOMERINFO");
        customer = G.fromJson(customerDetail, Customer.class);
        if(customerDetail == null || customer ==null) {
            getParentActivity().showToast("数据异常");
            getActivity().finish();
            return view;
        }
        // Kept separately because both upload paths send this id.
        customerId = customer.getId();
        //客户重定位权限判断控制
        relocationPermission(customer);
        initViewData();
        return view;
    }
    /**
     * Hides the refresh icon only when the user lacks relocation access and the customer already
     * has a position. Example: latitude 30.5 and longitude 114.3 without access hides it; latitude
     * 0 keeps it visible, so a customer with no position can always be located. INVISIBLE keeps
     * the icon's layout space.
     */
    private void relocationPermission(Customer customer){
        if(!CTSIApplication.get(getActivity()).getPermissionMananger().isCustomerRelocationAccess() && hasLocation(customer)){
            imgRefreshLocation.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Both coordinates must be non-null and above 1. Zero, values up to 1 and negative values
     * (e.g. latitude -33.9) therefore count as no position.
     */
    private boolean hasLocation(Customer customer) {
        if (customer != null &&
                customer.getLatitude() != null && customer.getLatitude() > 1 &&
                customer.getLongitude() != null && customer.getLongitude() > 1)
            return true;
        else
            return false;
    }
    private void initViewData() {
        //基本信息
        tvCustomerName.setText(customer.getName());
        tvCustomerTelephone.setText(customer.getTelephone());
        tvCustomerAddress.setText(customer.getAddress());
        tvCustomerContact.setText(customer.getContactPerson());
        tvCustomerEmail.setText(customer.getEmail());

        //其他信息
        tvCustomerScope.setText(customer.getBusinessScope());
        tvCustomerNum.setText(customer.getCode());

        // Group and type are set only when non-empty; otherwise these views keep whatever text
        // they already had.
        if (!TextUtils.isEmpty(customer.getGroupName())) {
            tvCustomerGroup.setText(customer.getGroupName());
        }
        if (!TextUtils.isEmpty(customer.getType())) {
            tvCustomerType.setText(customer.getType());
        }
        //设置客户定位地址信息
        if (customer.getLatitude() != null && customer.getLongitude() != null) {
            String str_location =  StringUtils.getLocationDescribe(customer.getLongitude(), customer.getLatitude(), "", true);
            SpannableString msg_location = new SpannableString(str_location);
            msg_location.setSpan(new URLSpan(""), 0, str_location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg_location.setSpan(new ForegroundColorSpan(UIUtils.getColor(getContext(), R.color.mts_blue)), 0, str_location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCustomerLocation.setText(msg_location);
        }

    }

    /**
     * A bottom-anchored sheet with three rows: text message, call and cancel. Each action reads
     * the customer's telephone at click time.
     */
    private void showContactDialog(){
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        win.setWindowAnimations(R.style.AnimBottomPopup);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_customer_contact, null);

        RelativeLayout layoutSendMsg = (RelativeLayout) view.findViewById(R.id.layout_send_msg);
        layoutSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到系统短信界面
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + customer.getTelephone()));
                startActivity(smsIntent);
            }
        });
        RelativeLayout layoutTelephone = (RelativeLayout) view.findViewById(R.id.layout_telephone);
        layoutTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接拨打客户电话
                Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getTelephone()));
                startActivity(telIntent);
            }
        });
        RelativeLayout layoutCancel = (RelativeLayout) view.findViewById(R.id.layout_cancel);
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.show();

        // The width is widened to the full screen after show(), so the bottom sheet spans the
        // screen.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * Retry handler for the timeout and no-network dialogs. It uses the stored last point, not a
     * new fix.
     */
    private DialogInterface.OnClickListener uploadLocationListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            new PutCustomerLocationThread(getActivity(), customerId, lat_last, lon_last, LOC_RESULT_TYPE_FOOTPRINTING, offseted_last ? 1 : 0, putCustomerLocationListener).start();
        }
    };

    /**
     * Upload button of the map dialog. It records the point first so that a later retry can resend
     * it.
     */
    private Dialog_MapView.OnMapButtonClickListener uploadLocationMapListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
            lat_last = lat;
            lon_last = lon;
            offseted_last = offseted;
            new PutCustomerLocationThread(getActivity(), customerId, lat, lon, LOC_RESULT_TYPE_FOOTPRINTING, offseted ? 1 : 0, putCustomerLocationListener).start();
        }
    };


    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * refreshLocation posts its view update through it.
     */
    private Handler handler = new Handler();

    /**
     * Callbacks of the upload thread. onPrev opens the progress spinner, and the other outcomes
     * react to the result.
     */
    private PutCustomerLocationListener putCustomerLocationListener = new PutCustomerLocationListener() {
        @Override
        public void onTimeout() {
            getParentActivity().dismissSpinnerDialog();
            // Yes re-runs the upload through uploadLocationListener; no has no handler, so the
            // dialog just closes.
            getDialogManager().showYesNoDialog("重试", getResources().getString(R.string.tips_timeout_network), uploadLocationListener, null);
        }

        @Override
        public void onUnavaiableNetwork() {
            getDialogManager().showYesNoDialog("重试", getResources().getString(R.string.tips_unavaliable_network), uploadLocationListener, null);
        }

        @Override
        public void onServerException(String message) {
            getParentActivity().dismissSpinnerDialog();
            getDialogManager().showInfoAlertDialog("提示", message);
        }

        @Override
        public void onPrev() {
            getParentActivity().showSpinnerDialog("正在更新位置信息...");
        }
        @Override
        public void updatable() {
            getParentActivity().dismissSpinnerDialog();
            // Opens the version dialog activity instead of finishing the upload.
            Intent intent=new Intent(getActivity(), Activity_VersionDialog.class);
            startActivity(intent);
        }
        @Override
        public void onSuccess(PutCustomerLocation request, PutCustomerLocationResponse response) {
            getParentActivity().dismissSpinnerDialog();

            // The coordinates come from the request that was sent, so the in-memory customer
            // matches what the server accepted; refreshLocation then reads them back.
            customer.setLatitude(request.getLat());
            customer.setLongitude(request.getLon());

            refreshLocation();
            getParentActivity().showToast("更新位置信息成功！");
            // Swaps the refresh icon image once an upload has succeeded.
            imgRefreshLocation.setImageResource(R.drawable.img_template_item_location_refresh);
        }
    };

    /**
     * Receives the fix started by footPrinting.
     */
    private CtsiLocationListener ctsiLocationListener = new CtsiLocationListener() {
        @Override
        public void success(double lat, double lon, int accuracy, boolean offset, String describe) {
            // The fix can arrive after the activity has gone or is finishing; the map dialog is
            // shown only while the activity is live. Its buttons map to upload
            // (uploadLocationMapListener), relocate (relocationListener) and cancel (no listener).
            if (getActivity() != null && !getActivity().isFinishing()) {
                new Dialog_MapView(getActivity(), lat, lon, offset, describe, "上报", "重新定位", "取消", uploadLocationMapListener, relocationListener, null).show();
            }
        }

        @Override
        public void failed(String error) {
            getParentActivity().showToast(error);
        }
    };

    private Dialog_MapView.OnMapButtonClickListener relocationListener = new Dialog_MapView.OnMapButtonClickListener() {
        @Override
        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
            // Ignores the coordinates passed in and asks for a fresh fix, which leads to a new map
            // dialog on success.
            footPrinting();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only requests permission here; no fix is started in this branch.
            if (v == imgRefreshLocation) {
                isFragmentLocation = true;
                getParentActivity().requestPermission(PermissionManagerMode.MODE_LOCATION);
            } else if (v == tvCustomerLocation) {//展示客户定位信息
                // A null latitude shows a toast, and a latitude of exactly 0 does nothing.
                // Example: latitude 0.0 with longitude 114 opens no map. This check is looser than
                // hasLocation, so latitude 0.5 still opens the map.
                if (customer == null ||customer.getLatitude()==null) {
                    getParentActivity().showToast( MTSUtils.menuCustom("目前没有客户位置信息！",getParentActivity()));
                } else {
                    if (customer.getLatitude()!=0) {
                        Activity_Map.ShowPositon(getActivity(), customer.getLatitude(), customer.getLongitude());
                    }
                }
            } else if (v == imgContactPhone) {
                showContactDialog();
            }
        }
    };

    /**
     * Rebuilds the location line the same way initViewData does. It relies on onSuccess having set
     * both coordinates, and it posts through handler so the TextView is updated on the handler's
     * thread.
     */
    private void refreshLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //客户地址信息
                String str_location = StringUtils.getLocationDescribe(customer.getLongitude(), customer.getLatitude(), "", true);
                SpannableString msg_location = new SpannableString(str_location);
                msg_location.setSpan(new URLSpan(""), 0, str_location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg_location.setSpan(new ForegroundColorSpan(UIUtils.getColor(getContext(), R.color.mts_blue)), 0, str_location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCustomerLocation.setText(msg_location);
            }
        });
    }

    /**
     * 足迹上报
     */
    public void footPrinting() {
        // Created once and then reused. Each call sets fast mode and starts it again, so repeated
        // relocations share one manager and one listener.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(getParentActivity(), ctsiLocationListener);
        }
        locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        locationManager.start();
    }
}
