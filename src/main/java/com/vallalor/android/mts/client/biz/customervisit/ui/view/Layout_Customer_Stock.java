/*
 * Shows one stock-entry row on a customer visit screen, with a title, a required marker and a
 * status icon, and opens Activity_Stock when tapped. The constructor inflates and binds the views,
 * and init must then be called before use, because initViews reads the name and required flag and
 * registers the click handler. onResume picks the icon from the current stockInfo, which
 * setStockInfo may replace. isValidate checks the same data and can show an error dialog through
 * the host SimpleActivity.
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
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Stock;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.utils.ViewUtils;

public class Layout_Customer_Stock extends FrameLayout {

    @BindView(R.id.img_required_salestock)
    ImageView imgRequiredSalestock;
    @BindView(R.id.txv_salestock_name)
    TextView txvSalestockName;
    @BindView(R.id.img_salestock)
    ImageView imgSalestock;
    @BindView(R.id.layout_stock)
    FrameLayout layout_stock;

    private String customerId;
    private String customerName;
    private StockInfo stockInfo;
    private boolean isRequire;
    private String name;

    private SimpleActivity activity;
    private View view;
    private boolean editable;

    public Layout_Customer_Stock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the view is inflated with a SimpleActivity as
        // its context.
        this.activity = (SimpleActivity) context;
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.layout_stock_setting, this);
        // Binding after inflation fills the @BindView fields, which initViews and onResume
        // dereference.
        ButterKnife.bind(this);
    }

    /**
     * Calling init again overwrites every field and registers the click listener again.
     */
    public void init(String name, boolean isRequire, StockInfo stockInfo, String customerId, String customerName,boolean editable) {
        this.name = name;
        this.isRequire = isRequire;
        this.stockInfo = stockInfo;
        this.customerId = customerId;
        this.customerName = customerName;
        this.editable = editable;
        initViews();
    }

    private void initViews() {
        this.txvSalestockName.setText(this.name);
        // INVISIBLE rather than GONE keeps the marker's space, so the title keeps its position
        // either way.
        if (this.isRequire) {
            this.imgRequiredSalestock.setVisibility(VISIBLE);
        } else {
            this.imgRequiredSalestock.setVisibility(INVISIBLE);
        }
        ViewUtils.clicks(this.layout_stock, this.onStockClickListener);
    }

    /**
     * Returns false in two cases: a required row has no details, or any detail has a negative
     * stock count. An optional empty row passes. With bError true the same prompt is shown in both
     * cases. Example: details with counts 3 and -1 fail on the second one.
     */
    protected boolean isValidate(boolean bError) {
        if (this.isRequire && this.isEmpty()) {
            if (bError) {
                error("“" + this.name + "”" + "需要您完成填写哦!");
            }
            return false;
        }
        if (!this.isEmpty()) {
            // isEmpty being false guarantees that stockInfo and its detail list are non-null here.
            for (StockInfoDetail saleInfoDetail : stockInfo.getStockInfoDetails()) {
                if (saleInfoDetail.getStockCount() < 0) {
                    if (bError) {
                        error("“" + this.name + "”" + "需要您完成填写哦!");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isValidate() {
        return isValidate(true);
    }

    /**
     * The listener reads its fields at click time, so values set later by init or setStockInfo are
     * the ones passed to Activity_Stock.
     */
    private View.OnClickListener onStockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity_Stock.startActivity(activity, customerId, customerName, stockInfo,editable);
        }
    };

    /**
     * The OK icon appears only when details exist and none is negative. The separate isEmpty check
     * is needed because isValidate(false) returns true for an empty optional row.
     */
    public void onResume() {
        if (this.isEmpty() || !this.isValidate(false)) {
            this.imgSalestock.setImageResource(R.drawable.icon_visit_stock);
        } else {
            this.imgSalestock.setImageResource(R.drawable.icon_visit_ok);
        }
    }

    private boolean isEmpty() {
        return stockInfo == null || stockInfo.getStockInfoDetails() == null || stockInfo.getStockInfoDetails().isEmpty();
    }

    public StockInfo getSaleInfoData() {
        return stockInfo;
    }

    /**
     * Only replaces the data; the icon does not change until onResume runs.
     */
    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    private void error(String msg) {
        this.activity.getDialogManager().showErrorAlertDialog("提示", msg);
    }

}
