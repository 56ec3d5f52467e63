package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.presenter.StockSalesPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.layout.Layout_Select_Customer;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.Bus;

/**
 * 经销库存 (MTS_STOCK): pick a customer, fill the stock on Activity_Stock and submit it without a
 * visit.
 */
public class Activity_ShortCutStock extends SimpleActivity implements StockSalesPresenter.OnSubmitStockView {

    private Layout_Select_Customer select_customer;
    private TextView txv_report;
    private StockInfo stockInfo;
    private StockSalesPresenter mPresenter;

    private final Bus<StockInfo> stockInfoBus = new Bus<StockInfo>() {
        @Override
        protected void onSubscribe(StockInfo info) {
            stockInfo = info;
            txv_report.setText("已填写" + info.getStockInfoDetails().size() + "种商品，点击修改");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_report);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "经销库存" : title);
        mPresenter = new StockSalesPresenter(this, this);
        stockInfoBus.init();
        select_customer = (Layout_Select_Customer) findViewById(R.id.select_customer);
        select_customer.setTitle("客户");
        txv_report = (TextView) findViewById(R.id.txv_report);
        txv_report.setText("填写库存");
        txv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfo customer = select_customer.getCustomerInfo();
                if (customer == null) {
                    showToast("请先选择客户");
                    return;
                }
                Activity_Stock.startActivity(Activity_ShortCutStock.this, customer.getId(), customer.getName(), stockInfo, true);
            }
        });
        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfo customer = select_customer.getCustomerInfo();
                if (customer == null || stockInfo == null) {
                    showToast("请选择客户并填写库存");
                    return;
                }
                stockInfo.setCustomerId(customer.getId());
                mPresenter.submitStock(stockInfo);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stockInfoBus.release();
    }

    @Override
    public void onSubmitStockSuccess() {
        dismissSpinnerDialog();
        showToast("提交成功");
        finish();
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("提交中,请稍候...");
    }

    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }
}
