/*
 * Binds a list of CustomerInfo records into swipe-menu rows, each showing a 1-based order number,
 * the customer name and either the code or a fallback text when the code is empty. The swipe base
 * asks onCreateContentView for the row content and onCompatCreateViewHolder to wrap it in a
 * DefaultViewHolder. The adapter-level click listener is handed to each holder when it is bound,
 * and a row click reports the holder's current adapter position.
 */
package com.vallalor.android.mts.client.biz.plan.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.views.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class CustomerMenuAdapter extends SwipeMenuAdapter<CustomerMenuAdapter.DefaultViewHolder> {

	private List<CustomerInfo> mCustomerInfos;

	public CustomerMenuAdapter(List<CustomerInfo> customerInfos) {
		mCustomerInfos = customerInfos;
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
		return mCustomerInfos == null ? 0 : mCustomerInfos.size();
	}

	@Override
	public View onCreateContentView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_customer, parent, false);
	}

	@Override
	public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
		return new DefaultViewHolder(realContentView);
	}

	@Override
	public void onBindViewHolder(DefaultViewHolder holder, int position) {
		holder.setData(mCustomerInfos.get(position), position);
		// The listener is copied into the holder on every bind, so a listener set after rows are
		// bound only reaches a row once that row is bound again.
		holder.setOnItemClickListener(mOnItemClickListener);
	}

	static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvt_customerOder;
		TextView tvt_customerName;
		TextView tvt_customerCode;

		OnItemClickListener mOnItemClickListener;

		public DefaultViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			tvt_customerOder = (TextView) itemView.findViewById(R.id.tvt_customerOder);
			tvt_customerName = (TextView) itemView.findViewById(R.id.tvt_customerName);
			tvt_customerCode = (TextView) itemView.findViewById(R.id.tvt_customerCode);
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			mOnItemClickListener = onItemClickListener;
		}

		public void setData(CustomerInfo customerInfo, int position) {
			// The shown number is the position plus one, so position 0 displays "1".
			tvt_customerOder.setText(position + 1 + "");
			tvt_customerName.setText(customerInfo.getName());
			// A null or empty code shows the fallback text instead of the "编号 " prefix followed by
			// the code.
			tvt_customerCode.setText(TextUtils.isEmpty(customerInfo.getCode())? "未分配编号" : "编号 " + customerInfo.getCode());
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// getAdapterPosition gives the row's current index after inserts or removals; it
				// can be RecyclerView.NO_POSITION (-1), and that value is passed on unchecked.
				mOnItemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
