/*
 * Shows the customer-detail statistics page by inflating a fixed layout, with no data or logic of
 * its own.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseFragment;

//数据统计页面
public class Fragment_CustomerDetailDataStatistics extends BaseFragment {

	
	View view;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the fragment's own inflater and no parent, keeping the root in view.
		view = getLayoutInflater().inflate(R.layout.fragment_customer_detail_datastatistics, null);
		return view;
	}
}
