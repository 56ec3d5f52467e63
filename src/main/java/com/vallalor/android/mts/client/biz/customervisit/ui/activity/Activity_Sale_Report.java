package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.ui.adapter.SalesReportAdapter;
import com.vallalor.android.mts.client.biz.line.ui.layout.Layout_Title_TextView;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product.Activity_Multiple_Product;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 销售上报: products with price and sold quantity for one customer. "保存" keeps a visit's report
 * for the visit screen (perference_visiting_sale_info) and returns it as JSON in "saleInfo".
 */
public class Activity_Sale_Report extends SimpleActivity {

    public static final int REQUESTCODE = 10020;
    private static final int REQUESTCODE_PRODUCT = 1700;
    private final ArrayList<SaleInfoDetail> saleInfoDetails = new ArrayList<>();
    private SalesReportAdapter adapter;
    private String visitId;
    private String customerId;

    public static void startActivity(Activity activity, String visitId, String customerId, String customerName,
                                     String startTime, SaleInfo saleInfo, boolean editable) {
        Intent intent = new Intent(activity, Activity_Sale_Report.class);
        intent.putExtra("visitId", visitId);
        intent.putExtra("customerId", customerId);
        intent.putExtra("customerName", customerName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("saleInfo", G.toJson(saleInfo));
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock, R.layout.layout_button_add_product_for_stock);
        setTitle("销售上报");
        visitId = getIntent().getStringExtra("visitId");
        customerId = getIntent().getStringExtra("customerId");
        boolean editable = getIntent().getBooleanExtra("editable", true);
        SaleInfo saleInfo = G.fromJson(getIntent().getStringExtra("saleInfo"), SaleInfo.class);
        if (saleInfo != null && saleInfo.getSaleInfoDetails() != null) {
            saleInfoDetails.addAll(saleInfo.getSaleInfoDetails());
        }
        findViewById(R.id.img_scan_product).setVisibility(View.GONE);
        findViewById(R.id.layout_add_product).setVisibility(editable ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvt_add_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ids = new ArrayList<>();
                for (SaleInfoDetail detail : saleInfoDetails) {
                    ids.add(detail.getProductInfo().getId());
                }
                Activity_Multiple_Product.startActivity(Activity_Sale_Report.this, ids, REQUESTCODE_PRODUCT);
            }
        });
        XRecyclerView recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        View headerView = getLayoutInflater().inflate(R.layout.adapter_header_stock, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((Layout_Title_TextView) headerView.findViewById(R.id.tvt_stock_name)).setText(
                getIntent().getStringExtra("customerName") + "  " + getIntent().getStringExtra("startTime"));
        recyclerView.addHeaderView(headerView);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new SalesReportAdapter(this, saleInfoDetails);
        adapter.setEidtable(editable);
        recyclerView.setAdapter(adapter);
        if (editable) {
            setRightButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }
    }

    private void save() {
        if (saleInfoDetails.isEmpty()) {
            getDialogManager().showInfoAlertDialog("提示", "请至少添加一种商品");
            return;
        }
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("visitId", visitId);
        fields.put("customerId", customerId);
        fields.put("saleTime", System.currentTimeMillis());
        fields.put("saleInfoDetails", saleInfoDetails);
        String json = G.toJson(fields);
        if (visitId != null) {
            // 拜访中的销售上报由拜访页面读取
            setPreference("perference_visiting_sale_info", json);
        }
        Intent data = new Intent();
        data.putExtra("saleInfo", json);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_PRODUCT && resultCode == RESULT_OK) {
            ArrayList<ProductInfo> products = data.getParcelableArrayListExtra("selectedProducts");
            if (products != null) {
                for (ProductInfo product : products) {
                    HashMap<String, Object> fields = new HashMap<>();
                    fields.put("productInfo", product);
                    fields.put("productPrice", 0f);
                    saleInfoDetails.add(G.fromJson(G.toJson(fields), SaleInfoDetail.class));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
