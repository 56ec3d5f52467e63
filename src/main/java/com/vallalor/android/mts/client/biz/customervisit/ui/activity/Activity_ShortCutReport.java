package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.presenter.StockSalesPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.layout.Layout_Select_Customer;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

/**
 * A report filed from the home grid without a visit (销售情况, 经销库存): pick a customer, fill the
 * report on its own screen, submit it.
 */
abstract class Activity_ShortCutReport extends SimpleActivity implements OnMvpView {

    private Layout_Select_Customer select_customer;
    private TextView txv_report;
    protected StockSalesPresenter mPresenter;
    private final String defaultTitle;
    /**
     * the report's name: 销售 or 库存
     */
    private final String reportName;

    protected Activity_ShortCutReport(String defaultTitle, String reportName) {
        this.defaultTitle = defaultTitle;
        this.reportName = reportName;
    }

    protected abstract boolean hasReport();

    protected abstract void openReport(CustomerInfo customer);

    protected abstract void submit(CustomerInfo customer);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_report);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? defaultTitle : title);
        select_customer = (Layout_Select_Customer) findViewById(R.id.select_customer);
        select_customer.setTitle("客户");
        txv_report = (TextView) findViewById(R.id.txv_report);
        txv_report.setText("填写" + reportName);
        txv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfo customer = select_customer.getCustomerInfo();
                if (customer == null) {
                    showToast("请先选择客户");
                    return;
                }
                openReport(customer);
            }
        });
        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerInfo customer = select_customer.getCustomerInfo();
                if (customer == null || !hasReport()) {
                    showToast("请选择客户并填写" + reportName);
                    return;
                }
                submit(customer);
            }
        });
    }

    protected void showFilled(int goodsCount) {
        txv_report.setText("已填写" + goodsCount + "种商品，点击修改");
    }

    protected void onSubmitted() {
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
