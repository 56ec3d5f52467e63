/*
 * A customer-location widget. Tapping the icon asks for confirmation, then gets a fast location
 * fix, shows it in a map dialog, and on submit sends it through CustomerDetailPresenter. The
 * presenter reports back through the CustomerReLocationView methods, which show a spinner while it
 * works. They then either store the new coordinates and turn the description into blue underlined
 * text that opens the map, or show the error as a toast. init(customerId) must be called before a
 * submit, because the id is read only then.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerDetailPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;

/**
 * 客户重新上报位置
 */

public class Layout_Customer_ReLocation extends FrameLayout implements CustomerDetailPresenter.CustomerReLocationView {
    /**
     * The context must be a SimpleActivity, since dialogs, toasts, spinners and the map launcher
     * all go through it.
     */
    SimpleActivity activity;
    private View view;
    private ImageView img_location;
    private TextView txv_describe;

    private CustomerDetailPresenter customerDetailPresenter;

    private CtsiLocationManager ctsiLocationManager;

    /**
     * These stay 0 until a location update succeeds; the click handler treats lat and lon both
     * nonzero as "already located".
     */
    private double lat;
    private double lon;
    private int accuracy;
    private boolean isOffseted;
    private String describe;

    private String customerId;

    public Layout_Customer_ReLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (SimpleActivity) context;
        // Inflated with this as the parent, so the layout's children become children of this
        // FrameLayout.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_customer_relocation,
                this);
        customerDetailPresenter = new CustomerDetailPresenter(context, this);
        initViews();
    }

    /**
     * The stored id is the one submitted later. Without this call the presenter receives null.
     */
    public void init(String customerId){
        this.customerId = customerId;
    }

    private void initViews() {
        txv_describe = findViewById(R.id.txv_describe);
        txv_describe.setText(MTSUtils.menuCustom("点击上报客户位置", activity));
        img_location = findViewById(R.id.img_location);
        ViewUtils.clicks(img_location, onRelocationClickListener);
    }

    private OnClickListener onRelocationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String tips = MTSUtils.menuCustom("确定要上报客户位置？", activity);
            // Both coordinates must be nonzero to switch to the re-report wording, so a stored
            // point with a zero latitude or longitude still shows the first-time prompt.
            if(lat != 0 && lon != 0){
                tips = MTSUtils.menuCustom("确定要重新上报客户位置？", activity);
            }
            // relocationClickListener is the only non-null click handler given to the dialog. It
            // starts location fixing.
            activity.getDialogManager()
                    .showFullDialog("提示", tips,
                            "上报位置", "取消",
                            null, relocationClickListener,
                            null, null);
        }
    };

    private OnClickListener onShowLocationListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the map at the last successfully stored coordinates. This listener is attached
            // only after a success.
            Activity_Map.ShowPositon(activity, lat, lon);
        }
    };

    private DialogInterface.OnClickListener relocationClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            tryToLocation();
        }
    };

    private void tryToLocation(){
        // The manager is created once with fast mode and reused, so later taps just call start
        // again.
        if (ctsiLocationManager == null) {
            ctsiLocationManager = new CtsiLocationManager(activity, new MyLocationListener());
            ctsiLocationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        }
        ctsiLocationManager.start();
    }

    @Override
    public void onPrevUpdateCustomerLocation() {
        activity.showSpinnerDialog(MTSUtils.menuCustom("更新客户位置中,请稍候..", activity));
    }

    /**
     * Presenter callback after the server accepts the location. It caches every value and restyles
     * the description text.
     */
    @Override
    public void onUpdateCustomerLocationSuccess(double lat, double lon, int accurracy, boolean offseted, String describe) {
        activity.dismissSpinnerDialog();
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accurracy;
        this.isOffseted = offseted;
        this.describe = describe;

        img_location.setImageResource(R.drawable.img_template_item_location_refresh);
        // describe must be non-null here, because its length bounds both spans. For example, a
        // 12-character address gets spans over 0..12.
        SpannableString msg = new SpannableString(describe);
        // An empty URLSpan gives link styling only. The actual tap is handled by
        // onShowLocationListener, set below.
        msg.setSpan(new URLSpan(""), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置超链接
        msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, describe.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        txv_describe.setText(msg);
        txv_describe.setOnClickListener(onShowLocationListener);
    }

    @Override
    public void onUpdateCustomerLocationFailed(String message) {
        activity.dismissSpinnerDialog();
        activity.showToast(message);
    }


    private class MyLocationListener implements CtsiLocationListener {

        @Override
        public void success(double lat, double lon, final int accuracy, final boolean offset, final String describe) {
            new Dialog_MapView(activity,
                    lat,
                    lon,
                    offset,
                    describe,
                    "提交数据",
                    "取消",
                    null,
                    new Dialog_MapView.OnMapButtonClickListener() {
                        @Override
                        public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
                            customerDetailPresenter.updateCustomerLocation(customerId, lat, lon, accuracy, offset, describe);
                        }
                    }, null, null).show();
        }

        @Override
        public void failed(String error) {
            // A failed fix only shows a toast; no presenter call and no state change happen.
            activity.showToast(error);
        }
    }
}
