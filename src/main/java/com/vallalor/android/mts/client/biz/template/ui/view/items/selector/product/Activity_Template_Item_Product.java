package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;

/**
 * 产品模板项: picks one product; the item id goes back as INTENT_RESULT_EXTRA and the product as
 * JSON in "result".
 */
public class Activity_Template_Item_Product extends Activity_ProductListBase {

    private String templateItemId;

    private boolean editable;

    public static void detail(SimpleActivity activity, TemplateItem templateItem, ProductInfo product, boolean editable) {
        Intent intent = new Intent(activity, Activity_Template_Item_Product.class);
        intent.putExtra("templateItemId", templateItem.getId());
        intent.putExtra("editable", editable);
        if (product != null) {
            intent.putExtra("selectedId", product.getId());
        }
        activity.startActivityForResult(intent, 10010);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        templateItemId = getIntent().getStringExtra("templateItemId");
        editable = getIntent().getBooleanExtra("editable", true);
        String selectedId = getIntent().getStringExtra("selectedId");
        if (selectedId != null) {
            selectedIds.add(selectedId);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, ProductInfo product, int position) {
        if (!editable) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("INTENT_RESULT_EXTRA", templateItemId);
        intent.putExtra("result", G.toJson(product));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
