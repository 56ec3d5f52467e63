package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.presenter.StockSalesPresenter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;

import java.util.Date;

/**
 * 销售情况 (MTS_SALES): pick a customer, fill the sales on Activity_Sale_Report and submit them
 * without a visit.
 */
public class Activity_ShortCutSales extends Activity_ShortCutReport implements StockSalesPresenter.OnSubmitSalesView {

    private SaleInfo saleInfo;

    public Activity_ShortCutSales() {
        super("销售情况", "销售");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new StockSalesPresenter(this, this);
    }

    @Override
    protected boolean hasReport() {
        return saleInfo != null;
    }

    @Override
    protected void openReport(CustomerInfo customer) {
        Activity_Sale_Report.startActivity(this, null, customer.getId(), customer.getName(),
                DateUtil.Date2String(new Date(), "yyyy/MM/dd"), saleInfo, true);
    }

    @Override
    protected void submit(CustomerInfo customer) {
        saleInfo.setCustomerId(customer.getId());
        mPresenter.submitSales(saleInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity_Sale_Report.REQUESTCODE && resultCode == RESULT_OK) {
            saleInfo = G.fromJson(data.getStringExtra("saleInfo"), SaleInfo.class);
            showFilled(saleInfo.getSaleInfoDetails().size());
        }
    }

    @Override
    public void onSubmitSalesSuccess() {
        onSubmitted();
    }
}
