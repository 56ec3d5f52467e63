package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.presenter.QueryCustomerPresenter;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.SelectCustomerAdapter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's customers, paged from the server, with the chosen ones marked; base of the customer
 * pickers.
 */
public abstract class Activity_CustomerPickerBase extends RecyclerViewActivity<CustomerInfo> implements QueryCustomerPresenter.OnQueryCustomerView {

    protected final ArrayList<String> selectedIds = new ArrayList<>();
    private QueryCustomerPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        mPresenter = new QueryCustomerPresenter(this, this);
        initView();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<CustomerInfo> datas) {
        return new SelectCustomerAdapter(context, datas) {
            @Override
            public boolean isSelected(int position) {
                return position >= 0 && position < mDatas.size() && selectedIds.contains(mDatas.get(position).getId());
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
        mPresenter.queryCustomerFromServer(LIMIT, 0);
    }

    @Override
    public void onLoadMore() {
        mPresenter.queryCustomerFromServer(LIMIT, mDatas.size());
    }

    @Override
    public void onQueryCustomerSuccess(ArrayList<CustomerInfo> customerListInfo) {
        onLoadingSuccess(customerListInfo);
    }

    protected void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
