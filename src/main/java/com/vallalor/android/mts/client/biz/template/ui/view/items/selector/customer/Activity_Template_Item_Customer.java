package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.plan.ui.activity.Activity_CustomerPickerBase;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * 客户模板项: picks one customer; the item id goes back as INTENT_RESULT_EXTRA and the customer as
 * JSON in "result".
 */
public class Activity_Template_Item_Customer extends Activity_CustomerPickerBase {

    private String templateItemId;

    public static void detail(SimpleActivity activity, TemplateItem templateItem, CustomerInfo customer, boolean editable) {
        Intent intent = new Intent(activity, Activity_Template_Item_Customer.class);
        intent.putExtra("templateItemId", templateItem.getId());
        intent.putExtra("title", templateItem.getName());
        if (customer != null) {
            intent.putExtra("selectedId", customer.getId());
        }
        activity.startActivityForResult(intent, 10010);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        templateItemId = getIntent().getStringExtra("templateItemId");
        String selectedId = getIntent().getStringExtra("selectedId");
        if (selectedId != null) {
            selectedIds.add(selectedId);
        }
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? MTSUtils.menuCustom("选择客户") : title);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, CustomerInfo customer, int position) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_RESULT_EXTRA", templateItemId);
        intent.putExtra("result", G.toJson(customer));
        setResult(RESULT_OK, intent);
        finish();
    }
}
