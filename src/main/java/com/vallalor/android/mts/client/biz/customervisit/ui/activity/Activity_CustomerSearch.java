/*
 * Customer search screen: the typed name or code goes to the server on a background request
 * thread, and the listener's results reach a main-thread Handler that fills customerList, which
 * SearchCustomerAdapter reads directly. When the local database holds visit data, a two-tab
 * section lists up to ten recently or often visited customers. Each tab is queried on a pool
 * thread and shown through the same Handler. Tapping any row, whether a search result or a visit
 * entry, fetches that customer's detail and opens the detail tabs with the customer as JSON. The
 * clear icon and clearFlag switch the search box between a searched state and an idle state.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.CustomerRecentOftenVisitInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.CustomerRecentOftenVisitImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailListener;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailThread;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoThread;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.visit.RecentOftenVisitResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * fun 客户搜索
 * */

public class Activity_CustomerSearch extends SimpleActivity{
	
	@SuppressWarnings("unused")
	private static final String TAG = "Activity_CustomerSearch";
	/**
	 * Count argument sent with every search request in searchCustomer.
	 */
	private static final int DEFAULT_CUSTOMER_NUM = 100;
	private EditText searchName;
	private ListView lvCustomer;
	private ImageView imgSearch, imgClear;
	/**
	 * True while the screen is in the searched state, with the clear icon shown and tvNoResult
	 * visible; clear() reads it to pick which state to apply.
	 */
	private boolean clearFlag = false;
	private boolean isSearch = false;
	private SearchCustomerAdapter customerAdapter;
	private List<CustomerInfo> customerList;
	private TextView tvNoResult;
	/**
	 * Message codes for the handler: NO_CONTENT and REFRESH_SUCCESS come from the search listener,
	 * RECENTVISIT and OFTENVISIT from the local visit-list queries.
	 */
	private static final int NO_CONTENT=0;
	private static final int REFRESH_SUCCESS=1;
	private static final int    RECENTVISIT = 2;//最近拜访和经常拜访的消息值，以区分
	private static final int    OFTENVISIT  = 3;
	private LinearLayout ll_visitsort;
	private TextView recentVisit, oftenVisit;
	/**
	 *fun   本地化的展示最近拜访和经常拜访功能
	 **/
	private CustomerRecentOftenVisitInterface RecentOftenVisitImp;
	/**
	 * Fixed pool of ten threads that runs the local visit-list queries; it is created in onCreate
	 * before tabVisitSort can use it.
	 */
	ExecutorService service;
	private RecentVisitAdapter recentVisitAdapter;
	private OftenVisitAdapter  oftenVisitAdapter; 
	/**
	 * The handler replaces these lists wholesale on each query result; the visit adapters read the
	 * fields at call time, so a list must be set before its adapter is bound.
	 */
	private List<RecentOftenVisitResult> recentVisitList;
	private List<RecentOftenVisitResult> oftenVisitList;
	ListView  recentGridView;
	ListView  oftenGridView;
	/**
	 * Set once in onCreate from the local database; it stays false if the check throws, which
	 * hides the visit section for the life of the screen.
	 */
	boolean isRecentVisit = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_customer);
		setTitle("搜索");
		service=Executors.newFixedThreadPool(10);
		searchName = (EditText) findViewById(R.id.searchEt);
		searchName.setHint(MTSUtils.menuCustom("客户名称或编号",this));
		lvCustomer = (ListView) findViewById(R.id.customerLv);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		
		// Search icon path: the request starts first, then the old rows are cleared. This order
		// holds because the result arrives as a message on the main-thread handler, which cannot
		// run until onClick returns.
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearch = true;
				searchCustomer(searchName.getText().toString());
				customerList.clear();
				customerAdapter.notifyDataSetChanged();
				// Only the icon path enters the searched state; the keyboard action below searches
				// without touching clearFlag.
				clearFlag = true;
				clear();
			}
		});
		imgClear = (ImageView) findViewById(R.id.img_clear);
		customerList = new ArrayList<CustomerInfo>();
		customerAdapter = new SearchCustomerAdapter(this);
		tvNoResult = new TextView(this);
		tvNoResult.setGravity(Gravity.CENTER_HORIZONTAL);
		tvNoResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tvNoResult.setPadding(0, 30, 0, 0);
		tvNoResult.setText("无结果");
		customerList.clear();
		searchName.setText("");
		
		ll_visitsort=(LinearLayout)this.findViewById(R.id.ll_visitsort);
		RecentOftenVisitImp=new CustomerRecentOftenVisitImp(this);
		recentVisitAdapter=new RecentVisitAdapter(this);
		oftenVisitAdapter=new OftenVisitAdapter(this);
		
		recentGridView =(ListView)findViewById(R.id.gv_recentVisitor);
		oftenGridView  =(ListView)findViewById(R.id.gv_oftenVisitor);
		// A SqliteException is logged and leaves isRecentVisit false.
		try {
			isRecentVisit =RecentOftenVisitImp.exsitRecentVisitData();
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
        if(isRecentVisit){
        	tabVisitSort();
        }else{
        	ll_visitsort.setVisibility(View.GONE);
		}
		
		// Fires for any editor action; returning false lets the default handling of the action run
		// as well.
		searchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchCustomer(searchName.getText().toString());
				return false;
			}
		});
		
		lvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions index customerList through the adapter; the no-result footer is added
				// as non-selectable, so it produces no click here.
				CustomerInfo clickedCustomer = (CustomerInfo) customerAdapter.getItem(position);
				getCustomerDetail(clickedCustomer.getId());
			}
		});
		oftenGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions map straight into the list because the grids show the first ten
				// entries in order.
				getCustomerDetail(oftenVisitList.get(position).getCustomerId());
			}
			
		});
		recentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
             
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				getCustomerDetail(recentVisitList.get(position).getCustomerId());
			}
			
		});
	}
	/**
	 *fun   最近拜访和经常拜访的切换
	 **/
	public void tabVisitSort(){
		// Each call re-fetches the tab views, marks the recent tab selected, starts the recent
		// query and replaces both click listeners, so calling it again from the clear icon fully
		// resets the section.
		recentVisit=(TextView)this.findViewById(R.id.tv_recentVisit);
		recentVisit.setText(MTSUtils.menuCustom("最近拜访",this));
		oftenVisit=(TextView)this.findViewById(R.id.tv_oftenVisit);
		oftenVisit.setText(MTSUtils.menuCustom("经常拜访",this));
		recentVisit.setBackgroundResource(R.drawable.bg_tabline_selected);
		oftenVisit.setBackgroundResource(R.drawable.bg_tabline_normal);
		service.execute(getRecentVisitList());
		ll_visitsort.setVisibility(View.VISIBLE);
		recentVisit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				recentVisit.setBackgroundResource(R.drawable.bg_tabline_selected);
				oftenVisit.setBackgroundResource(R.drawable.bg_tabline_normal);
				service.execute(getRecentVisitList());
			}
			
		});
		oftenVisit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				recentVisit.setBackgroundResource(R.drawable.bg_tabline_normal);
				oftenVisit.setBackgroundResource(R.drawable.bg_tabline_selected);
				service.execute(getOftenVisitList());
			}
		});
	}
	/**
	 * Returns a Thread used only as a Runnable: the executor calls run on a pool thread and the
	 * Thread itself is never started. On a query error, the exception is logged and no message is
	 * sent, so the previous list stays on screen.
	 */
	public Thread getRecentVisitList() {
		Thread thread=new Thread() {
			public void run() {
				try {
					// Runs on a pool thread and only queries. The RECENTVISIT case empties the old
					// list, replaces the field and binds the adapter, so getCount never sees a null list.
					List<RecentOftenVisitResult> result = RecentOftenVisitImp.getSortedCustomerNameByEndTime();
					handler.obtainMessage(RECENTVISIT, result).sendToTarget();
				} catch (SqliteException e) {
					MTSUtils.write(e);
				}
			};
		};
		return thread;
	}
	public Thread getOftenVisitList() {
		Thread thread=new Thread() {
			public void run() {
				try {
					// Same flow as getRecentVisitList, but ordered by visit count and posted as
					// OFTENVISIT.
					List<RecentOftenVisitResult> result = RecentOftenVisitImp.getSortedCustomerNameByVisitCount();
					handler.obtainMessage(OFTENVISIT, result).sendToTarget();
				} catch (SqliteException e) {
					MTSUtils.write(e);
				}
			};
		};
		return thread;
	}
	/**
	 * Applies the state held in clearFlag. The clear icon's listener sets the flag to false and
	 * calls back in, so one tap moves from the searched branch to the idle branch, and the idle
	 * branch detaches that listener.
	 */
	private void clear() {
		if(clearFlag) {
			// Searched state: empty hint, clear icon shown, and the no-result footer made visible;
			// the footer only appears in the list once NO_CONTENT has added it.
			searchName.setHint("");
			imgClear.setVisibility(View.VISIBLE);
			tvNoResult.setVisibility(View.VISIBLE);
			imgClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Restores the visit section, which NO_CONTENT and REFRESH_SUCCESS hide, by
					// re-running tabVisitSort when visit data exists.
					if(isRecentVisit){
						tabVisitSort();
					}else{
						ll_visitsort.setVisibility(View.GONE);
					}
					searchName.setText("");
					customerList.clear();
					customerAdapter.notifyDataSetChanged();
					clearFlag = false;
					clear();
				}
			});
		} else {
			imgClear.setVisibility(View.GONE);
			imgClear.setOnClickListener(null);
			// This idle hint differs from the customised hint set in onCreate.
			String searchHint ="名称或编号";
			searchName.setHint(searchHint);
			tvNoResult.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is tied to the main looper; every list and
	 * view change coming from background threads passes through here.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case NO_CONTENT:
					customerList.clear();
					ll_visitsort.setVisibility(View.GONE);
					// Removing first keeps a single footer when NO_CONTENT arrives repeatedly; two
					// empty searches in a row still leave one footer, not two. The adapter is
					// bound again after the footer change.
					lvCustomer.removeFooterView(tvNoResult);
					lvCustomer.addFooterView(tvNoResult, null, false);
					lvCustomer.setAdapter(customerAdapter);
					break;
				case REFRESH_SUCCESS:
					ll_visitsort.setVisibility(View.GONE);
					@SuppressWarnings("unchecked")
					List<CustomerInfo> cs = (List<CustomerInfo>) msg.obj;
					// Copies into the same list object the adapter reads, so notifyDataSetChanged
					// is enough; for example, 3 results replace any earlier rows and the footer is
					// removed.
					customerList.clear();
					customerList.addAll(cs);
					lvCustomer.removeFooterView(tvNoResult);
					customerAdapter.notifyDataSetChanged();
					break;	
				case RECENTVISIT:
					// Empties the previous list before swapping in the new one, and only then
					// binds the adapter so its getCount sees the new field; one grid is shown and
					// the other hidden.
					if(Activity_CustomerSearch.this.recentVisitList!=null){
						Activity_CustomerSearch.this.recentVisitList.clear();
					}
					recentVisitList = (List<RecentOftenVisitResult>) msg.obj;
					oftenGridView.setVisibility(View.GONE);
					recentGridView.setVisibility(View.VISIBLE);
					recentGridView.setAdapter(recentVisitAdapter);
				   break;
				case OFTENVISIT:
					// Mirror of RECENTVISIT for the often-visited grid.
					if(Activity_CustomerSearch.this.oftenVisitList!=null){
						Activity_CustomerSearch.this.oftenVisitList.clear();
					}
					oftenVisitList = (List<RecentOftenVisitResult>) msg.obj;
					recentGridView.setVisibility(View.GONE);
					oftenGridView.setVisibility(View.VISIBLE);
					oftenGridView.setAdapter(oftenVisitAdapter);
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Detail-fetch callbacks: onPrev shows the spinner, and each of the other callbacks dismisses
	 * it first.
	 */
	private GetCustomerDetailListener getCustomerDetailListener = new GetCustomerDetailListener() {
		@Override
		public void onUnavaiableNetwork() {
			// 网络不可用
			dismissSpinnerDialog();
			showToast("网络不可用");
		}
		@Override
		public void onTimeout() {
			// 网络连接超时
			dismissSpinnerDialog();
			showToast("网络连接超时，请检查网络");
		}
		@Override
		public void onServerException(String message) {
			// 服务器错误
			dismissSpinnerDialog();
			showToast(message);
		}
		@Override
		public void onPrev() {
			// dialog
			showSpinnerDialog("正在加载...");
		}
		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent=new Intent(Activity_CustomerSearch.this,Activity_VersionDialog.class);
			startActivity(intent);
		}
		@Override
		public void onSuccess(
				GetCustomerDetailResponse getCustomerDetailResponse) {
			dismissSpinnerDialog();
			if (getCustomerDetailResponse != null && getCustomerDetailResponse.getResponse() != null) {
				
				Customer customer = getCustomerDetailResponse.getResponse().getCustomer();
				
				Intent i = new Intent();
				i.setClass(Activity_CustomerSearch.this, TabActivity_CustomerDetail.class);
				// The customer travels to TabActivity_CustomerDetail as a JSON string under the
				// INTENT_CUSTOMERINFO extra.
				i.putExtra("INTENT_CUSTOMERINFO", G.toJson(customer));
				startActivity(i);
			} else {
				showToast("获取数据失败");
			} 
		}
	};
	
	/**
	 * Search callbacks: each failure also posts NO_CONTENT, so the list empties and the no-result
	 * footer appears.
	 */
	private PostCustomerInfoListener searchListener = new PostCustomerInfoListener() {
		@Override
		public void onUnavaiableNetwork() {
			// 网络不可用
			dismissSpinnerDialog();
			showToast("网络不可用");
			handler.sendEmptyMessage(NO_CONTENT);
		}

		@Override
		public void onTimeout() {
			// 网络连接超时
			dismissSpinnerDialog();
			showToast("网络连接错误，请检查网络");
			handler.sendEmptyMessage(NO_CONTENT);
		}

		@Override
		public void onServerException(String message) {
			// 服务器错误
			dismissSpinnerDialog();
			showToast(message);
			handler.sendEmptyMessage(NO_CONTENT);
		}

		@Override
		public void onPrev() {
			// dialog
			showSpinnerDialog("搜索信息中...");
		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent=new Intent(Activity_CustomerSearch.this,Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostCustomerInfoResponse response) {
			dismissSpinnerDialog();
			// A null response, or a null customer list, sends no message and leaves the list as it
			// was, which is empty after an icon search.
			if (response != null && response.getResponse() != null && response.getResponse().getCustomers() != null) {
				ArrayList<CustomerInfo> customerResults = response.getResponse().getCustomers();
				// An empty list maps to NO_CONTENT with no payload; otherwise the list rides in
				// obj for REFRESH_SUCCESS. For example, 0 customers shows the footer and 5
				// customers fill five rows.
				Message msg=new Message();
				if (customerResults.size() == 0) {
					msg.what=NO_CONTENT;
				}
				else {
					msg.obj=customerResults;
					msg.what=REFRESH_SUCCESS;
				}
				handler.sendMessage(msg);
			}
		}
	};

	private void searchCustomer(String customerName) {
		// Each call starts its own request thread with the raw text, DEFAULT_CUSTOMER_NUM and 0,
		// and results come back through searchListener.
		PostCustomerInfoThread searchThread = new PostCustomerInfoThread(this, DEFAULT_CUSTOMER_NUM, 0, customerName, searchListener);
		searchThread.start();
	};

	/**
	 * Starts a detail request; getCustomerDetailListener handles the outcome and opens the detail
	 * screen on success.
	 */
	private void getCustomerDetail(String customerId) {
		GetCustomerDetailThread getCustomerDetailThread = new GetCustomerDetailThread(
				Activity_CustomerSearch.this, customerId,
				getCustomerDetailListener);
		getCustomerDetailThread.start();
	};

	@Override
	protected void onStart() {
		// Rebinds the search adapter each time the screen starts, before the superclass runs.
		lvCustomer.setAdapter(customerAdapter);
		super.onStart();
	}
	
	/**
	 * Reads customerList live instead of holding a copy, so the handler's changes show after
	 * notifyDataSetChanged; item ids are just positions.
	 */
	class SearchCustomerAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
		private Context context;

		public SearchCustomerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return customerList.size();
		}

		@Override
		public Object getItem(int position) {
			return customerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is itself a ViewHolder view, so a recycled convertView is cast back and
			// refilled.
			if (convertView == null)
				holder = new ViewHolder(Activity_CustomerSearch.this);
			else
				holder = (ViewHolder) convertView;
			CustomerInfo customer = customerList.get(position);
			holder.setDetails(customer);
			return holder;
		}
	}
	

	/**
	 * Both visit adapters read the activity's list field at call time and cap the rows at ten: a
	 * list of 25 shows 10, and a list of 4 shows 4.
	 */
	class OftenVisitAdapter extends BaseAdapter{
             private Context context;
		
		public OftenVisitAdapter(Context context){
			this.context=context;
		}
		@Override
		public int getCount() {
			// 最多显示10条
			return oftenVisitList.size()<10?oftenVisitList.size():10;
		}

		@Override
		public Object getItem(int position) {
			return oftenVisitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				// Inflated without a parent; the same item layout serves both visit tabs.
				view = View.inflate(context, R.layout.adapter_recentoftenvisit_item, null);
			} else {
				view = convertView;
			}
			TextView tv=(TextView)view.findViewById(R.id.tv_recentVisitName);
			tv.setText(oftenVisitList.get(position).getCustomerName());
			return view;
		}
		
	}
	class RecentVisitAdapter extends BaseAdapter {
              private Context context;
		
		public RecentVisitAdapter(Context context){
			this.context=context;
		}
		@Override
		public int getCount() {
			// 最多显示10条
			return recentVisitList.size()<10?recentVisitList.size():10;
		}

		@Override
		public Object getItem(int position) {
			return recentVisitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = View.inflate(context, R.layout.adapter_recentoftenvisit_item, null);
			} else {
				view = convertView;
			}
			TextView tv=(TextView)view.findViewById(R.id.tv_recentVisitName);
			tv.setText(recentVisitList.get(position).getCustomerName());
			return view;
		}
		
	}
	/**
	 * Row view that inflates adapter_customer into itself and keeps its child views, so getView
	 * can reuse it without looking them up per row.
	 */
	private class ViewHolder extends LinearLayout {
		private TextView name, code;
		private ImageView imgIcon;
		
		public ViewHolder(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.adapter_customer, this);
			name = (TextView) findViewById(R.id.tv_customer_name);
			code = (TextView) findViewById(R.id.tv_customer_code);
			imgIcon = (ImageView) findViewById(R.id.img_customer_head);
		}

		private void setDetails(CustomerInfo customer) {
			name.setText(customer.getName());
			// The code gets the 编号 prefix only when present; a null or empty code blanks the
			// field, so a recycled row does not keep the previous customer's code.
			if(!TextUtils.isEmpty(customer.getCode()))
				code.setText("编号"+customer.getCode());
			else 
				code.setText("");
			imgIcon.setVisibility(View.GONE);
		}
	}

}
