package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;

/**
 * 选择拜访客户: ticks the customers of a visit plan; "确定" returns them in "customers".
 */
public class Activity_SelectVisitCustomer extends Activity_CustomerPickerBase {

    private ArrayList<CustomerInfo> selected = new ArrayList<>();

    public static void startToActivity_SelectVisitCustomer(Activity activity, ArrayList<CustomerInfo> selectCustomers, String title) {
        Intent intent = new Intent(activity, Activity_SelectVisitCustomer.class);
        intent.putParcelableArrayListExtra("customers", selectCustomers);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<CustomerInfo> customers = getIntent().getParcelableArrayListExtra("customers");
        if (customers != null) {
            selected.addAll(customers);
            for (CustomerInfo customer : customers) {
                selectedIds.add(customer.getId());
            }
        }
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? MTSUtils.menuCustom("选择客户") : title);
        setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("customers", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, CustomerInfo customer, int position) {
        int index = selectedIds.indexOf(customer.getId());
        if (index >= 0) {
            selectedIds.remove(index);
            selected.remove(index);
        } else {
            selectedIds.add(customer.getId());
            selected.add(customer);
        }
        refresh();
    }
}
