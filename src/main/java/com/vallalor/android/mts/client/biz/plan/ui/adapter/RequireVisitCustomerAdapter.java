/*
 * Fills each row of the adapter_require_visitcustomer layout with the customer name of one
 * CustomerBaseInfo. The layout id goes to the QuickAdapter base, and convert only sets the name
 * text for each item.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.CustomerBaseInfo;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;

import java.util.List;

public class RequireVisitCustomerAdapter extends QuickAdapter<CustomerBaseInfo>{

    public RequireVisitCustomerAdapter(Context context, List<CustomerBaseInfo> datas) {
        super(context, R.layout.adapter_require_visitcustomer, datas);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CustomerBaseInfo item) {
        helper.setText(R.id.tvt_name,item.getCustomerName());
    }
}
