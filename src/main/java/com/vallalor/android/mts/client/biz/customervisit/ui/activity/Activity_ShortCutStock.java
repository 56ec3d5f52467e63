package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.os.Bundle;

import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.presenter.StockSalesPresenter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.bus.Bus;

/**
 * 经销库存 (MTS_STOCK): pick a customer, fill the stock on Activity_Stock and submit it without a
 * visit.
 */
public class Activity_ShortCutStock extends Activity_ShortCutReport implements StockSalesPresenter.OnSubmitStockView {

    private StockInfo stockInfo;

    private final Bus<StockInfo> stockInfoBus = new Bus<StockInfo>() {
        @Override
        protected void onSubscribe(StockInfo info) {
            stockInfo = info;
            showFilled(info.getStockInfoDetails().size());
        }
    };

    public Activity_ShortCutStock() {
        super("经销库存", "库存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new StockSalesPresenter(this, this);
        stockInfoBus.init();
    }

    @Override
    protected boolean hasReport() {
        return stockInfo != null;
    }

    @Override
    protected void openReport(CustomerInfo customer) {
        Activity_Stock.startActivity(this, customer.getId(), customer.getName(), stockInfo, true);
    }

    @Override
    protected void submit(CustomerInfo customer) {
        stockInfo.setCustomerId(customer.getId());
        mPresenter.submitStock(stockInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stockInfoBus.release();
    }

    @Override
    public void onSubmitStockSuccess() {
        onSubmitted();
    }
}
