/*
 * A visit-form row for one sale indicator. The constructor inflates and binds the views. init
 * stores the visit context, shows the indicator's name and required marker, and makes the row open
 * Activity_Sale_Report. onResume reloads the sale data saved in a preference as JSON and sets the
 * status icon. isValidate reports whether a required indicator has details, optionally showing an
 * error dialog.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Sale_Report;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;

import java.util.Date;

public class Layout_Customer_Sale extends FrameLayout {
    private SimpleActivity activity;
    private View view;

    @BindView(R.id.img_required_salestock)
    ImageView imgRequiredSalestock;
    @BindView(R.id.txv_salestock_name)
    TextView txvSalestockName;
    @BindView(R.id.img_salestock)
    ImageView imgSalestock;
    @BindView(R.id.layout_salestock)
    FrameLayout layoutSalestock;

    //销售指标
    private SaleSetting saleSetting;
    private String visitLogId;
    private String customerId;
    private String customerName;
    private String str_start_time;
    private SaleInfo saleInfo;
    private boolean editable;

    public Layout_Customer_Sale(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (SimpleActivity) context;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_sale_setting,
                this);
        // Must follow inflation so the bound ids exist in this view's hierarchy.
        ButterKnife.bind (this);
    }

    /**
     * The click handler is attached here, so the row does nothing until init runs.
     */
    public void init(SaleSetting saleSetting, String visitLogId, String customerId, String customerName, String str_start_time, boolean editable){
        this.saleSetting = saleSetting;
        this.visitLogId = visitLogId;
        this.customerId = customerId;
        this.customerName = customerName;
        this.str_start_time = str_start_time;
        this.editable = editable;
        initViews();
    }

    private void initViews(){
        if(saleSetting != null){
            txvSalestockName.setText ( saleSetting.getName () );
            if(saleSetting.isRequired ()){
                imgRequiredSalestock.setVisibility ( VISIBLE );
            }else{
                // INVISIBLE rather than GONE keeps the marker's space, so the name stays in place.
                imgRequiredSalestock.setVisibility ( INVISIBLE );
            }

        }

        ViewUtils.clicks(layoutSalestock, onSaleClickListener);
    }

    private View.OnClickListener onSaleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once sale data exists, its sale time in milliseconds replaces the start time,
            // formatted yyyy/MM/dd.
            if (saleInfo != null)
                str_start_time = DateUtil.Date2String(new Date(saleInfo.getSaleTime()), "yyyy/MM/dd");
            Activity_Sale_Report.startActivity(activity, visitLogId, customerId, customerName,str_start_time, saleInfo,editable);
        }
    };

    public boolean isValidate(boolean showError){
        // Validation fails only when a setting exists, is required and has no details; an optional
        // indicator passes even when empty.
        if(saleSetting != null && saleSetting.isRequired () && isEmpty()){
            if(showError){
                StringBuilder sb = new StringBuilder();
                sb.append("“");
                sb.append(saleSetting.getName());
                sb.append("”");
                sb.append ( "需要您完成填写哦!" );
                error(sb.toString());
            }
            // With showError false, as in onResume, the failure is silent.
            return false;
        }
        return true;
    }

    public boolean isValidate(){
        return isValidate(true);
    }

    /**
     * Meant to run when the host resumes after the sale screen. The preference JSON is the only
     * place saleInfo is loaded from.
     */
    public void onResume() {
        //打开销售指标页面后刷新
        String json_saleInfo = activity.getPreference("perference_visiting_sale_info", "");
        saleInfo = G.fromJson(json_saleInfo, SaleInfo.class);
        // The valid check can fail only when the data is empty, so once details exist the icon is
        // always the done icon.
        if (!isEmpty() && isValidate(false)) {
            imgSalestock.setImageResource(R.drawable.icon_visit_ok);
        } else {
            imgSalestock.setImageResource(R.drawable.icon_visit_sale);
        }
    }

    /**
     * Empty covers three cases: no saleInfo, a null detail list, or a detail list with no entries.
     */
    private boolean isEmpty(){
        return saleInfo == null
                || saleInfo.getSaleInfoDetails() == null
                || saleInfo.getSaleInfoDetails().isEmpty();
    }

    private void error(String message) {
        activity.getDialogManager().showErrorAlertDialog("提示", message);
    }
}
