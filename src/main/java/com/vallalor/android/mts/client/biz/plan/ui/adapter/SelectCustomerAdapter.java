/*
 * Shows CustomerInfo records as selectable rows with the name, a code line and a check icon. The
 * icon depends on isSelected(position) from the CommonAdapter base, which holds the selection
 * state.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

public class SelectCustomerAdapter extends CommonAdapter<CustomerInfo> {

	public SelectCustomerAdapter(Context context, List<CustomerInfo> datas) {
		super(context, R.layout.adapter_select_customer, datas);
	}

	@Override
	protected void convert(ViewHolder holder, CustomerInfo customerInfo, int position) {
		holder.setText(R.id.tvt_customerName, customerInfo.getName());
		    // A null or empty code shows the fallback text rather than "编号 " plus the code.
		    holder.setText(R.id.tvt_customerCode,TextUtils.isEmpty(customerInfo.getCode())? "未分配编号" : "编号 " + customerInfo.getCode());
		// Both branches set an icon, so a recycled row never keeps the icon of the item it showed
		// before.
		holder.setImageResource(R.id.img_select,
				isSelected(position) ? R.drawable.icon_visit_ok : R.drawable.img_template_item_option_unselect);
	}
}
