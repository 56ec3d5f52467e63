package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.presenter.StockSalesPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.layout.Layout_Select_Customer;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;

import java.util.Date;

/**
 * 销售情况 (MTS_SALES): pick a customer, fill the sales on Activity_Sale_Report and submit them
 * without a visit.
 */
public class Activity_ShortCutSales extends SimpleActivity implements StockSalesPresenter.OnSubmitSalesView {

    private Layout_Select_Customer select_customer;
    private TextView txv_report;
    private SaleInfo saleInfo;
    private StockSalesPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_report);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "销售情况" : title);
        mPresenter = new StockSalesPresenter(this, this);
        select_customer = (Layout_Select_Customer) findViewById(R.id.select_customer);
        select_customer.setTitle("客户");
        txv_report = (TextView) findViewById(R.id.txv_report);
        txv_report.setText("填写销售");
        txv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfo customer = select_customer.getCustomerInfo();
                if (customer == null) {
                    showToast("请先选择客户");
                    return;
                }
                Activity_Sale_Report.startActivity(Activity_ShortCutSales.this, null, customer.getId(), customer.getName(),
                        DateUtil.Date2String(new Date(), "yyyy/MM/dd"), saleInfo, true);
            }
        });
        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfo customer = select_customer.getCustomerInfo();
                if (customer == null || saleInfo == null) {
                    showToast("请选择客户并填写销售");
                    return;
                }
                mPresenter.submitSales(saleInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity_Sale_Report.REQUESTCODE && resultCode == RESULT_OK) {
            saleInfo = G.fromJson(data.getStringExtra("saleInfo"), SaleInfo.class);
            txv_report.setText("已填写" + saleInfo.getSaleInfoDetails().size() + "种商品，点击修改");
        }
    }

    @Override
    public void onSubmitSalesSuccess() {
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
