package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;

import java.util.ArrayList;

/**
 * 选择产品(多选): products already on the report are marked and cannot be picked again; "确定"
 * returns the newly picked ones in "selectedProducts".
 */
public class Activity_Multiple_Product extends Activity_ProductListBase {

    private ArrayList<String> existingIds = new ArrayList<>();
    private final ArrayList<ProductInfo> picked = new ArrayList<>();

    public static void startActivity(Activity activity, ArrayList<String> selectedProductIds, int requestCode) {
        Intent intent = new Intent(activity, Activity_Multiple_Product.class);
        intent.putStringArrayListExtra("selectedProductIds", selectedProductIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> ids = getIntent().getStringArrayListExtra("selectedProductIds");
        if (ids != null) {
            existingIds = ids;
            selectedIds.addAll(ids);
        }
        super.onCreate(savedInstanceState);
        setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selectedProducts", picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, ProductInfo product, int position) {
        if (existingIds.contains(product.getId())) {
            showToast("已经添加该商品");
            return;
        }
        if (selectedIds.remove(product.getId())) {
            picked.remove(product);
        } else {
            selectedIds.add(product.getId());
            picked.add(product);
        }
        refresh();
    }
}
