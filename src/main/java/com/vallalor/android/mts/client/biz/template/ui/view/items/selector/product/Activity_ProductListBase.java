package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import com.vallalor.android.mts.client.biz.protocal.template.PostProductInfoListener;
import com.vallalor.android.mts.client.biz.protocal.template.PostProductInfoResponse;
import com.vallalor.android.mts.client.biz.protocal.template.PostProductInfoThread;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list of the selectors, paged from the server (PRODUCT_SEARCH); rows show a check mark
 * for the products already chosen.
 */
abstract class Activity_ProductListBase extends RecyclerViewActivity<ProductInfo> {

    protected final ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        setTitle("选择产品");
        initView();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<ProductInfo> datas) {
        return new CommonAdapter<ProductInfo>(context, R.layout.adapter_select_product, datas) {
            @Override
            protected void convert(ViewHolder holder, ProductInfo product, int position) {
                holder.setText(R.id.tvt_product_name, product.getName());
                holder.setText(R.id.tvt_product_spec, product.getSpec());
                ((CheckBox) holder.getView(R.id.cb_product_select)).setChecked(selectedIds.contains(product.getId()));
            }
        };
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return (ExtendXRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        load(0);
    }

    @Override
    public void onLoadMore() {
        load(mDatas.size());
    }

    protected void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void load(int offset) {
        new PostProductInfoThread(this, LIMIT, offset, null, new PostProductInfoListener() {
            @Override
            public void onSuccess(final PostProductInfoResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadingSuccess(response.getResponse() == null ? null : response.getResponse().getProducts());
                    }
                });
            }

            @Override
            public void onPrev() {
            }

            @Override
            public void onServerException(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(message);
                    }
                });
            }

            @Override
            public void onTimeout() {
                onServerException(getString(R.string.tips_timeout_network));
            }

            @Override
            public void onUnavaiableNetwork() {
                onServerException(getString(R.string.tips_unavaliable_network));
            }

            @Override
            public void updatable() {
                onServerException(getString(R.string.tips_uncatch_server_exception));
            }
        }).start();
    }
}
