package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.SelectCustomerRxBus;
import com.vallalor.android.mts.client.biz.plan.ui.activity.Activity_CustomerPickerBase;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * 选择客户: one tap hands the customer to the waiting Layout_Select_Customer through
 * SelectCustomerRxBus; leaving without a choice releases its listener.
 */
public class Activity_SelectCustomer extends Activity_CustomerPickerBase {

    private boolean isPicked = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_SelectCustomer.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MTSUtils.menuCustom("选择客户"));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, CustomerInfo customer, int position) {
        isPicked = true;
        SelectCustomerRxBus.post(customer);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isPicked) {
            SelectCustomerRxBus.post(null);
        }
    }
}
