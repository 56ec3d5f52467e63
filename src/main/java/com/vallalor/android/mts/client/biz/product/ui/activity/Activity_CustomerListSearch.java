/*
 * Searches customers by name or code and returns the chosen customer's info to the calling screen.
 * Pressing the keyboard's search action sends the trimmed query to SearchCustomerPresenter, whose
 * callbacks fill customerResults and redraw the list or show the no-data text. Tapping a row asks
 * CustomerInfoPresenter for that customer's detail, passing the last edit time held by the shared
 * CustomerInfoConfig instance. A detail callback puts the CustomerInfoContent in the result Intent
 * with RESULT_OK and finishes. A config callback stores the new settings in that shared instance
 * and, when CustomerState is 1, requests the detail again.
 */
package com.vallalor.android.mts.client.biz.product.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.SearchCustomerPresenter;
import com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo.CustomerInfoPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_CustomerDetail;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailListener;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.ViewUtils;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_CustomerListSearch extends SimpleActivity implements SearchCustomerPresenter.CustomerSearchView,
		CustomerInfoPresenter.OnLoadCustomerInfoDetail, CustomerInfoPresenter.OnLoadCustomerInfo {

	/**
	 * Compared with 1 in OnLoadCustomerInfoConfigSuccess to decide whether the detail request is
	 * repeated after a new config is stored; it starts at 0.
	 */
	private int CustomerState = 0;
	private EditText edt_search;
	private ImageView img_clear;
	private TextView tv_cancel;
	private TextView tv_no_data;
	private XListView listView;
	/**
	 * Backs the adapter: created in initListView, replaced as a whole by each non-empty search
	 * result and emptied by the clear icon.
	 */
	private List<Customer> customerResults;
	private LinearLayout footerDivider;
	/**
	 * The row last tapped; its id is reused when the config callback repeats the detail request.
	 */
	private Customer clickedCustomer;
	private SearchCustomerPresenter searchCustomerPresenter;
	private CustomerInfoPresenter infoPresenter;
	/**
	 * A tap only starts a detail request; the screen closes later, in
	 * OnLoadCustomerInfoDetailSuccess, once the presenter answers.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			/**
			 * 根据上次保存的时间
			 * 如果客户信息的配置发生改变（CustomerInfoPresenter），
			 * 则更新缓存保存的配置
			 */
			
			clickedCustomer = (Customer) parent.getItemAtPosition(position);
			// A position with no Customer behind it, such as the footer divider added with
			// addFooterView, yields null and is ignored, as is a customer without an id.
			if(clickedCustomer != null){
				if(clickedCustomer.getId()!=null){
					infoPresenter.getDetail(clickedCustomer.getId(), CustomerInfoConfig.GetInstance().getLastEditTime());
				}
			}

		}
	};

	/**
	 * Callbacks for GetCustomerDetailThread: onPrev shows the spinner and every other callback
	 * dismisses it before reporting an error, opening the version dialog or opening the detail
	 * screen.
	 */
	private GetCustomerDetailListener getCustomerDetailListener = new GetCustomerDetailListener() {

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			showToast("网络不可用");
		}
		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			showToast("网络连接超时，请检查网络");
		}
		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
		}
		@Override
		public void onPrev() {
			showSpinnerDialog("正在加载...");
		}
		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_CustomerListSearch.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(GetCustomerDetailResponse response) {
			dismissSpinnerDialog();
			// Both the response and its inner payload must be present; otherwise only a failure
			// toast is shown.
			if(response!=null&&response.getResponse()!=null){
				Customer customer=response.getResponse().getCustomer();
				Intent intent = new Intent();
				intent.setClass(Activity_CustomerListSearch.this, TabActivity_CustomerDetail.class);
				// The customer is serialized to JSON with G.toJson, so the detail screen receives
				// it as a string under this key.
				intent.putExtra("INTENT_CUSTOMERINFO", G.toJson(customer));
				startActivity(intent);
			}else{
				showToast("获取数据失败");
			}

		}

	}; 
	/**
	 * Returning true consumes only the search action; any other IME action is left to the default
	 * handling.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
				// Trimming means a query of "  abc " is sent as "abc".
				searchCustomerPresenter.getSearchCustomerResults(edt_search.getText().toString().trim());
				flag = true;
			}
			return flag;
		}
	};
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
			// text is typed or deleted.
			if (!TextUtils.isEmpty(edt_search.getText().toString())) {
				img_clear.setVisibility(View.VISIBLE);
			} else {
				img_clear.setVisibility(View.INVISIBLE);
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableActionBar();
		setContentView(R.layout.activity_search_customer_on);
		// The activity is both context and callback target, so results arrive through the
		// interface methods implemented below.
		searchCustomerPresenter = new SearchCustomerPresenter(this, this);
		infoPresenter = new CustomerInfoPresenter(this, this, this);
		initViews();
		// Runs after initViews because it uses the listView found there.
		initListView();
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		listView.setOnItemClickListener(onItemClickListener);
		customerResults = new ArrayList<Customer>();
		customerResults.clear();
		// Inflated with no parent; the list becomes its parent through addFooterView.
		footerDivider = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_footer_divider, null);
		// Only the footer is attached here; the adapter is set on the first refreshListView call.
		listView.addFooterView(footerDivider);
	}

	private void initViews() {
		edt_search = (EditText) findViewById(R.id.edt_search);
		img_clear = (ImageView) findViewById(R.id.img_clear);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		listView = (XListView) findViewById(R.id.listView);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		edt_search.addTextChangedListener(watcher);
		edt_search.setHint(MTSUtils.menuCustom("请输入客户名称或编码",Activity_CustomerListSearch.this));
		edt_search.setOnEditorActionListener(onEditorActionListener);
		ViewUtils.clicks(img_clear, onViewClickListener);
		ViewUtils.clicks(tv_cancel, onViewClickListener);
	}

	private void getCustomerDetail(String customerId){
		// The request runs on its own thread and reports through getCustomerDetailListener.
		GetCustomerDetailThread getCustomerDetailThread=new GetCustomerDetailThread(this, customerId, getCustomerDetailListener);
		getCustomerDetailThread.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero animation ids turn off the exit transition.
		overridePendingTransition(0, 0);
	}

	public View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == img_clear) {
				// Clearing the text, the results and the footer resets the screen to its empty
				// state before the next search.
				edt_search.setText("");
				customerResults.clear();
				listView.removeFooterView(footerDivider);
				refreshListView();
				edt_search.setHint(MTSUtils.menuCustom("请输入客户名称或编码",Activity_CustomerListSearch.this));
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Keeps the keyboard up so a new query can be typed at once.
				inputMethodManager.showSoftInput(edt_search, 0);
			} else if (v == tv_cancel) {
				finish();
			}
		}
	};

	/**
	 * Reads customerResults directly, so any change to that list must be followed by
	 * refreshListView.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return customerResults.size();
		}

		@Override
		public Object getItem(int position) {
			return customerResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is itself a ViewHolder, so a recycled convertView can be cast back and its
			// text views reused.
			if (convertView == null) {
				holder = new ViewHolder(Activity_CustomerListSearch.this);
			} else {
				holder = (ViewHolder) convertView;
			}
			Customer customer = customerResults.get(position);
			holder.setDetails(customer);
			return holder;
		}
	};

	/**
	 * 列表项
	 */
	private class ViewHolder extends FrameLayout {
		private TextView tv_customer_code;
		private TextView tv_customer_name;

		public ViewHolder(Context context) {
			super(context);
			// Inflating with this as root makes the row layout a child of the frame.
			LayoutInflater.from(context).inflate(R.layout.adapter_customer_on, this);
			tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
			tv_customer_code = (TextView) findViewById(R.id.tv_customer_code);
		}

		private void setDetails(Customer customer) {
			tv_customer_name.setText(customer.getName());
			if (!TextUtils.isEmpty(customer.getCode())) {
				tv_customer_code.setText("编号" + customer.getCode());
			} else {
				// Resetting the text stops a recycled row from keeping the previous customer's
				// code.
				tv_customer_code.setText("");
			}
		}
	}

	private void refreshListView() {
		// The adapter is attached on the first refresh; later calls only notify it of the changed
		// data.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The list is put in Mode.DISABLED after every refresh.
		listView.setMode(Mode.DISABLED);
	}

	@Override
	public void onPreExecute() {
		showSpinnerDialog("正在加载...");
	}

	@Override
	public void onFailed(String msg) {
		showToast(msg);
		dismissSpinnerDialog();
	}

	@Override
	public void OnLoadCustomerInfoDetailSuccess(CustomerInfoDetail customerInfoDetail) {
		dismissSpinnerDialog();
		// The chosen customer's content becomes this screen's result.
		result(customerInfoDetail.getCustomerInfo());
	}
	/**
	 * 返回选择的客户信息
	 * @param customerInfoContent
	 */
	private void result(CustomerInfoContent customerInfoContent) {
		Intent data = new Intent();
		data.putExtra("customerInfoContent", customerInfoContent);
		// The caller gets RESULT_OK with the content under "customerInfoContent", then this screen
		// closes.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void OnLoadCustomerInfoConfigSuccess(CustomerInfoConfig customerInfoConfig) {
		dismissSpinnerDialog();
		// Copying the new config into the shared instance makes later row taps send the new last
		// edit time.
		CustomerInfoConfig.GetInstance().setCustomFieldConfigList(customerInfoConfig.getCustomFieldConfigList());
		CustomerInfoConfig.GetInstance().setFieldForbiddenStatus(customerInfoConfig.getFieldForbiddenStatus());
		CustomerInfoConfig.GetInstance().setLastEditTime(customerInfoConfig.getLastEditTime());

		// Repeats the detail request for clickedCustomer with the fresh edit time when
		// CustomerState is 1.
		if(this.CustomerState == 1){
			infoPresenter.getDetail(clickedCustomer.getId(), customerInfoConfig.getLastEditTime());
		}
	}

	/**
	 * 客户信息查询
	 */
	@Override
	public void onPrevFindCustomer() {
		showSpinnerDialog("搜索信息中...");

	}

	@Override
	public void onFindCustomerSucess(ArrayList<Customer> results) {
		dismissSpinnerDialog();
		// With no results, the list is hidden and the no-data text shown; earlier entries stay in
		// customerResults but are not visible.
		if (results.size() == 0) {
			listView.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.VISIBLE);
		} else {
			// Non-empty results replace the old ones instead of being appended.
			customerResults.clear();
			customerResults.addAll(results);
			tv_no_data.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			refreshListView();
		}
	}

	@Override
	public void onFindCustomerFailed(String message) {
		dismissSpinnerDialog();
		showToast(message);
		// A failed search shows the no-data text just as an empty result does.
		listView.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void updatable() {
		// Opens the version dialog, the same response GetCustomerDetailListener gives in its own
		// updatable callback.
		dismissSpinnerDialog();
		Intent intent = new Intent(Activity_CustomerListSearch.this, Activity_VersionDialog.class);
		startActivity(intent);
	}
}
