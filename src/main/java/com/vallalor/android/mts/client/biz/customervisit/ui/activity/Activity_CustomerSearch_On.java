/*
 * Runs a customer search screen and, from a picked result, loads that customer's detail before
 * opening the detail tabs. Typing a query and pressing the keyboard's search action sends the
 * trimmed text to SearchCustomerPresenter; its callbacks refill customerResults, which the
 * anonymous BaseAdapter shows in the XListView. Tapping a row asks CustomerInfoPresenter for
 * detail, stamped with the cached config edit time. When the detail says the config does not
 * verify, the screen fetches the config and may ask for the detail again, with CustomerState
 * limiting the loop. Both presenters report through this activity's own callback methods, which
 * show and dismiss the spinner dialog.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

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
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.SearchCustomerPresenter;
import com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo.CustomerInfoPresenter;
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

public class Activity_CustomerSearch_On extends SimpleActivity implements SearchCustomerPresenter.CustomerSearchView, CustomerInfoPresenter.OnLoadCustomerInfoDetail, CustomerInfoPresenter.OnLoadCustomerInfo {

	private XListView listView;
	private EditText edt_search;
	private ImageView img_clear;
	private TextView tv_cancel, tv_no_data;
	private List<Customer> customerResults;
	private LinearLayout footerDivider;

	/**
	 * Counts detail responses whose config check came back 0 over the whole life of the activity
	 * and is never reset. Config is fetched only while the count is at most 5, and detail is
	 * refetched only when the count is exactly 1.
	 */
	private int CustomerState = 0;

	private SearchCustomerPresenter searchCustomerPresenter;
	private CustomerInfoPresenter infoPresenter;
	/**
	 * Kept so the config callback can request detail again for the same customer after the config
	 * has been refreshed.
	 */
	private Customer clickedCustomer;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition goes through the list's wrapped adapter, so a tap on the footer
			// added with addFooterView(view) yields null; the null checks skip such taps.
			clickedCustomer = (Customer) parent.getItemAtPosition(position);
			if (clickedCustomer != null && clickedCustomer.getId() != null) {
				infoPresenter.getDetail(clickedCustomer.getId(), CustomerInfoConfig.GetInstance().getLastEditTime());
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableActionBar();
		setContentView(R.layout.activity_search_customer_on);
		hideBottomLine();

		searchCustomerPresenter = new SearchCustomerPresenter(this, this);
		infoPresenter = new CustomerInfoPresenter(this, this, this);

		initViews();

		initListView();

	}

	/**
	 * Adds the divider footer once here; tapping the clear icon removes it, and nothing puts it
	 * back.
	 */
	private void initListView() {
		listView.setOnItemClickListener(onItemClickListener);
		customerResults = new ArrayList<Customer>();
		customerResults.clear();
		footerDivider = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_footer_divider, null);
		listView.addFooterView(footerDivider);

	}

	private void initViews() {
		edt_search = (EditText) findViewById(R.id.edt_search);
		img_clear = (ImageView) findViewById(R.id.img_clear);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		listView = (XListView) findViewById(R.id.listView);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);

		edt_search.addTextChangedListener(watcher);

		edt_search.setHint(MTSUtils.menuCustom("请输入客户名称或编码", this));
		edt_search.setOnEditorActionListener(onEditorActionListener);
		ViewUtils.clicks(img_clear, onViewClickListener);
		ViewUtils.clicks(tv_cancel, onViewClickListener);
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action starts a query and is consumed by returning true; any
			// other action returns false so the default editor handling still runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchCustomerPresenter.getSearchCustomerResults(edt_search.getText().toString().trim());
				return true;
			}

			return false;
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
			// INVISIBLE rather than GONE keeps the clear icon's space in the layout, so the search
			// box does not shift while typing.
			if (!TextUtils.isEmpty(edt_search.getText().toString())) {
				img_clear.setVisibility(View.VISIBLE);
			} else {
				img_clear.setVisibility(View.INVISIBLE);
			}
		}
	};

	public View.OnClickListener onViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing empties the text and the result list, drops the footer, redraws the now
			// empty list, restores the hint and brings the soft keyboard back for a new query.
			if (v == img_clear) {
				edt_search.setText("");
				customerResults.clear();
				listView.removeFooterView(footerDivider);
				refreshListView();
				edt_search.setHint(MTSUtils.menuCustom("请输入客户名称或编码", Activity_CustomerSearch_On.this));
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt_search, 0);
			} else if (v == tv_cancel) {
				finish();
			}
		}
	};

	/**
	 * The row view itself serves as the holder: it inflates its own layout once, and getView casts
	 * recycled convertViews back to this type.
	 */
	private class ViewHolder extends FrameLayout {
		private TextView tv_customer_name, tv_customer_code;

		public ViewHolder(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.adapter_customer_on, this);
			tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
			tv_customer_code = (TextView) findViewById(R.id.tv_customer_code);
		}

		private void setDetails(Customer customer) {
			tv_customer_name.setText(customer.getName());
			if (!TextUtils.isEmpty(customer.getCode())) {
				// A customer with an empty code shows a blank code line, so a recycled row never
				// keeps a previous customer's code.
				tv_customer_code.setText("编号" + customer.getCode());
			} else {
				tv_customer_code.setText("");
			}
		}
	}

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
			// Row ids are just positions, so an id only means something against the list as it is
			// now.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			if (convertView == null) {
				v = new ViewHolder(Activity_CustomerSearch_On.this);
			} else {
				v = (ViewHolder) convertView;
			}
			Customer customer = customerResults.get(position);
			v.setDetails(customer);
			return v;
		}
	};

	private void refreshListView() {
		// The adapter is attached on the first refresh; after that only notifyDataSetChanged is
		// called, so the list keeps its single adapter.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The XListView mode is set to DISABLED again on every refresh.
		listView.setMode(Mode.DISABLED);
	}

	/**
	 * Each failure path dismisses the spinner shown by onPrev before it shows a toast.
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
			Intent intent = new Intent(Activity_CustomerSearch_On.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(GetCustomerDetailResponse response) {
			dismissSpinnerDialog();
			if (response != null && response.getResponse() != null) {
				Customer customer = response.getResponse().getCustomer();
				Intent i = new Intent();
				i.setClass(Activity_CustomerSearch_On.this, TabActivity_CustomerDetail.class);
				// The customer goes to TabActivity_CustomerDetail as a string from G.toJson under
				// the "INTENT_CUSTOMERINFO" extra.
				i.putExtra("INTENT_CUSTOMERINFO", G.toJson(customer));
				startActivity(i);

			} else {
				showToast("获取数据失败");
			}

		}
	};

	private void getCustomerDetail(String customerId) {
		GetCustomerDetailThread getCustomerDetailThread = new GetCustomerDetailThread(this, customerId, getCustomerDetailListener);
		getCustomerDetailThread.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both animations removes the transition when this screen closes.
		overridePendingTransition(0, 0);
	}

	// 自定义字段开始
	@Override
	public void onPreExecute() {
		showSpinnerDialog("正在加载...");

	}

	@Override
	public void onFailed(String message) {
		showToast(message);
		dismissSpinnerDialog();

	}

	@Override
	public void OnLoadCustomerInfoDetailSuccess(CustomerInfoDetail customerInfoDetail) {
		dismissSpinnerDialog();
		// The response's fields are copied into the shared CustomerInfoDetail instance, so other
		// screens read the latest detail from there.
		CustomerInfoDetail.GetInstance().setCustomCustomerContents(customerInfoDetail.getCustomCustomerContents());
		CustomerInfoDetail.GetInstance().setLastEditTime(customerInfoDetail.getLastEditTime());
		CustomerInfoDetail.GetInstance().setConfigVerifyResult(customerInfoDetail.getConfigVerifyResult());
		CustomerInfoDetail.GetInstance().setCustomerInfo(customerInfoDetail.getCustomerInfo());

		// Example: the first tap returns 0, CustomerState becomes 1, the config is fetched, and
		// the config callback requests detail again. A second 0 raises the count to 2; the config
		// is still fetched, but no further detail request is made. A result of 1 opens the detail
		// tabs with the customer id.
		if (customerInfoDetail.getConfigVerifyResult() == 0) {
			CustomerState++;
			if (CustomerState <= 5) {
				infoPresenter.getConfig();
			}

		} else if (customerInfoDetail.getConfigVerifyResult() == 1) {
			TabActivity_CustomerDetail.startToTabActivity_CustomerDetail(Activity_CustomerSearch_On.this, null, false, false, customerInfoDetail.getCustomerInfo().getCustomer_id());

		}

	}

	@Override
	public void OnLoadCustomerInfoConfigSuccess(CustomerInfoConfig customerInfoConfig) {
		dismissSpinnerDialog();
		// The new edit time is stored in the shared config, so later row taps send it with their
		// detail requests.
		CustomerInfoConfig.GetInstance().setCustomFieldConfigList(customerInfoConfig.getCustomFieldConfigList());
		CustomerInfoConfig.GetInstance().setFieldForbiddenStatus(customerInfoConfig.getFieldForbiddenStatus());
		CustomerInfoConfig.GetInstance().setLastEditTime(customerInfoConfig.getLastEditTime());
		// Only the first mismatch triggers a detail refetch; later config loads just update the
		// shared config.
		if (CustomerState == 1) {
			infoPresenter.getDetail(clickedCustomer.getId(), customerInfoConfig.getLastEditTime());
		}
	}

	// 自定义字段结束

	@Override
	public void onPrevFindCustomer() {
		showSpinnerDialog("搜索信息中...");
	}

	@Override
	public void onFindCustomerSucess(ArrayList<Customer> results) {
		dismissSpinnerDialog();
		// With an empty result the list is hidden but customerResults keeps its previous items, so
		// they come back if a later search makes the list visible again.
		if (results.size() == 0) {
			listView.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.VISIBLE);
		} else {
			// The list is replaced rather than appended to, so each search shows only its own
			// results.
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
		// A failure shows the no-data view in place of the list, as an empty result does.
		listView.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.VISIBLE);
	}

	@Override
	public void updatable() {
		dismissSpinnerDialog();
		Intent intent = new Intent(Activity_CustomerSearch_On.this, Activity_VersionDialog.class);
		startActivity(intent);
	}
}
