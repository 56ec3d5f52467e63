/*
 * Shows a paged customer list with a header holding a search entry and a banner for the visit in
 * progress, and opens visits and customer details from it. A pull-down refresh or a
 * RefreshCustomerVisitRxBus event fetches the first LIMIT rows and replaces the list through the
 * handler's REFRESH_SUCCESS message. A pull-up load passes customers.size() instead of 0 and
 * appends the page through NotifyDataSetChangedRunable. Each successful fetch also stores the
 * server's in-progress visit through CustomerVisitPresenter, or closes it when there is none.
 * Tapping a row asks CustomerInfoPresenter for its detail, which may trigger config reloads and
 * detail retries before TabActivity_CustomerDetail opens.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo.CustomerInfoPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_CustomerSearch_On;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Grouped;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Normal;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_CustomerDetail;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.RefreshCustomerVisitRxBus;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailListener;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailThread;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerFeedResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoThread;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_CustomerList extends BaseFragment implements CustomerVisitPresenter.StartVisitView,CustomerInfoPresenter.OnLoadCustomerInfo,CustomerInfoPresenter.OnLoadCustomerInfoDetail {

    private static final String TAG = "Activity_Customer_List";
    private LinearLayout layoutVisiting;
    private LinearLayout btnSearch;
    private TextView tvVisitingCustomerName;
    private TextView tvVisitingStartTime;
    /**
     * The list carries headview as its first row, so list positions are one ahead of indexes into
     * customers.
     */
    public ExtendXListView pullCustomers;
    private CustomerAdapter customerAdapter;
    private CustomerVisitPresenter customerVisitPresenter;
    private CustomerInfoPresenter infoPresenter;

    /**
     * 上拉加载数据标志
     */
    private static final int op_load = 2;
    /**
     * 下拉刷新标志
     */
    private static final int op_refresh = 1;
    int op = op_refresh;
    /**
     * Page size for both fetches; a page shorter than this means the server has no more rows, so
     * pull-up loading is switched off.
     */
    private static final int LIMIT = 20;
    private static final int LOAD_COMPLETE = 0;
    private static final int REFRESH_SUCCESS = 1;
    /**
     * 跳转到拜访界面
     */
    private static final int REQUESTCODE_VISIT = 30011;
    /**
     * Public so other screens can start the customer detail with it; a RESULT_CODE_LIST_REFRESH
     * result for this code triggers an automatic refresh.
     */
    public static final int REQUEST_CODE_VISITING_LIST_REFRESH = 0x59;
    /**
     * Row tapped most recently; OnLoadCustomerInfoConfigSuccess reuses its id to retry the detail
     * request after a config reload.
     */
    private CustomerInfo customerInfo;

    Customer customer;
    /**
     * Visit in progress and its start time in epoch milliseconds, both copied from the last
     * successful fetch and drawn by refreshVisitingCustomer.
     */
    Customer visitingCustomer;
    long startTime;
    /**
     * Backing list of CustomerAdapter, changed only inside handler messages and runnables so that
     * it is always touched on the thread that owns the list view.
     */
    private List<CustomerInfo> customers = new ArrayList<>();
    private TextView visiting_text;
    /**
     * Set by the RxBus callback so that the following successful refresh skips its toast;
     * REFRESH_SUCCESS clears it again, but only when it carries rows.
     */
    private boolean isRxBusRefresh = false;
    /**
     * Counts detail responses whose verify result is 0; while it is nonzero, every config load
     * retries the detail request, and further config reloads stop once it passes 5.
     */
    private int customerState = 0;
    /**
     * Becomes true after the first config load, so later refreshes no longer request the config.
     */
    private boolean isGetConfig = false;

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so listener
     * callbacks that arrive on fetch threads change the views here instead of on their own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the refresh and load-more animations without touching the data; used for
                // every failure path.
                case LOAD_COMPLETE:
                    pullCustomers.stopRefreshFailure();
                    pullCustomers.stopRefresh();
                    pullCustomers.stopLoadMore();
                    customerAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_SUCCESS:
                    // A null obj means the server sent no rows, and the old rows stay. For
                    // example, 12 rows (fewer than LIMIT) give Mode.REFRESH and hide load-more,
                    // while exactly 20 rows give Mode.BOTH.
                    if (msg.obj != null) {
                        ArrayList<CustomerInfo> data = (ArrayList<CustomerInfo>) msg.obj;
                        customers.clear();
                        customers.addAll(data);
                        Mode m=Mode.BOTH;
                        if (data!=null && data.size()<LIMIT)
                        {
                            m=Mode.REFRESH;
                        }else {
                            m=Mode.BOTH;
                        }
                        pullCustomers.setMode(m);
                        // The visit fields are written by the listener before it sends this
                        // message, so the banner shows the same response as the rows.
                        refreshVisitingCustomer(visitingCustomer, startTime);
                        pullCustomers.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
                        //刷新成功toast
                        if(!isRxBusRefresh) {
                            getParentActivity().showToast("更新成功");
                        }else{
                            isRxBusRefresh=false;
                        }
                    }
                    // Runs even when no rows came back, so the list leaves its refreshing state
                    // and is handed the current contents.
                    pullCustomers.stopRefreshSuccess(customers);
                    pullCustomers.stopRefresh();
                    pullCustomers.stopLoadMore();
                    customerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnSearch) {
                switch2Activity(Activity_CustomerSearch_On.class);
                getParentActivity().overridePendingTransition(0, 0);
            } else if (v == layoutVisiting) {
                // Resumes the stored visit; the outcome comes back through the StartVisitView
                // callbacks below.
                customerVisitPresenter.continueVisit();
            }
        }
    };


    PostCustomerInfoThread postCustomerInfoThread;
    /**
     * Shows a spinner while loading and opens the customer detail tabs with the fetched Customer;
     * every failure hides the spinner and shows a toast.
     */
    private GetCustomerDetailListener getCustomerDetailListener = new GetCustomerDetailListener() {
        @Override
        public void onUnavaiableNetwork() {
            getParentActivity().dismissSpinnerDialog();
            showToast("网络不可用");
        }

        @Override
        public void onTimeout() {
            getParentActivity().dismissSpinnerDialog();
            showToast("网络连接超时，请检查网络");
        }

        @Override
        public void onServerException(String message) {
            getParentActivity().dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void onPrev() {
            getParentActivity().showSpinnerDialog("正在加载...");
        }

        @Override
        public void updatable() {
            getParentActivity().dismissSpinnerDialog();
            Intent intent = new Intent(getActivity(), Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetCustomerDetailResponse respone) {
            getParentActivity().dismissSpinnerDialog();
            // Each level of the response is checked, because any of them may be missing on a
            // failed lookup.
            if (respone != null && respone.getResponse()!=null && respone.getResponse().getCustomer() != null) {
                customer = respone.getResponse().getCustomer();
                TabActivity_CustomerDetail.startToTabActivity_CustomerDetail(getParentActivity(),
                        customer, null, false, false);
            } else {
                showToast("获取数据失败");
            }
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition applies the header offset itself; the header row has no data, so
            // tapping the banner or search area returns null and is skipped.
            customerInfo = (CustomerInfo) parent.getItemAtPosition(position);
            if (customerInfo!=null)
            {
                // Sends the cached config edit time so the detail result can report whether the
                // local config still matches; the outcome arrives in
                // OnLoadCustomerInfoDetailSuccess.
                infoPresenter.getDetail(customerInfo.getId(),CustomerInfoConfig.GetInstance().getLastEditTime());
            }
        }
    };

    /**
     * 下拉刷新回调
     */
    private PostCustomerInfoListener refreshListener = new PostCustomerInfoListener() {
        @Override
        public void onServerException(String message) {
            getParentActivity().dismissSpinnerDialog();
            showToast(message);
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onUnavaiableNetwork() {
            getParentActivity().dismissSpinnerDialog();
            handler.sendEmptyMessage(LOAD_COMPLETE);
            showToast(getParentActivity().getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            getParentActivity().dismissSpinnerDialog();
            handler.sendEmptyMessage(LOAD_COMPLETE);
            showToast(getParentActivity().getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onPrev() {
            getParentActivity().showSpinnerDialog("正在加载...");
        }

        @Override
        public void updatable() {
            getParentActivity().dismissSpinnerDialog();
            Intent intent = new Intent(getActivity(), Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(PostCustomerInfoResponse response) {
            // A response counts only when it carries a customer list, even an empty one; otherwise
            // it is treated as a failure.
            if (response != null && response.getResponse() != null
                    && response.getResponse().getCustomers() != null) {
                //设置当前拜访客户,本地保存
                visitingCustomer = response.getResponse().getVisitCustomer();
                startTime = response.getResponse().getVisitTime();
                if (visitingCustomer != null) {
                    customerVisitPresenter.saveVisitStatusToLocal(response.getResponse().getVisitLogId(),
                                                                    response.getResponse().getVisitCustomer().getId(),
                                                                    response.getResponse().getVisitTime(),false,
                                                                    response.getResponse().getTemplateGroup(),
                                                                    response.getResponse().getSaleSetting(),
                                                                    response.getResponse().getStockSetting());
                } else {
                    // The server reports no visit in progress, so any locally saved visit state is
                    // cleared.
                    customerVisitPresenter.closeVisit();
                }
                getParentActivity().dismissSpinnerDialog();
                Message msg = new Message();

                ArrayList<CustomerInfo> customerList = response.getResponse().getCustomers();
                // An empty list is sent as a null obj, so the handler keeps the existing rows
                // rather than clearing them.
                if (customerList != null && customerList.size() > 0) {
                    msg.obj = customerList;
                } else {
                    msg.obj = null;
                }
                msg.what = REFRESH_SUCCESS;
                // The server time, not the device time, is stored as the last download time of the
                // customer list.
                String updateTime = DateUtil.Date2String(new Date(response.getServerTime()), "yyyy-MM-dd HH:mm:ss");
                getParentActivity().setPreference("PREFERENCE_CUSTOMER_DOWNLOAD_TIMESTAMP", updateTime);
                handler.sendMessage(msg);
                // The config is loaded after the first successful refresh; until it succeeds, each
                // later refresh asks for it again.
                if(!isGetConfig) {
                    infoPresenter.getConfig();
                }
            } else {
                // A malformed response still ends the loading animation.
                getParentActivity().dismissSpinnerDialog();
                handler.sendEmptyMessage(LOAD_COMPLETE);
            }
        }
    };

    /**
     * 上拉加载回调
     */
    private PostCustomerInfoListener moreListener = new PostCustomerInfoListener() {
        @Override
        public void onServerException(String message) {
            showToast(message);
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onUnavaiableNetwork() {
            getParentActivity().dismissSpinnerDialog();
            showToast("网络不可用");
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onTimeout() {
            getParentActivity().dismissSpinnerDialog();
            showToast("网络连接超时，请检查网络");
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onPrev() {

        }

        @Override
        public void updatable() {
            getParentActivity().dismissSpinnerDialog();
            Intent intent = new Intent(getActivity(), Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(PostCustomerInfoResponse response) {
            // If the response has no list, nothing is posted, so the load-more footer keeps its
            // current state.
            if (response != null && response.getResponse() != null
                    && response.getResponse().getCustomers() != null) {
                //设置当前拜访客户,本地保存
                visitingCustomer = response.getResponse().getVisitCustomer();
                startTime = response.getResponse().getVisitTime();
                if (visitingCustomer != null) {
                    customerVisitPresenter.saveVisitStatusToLocal(response.getResponse().getVisitLogId(),
                            response.getResponse().getVisitCustomer().getId(),
                            response.getResponse().getVisitTime(),false,
                            response.getResponse().getTemplateGroup(),
                            response.getResponse().getSaleSetting(),
                            response.getResponse().getStockSetting());
                } else {
                    customerVisitPresenter.closeVisit();
                }
                // For example, with 20 rows loaded, a next page of 7 rows appends them and sets
                // Mode.REFRESH; a full page of 20 keeps Mode.BOTH.
                Mode m=Mode.BOTH;
                ArrayList<CustomerInfo> customerList = response.getResponse().getCustomers();
                if (customerList!=null && customerList.size()<LIMIT)
                {
                    m=Mode.REFRESH;
                }
                // Posted to the handler's thread, because customers and the adapter must only
                // change there.
                handler.post(new NotifyDataSetChangedRunable(m,customerList));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so bus refreshes reach the fragment while its
        // view is being rebuilt but not after it is destroyed.
        registerRxBus();
        customerVisitPresenter = new CustomerVisitPresenter(getContext(), this);
        // This fragment receives both the config and the detail callbacks of the presenter.
        infoPresenter = new CustomerInfoPresenter(getContext(),this,this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    View headview;

    private View initView() {
        // Inflated with no parent because the view is returned from onCreateView and attached
        // later by the fragment manager.
        View view = getLayoutInflater().inflate(R.layout.fragment_customerlist, null);
        headview = getLayoutInflater().inflate(R.layout.fragment_customerlist_headview, null);
        layoutVisiting = (LinearLayout) headview.findViewById(R.id.layout_customer_visiting);
        layoutVisiting.setOnClickListener(onClickListener);

        btnSearch = (LinearLayout) headview.findViewById(R.id.Layout_search);
        btnSearch.setOnClickListener(onClickListener);
        tvVisitingCustomerName = (TextView) headview.findViewById(R.id.tv_visiting_customer_name);
        tvVisitingStartTime = (TextView) headview.findViewById(R.id.tv_visiting_starttime);
        visiting_text = (TextView) headview.findViewById(R.id.visiting_text);

        visiting_text.setText(MTSUtils.menuCustom("拜访中...", getParentActivity()));

        pullCustomers = (ExtendXListView) view.findViewById(R.id.pull_customers);
        // The header is added before setAdapter, which older ListView versions require.
        pullCustomers.addHeaderView(headview);
        // Load-more stays off until the first page shows whether more rows exist.
        pullCustomers.setMode(Mode.REFRESH);
        pullCustomers.setEmptyView(true);
        pullCustomers.setXListViewListener(xlListViewListener);
        pullCustomers.setOnItemClickListener(onItemClickListener);
        customerAdapter = new CustomerAdapter(getActivity());
        pullCustomers.setAdapter(customerAdapter);
        //初始化一些控件状态
        layoutVisiting.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the host activity exists, because the fetch and its callbacks
        // use getActivity() and getParentActivity().
        refresh();
    }

    private void refreshVisitingCustomer(Customer visitingCustomer, long startTime) {
        if (visitingCustomer != null) {
            layoutVisiting.setVisibility(View.VISIBLE);
            tvVisitingCustomerName.setText(visitingCustomer.getName());
            // startTime is in epoch milliseconds, as taken from the server's visit time.
            tvVisitingStartTime.setText(DateUtil.Date2String(new Date(startTime), "yyyy/MM/dd HH:mm:ss"));
        } else {
            layoutVisiting.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause() {
        // Stops the running list fetch and hides its spinner so that a pending dialog does not
        // stay on screen while the fragment is in the background.
        if (postCustomerInfoThread!=null) {
            postCustomerInfoThread.cancel();
        }
        getParentActivity().dismissSpinnerDialog();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 跳转界面
     *
     * @param cls
     */
    private void switch2Activity(Class<?> cls) {
        Intent i = new Intent();
        i.setClass(getActivity(), cls);
        startActivity(i);
    }
    /**
     * 下拉刷新
     */
    public void refresh() {
        // Always fetches from index 0; the result replaces the list in the handler instead of
        // being appended.
        postCustomerInfoThread = new PostCustomerInfoThread(getActivity(), LIMIT, 0, "", refreshListener);
        postCustomerInfoThread.start();
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        // Continues from the number of rows already held; for example, with 40 rows loaded, this
        // asks for the page that starts at 40.
        postCustomerInfoThread = new PostCustomerInfoThread(getActivity(), LIMIT, customers.size(), "", moreListener);
        postCustomerInfoThread.start();
    }

    /**
     * Builds a detail request for the given id and starts it on its own thread; the result goes to
     * getCustomerDetailListener.
     */
    private void getCustomerDetail(String customerId) {
        GetCustomerDetailThread getCustomerDetailThread = new GetCustomerDetailThread(getActivity(), customerId, getCustomerDetailListener);
        getCustomerDetailThread.start();
    }
    /**
     * Reads customers directly, so notifyDataSetChanged must follow every change to that list.
     */
    public class CustomerAdapter extends BaseAdapter {

        private Context context;

        public CustomerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the rows carry no stable numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // ViewHolder is itself the row view, so a recycled convertView can be cast straight
            // back and rebound.
            if (convertView == null) {
                viewHolder = new ViewHolder(getActivity());
            } else {
                viewHolder = (ViewHolder) convertView;
            }
            CustomerInfo customer = customers.get(position);
            viewHolder.setDetails(customer);
            return viewHolder;
        }
    }
    private class ViewHolder extends LinearLayout {
        private TextView name;
        private TextView code;

        public ViewHolder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.adapter_customer_on, this);
            this.name = (TextView) findViewById(R.id.tv_customer_name);
            this.code = (TextView) findViewById(R.id.tv_customer_code);
        }

        private void setDetails(CustomerInfo customer) {
            name.setText(customer.getName());
            // Rows without a code show an empty second line instead of the bare label.
            if (!TextUtils.isEmpty(customer.getCode())) {
                code.setText("编号" + customer.getCode());
            } else {
                code.setText("");
            }
        }
    }
    private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // op records which gesture started the fetch; refresh and loadMore use different
            // listeners, which handle the results.
            op = op_refresh;
            refresh();
        }

        @Override
        public void onLoadMore() {
            op = op_load;
            loadMore();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both visiting screens use REQUESTCODE_VISIT, and a finish-and-refresh result from either
        // one starts the pull-down animation, which then runs a refresh.
        if (requestCode == REQUESTCODE_VISIT) {
            if (resultCode == Activity_Visiting_Normal.RESULT_FINISHANDREFRESH || resultCode == Activity_Visiting_Grouped.RESULT_FINISHANDREFRESH) {
                pullCustomers.autoRefresh();
            }
        } else if (requestCode == REQUEST_CODE_VISITING_LIST_REFRESH) {
            if (resultCode == TabActivity_CustomerDetail.RESULT_CODE_LIST_REFRESH) {
                pullCustomers.autoRefresh();
            }
        }
    }


    public static final int requestCode = 30010;

    @Override
    public void onPreExecute() {
        getParentActivity().showSpinnerDialog("正在加载...");
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
        getParentActivity().dismissSpinnerDialog();
    }


    /**
     * Copies the loaded config into the shared CustomerInfoConfig instance so later detail
     * requests can send its edit time.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void OnLoadCustomerInfoConfigSuccess(CustomerInfoConfig customerInfoConfig) {
        getParentActivity().dismissSpinnerDialog();
        CustomerInfoConfig.GetInstance().setCustomFieldConfigList(customerInfoConfig.getCustomFieldConfigList());
        CustomerInfoConfig.GetInstance().setFieldForbiddenStatus(customerInfoConfig.getFieldForbiddenStatus());
        CustomerInfoConfig.GetInstance().setLastEditTime(customerInfoConfig.getLastEditTime());
        isGetConfig = true;
        // Nonzero means a detail check found the config out of date, so the tapped customer's
        // detail is requested again with the new edit time.
        if (customerState!=0) {
            infoPresenter.getDetail(customerInfo.getId(), customerInfoConfig.getLastEditTime());
        }
    }

    @Override
    public void OnLoadCustomerInfoDetailSuccess(CustomerInfoDetail customerInfoDetail) {
        getParentActivity().dismissSpinnerDialog();
        // The detail is also cached in the shared CustomerInfoDetail instance, where the detail
        // screens can read it.
        CustomerInfoDetail.GetInstance().setCustomCustomerContents(customerInfoDetail.getCustomCustomerContents());
        CustomerInfoDetail.GetInstance().setLastEditTime(customerInfoDetail.getLastEditTime());
        CustomerInfoDetail.GetInstance().setConfigVerifyResult(customerInfoDetail.getConfigVerifyResult());
        CustomerInfoDetail.GetInstance().setCustomerInfo(customerInfoDetail.getCustomerInfo());
        // Result 0 means the config did not match: the count rises and the config is reloaded,
        // which retries the detail. Starting from 0, the results 1 to 5 reload it and the sixth
        // stops the loop without opening anything. Result 1 opens the detail screen.
        if (customerInfoDetail.getConfigVerifyResult()==0)
        {
            customerState++;
            if (customerState<=5)
            {
                infoPresenter.getConfig();
            }
        }else if (customerInfoDetail.getConfigVerifyResult()==1) {
                // Opens the tabs by customer id instead of with a full Customer object.
                TabActivity_CustomerDetail.startToTabActivity_CustomerDetail(getParentActivity(),
                        null, false, false, customerInfoDetail.getCustomerInfo().getCustomer_id());
        }
    }

    /**
     * 开始拜访
     */
    @Override
    public void onPrevStartVisit() {
        getParentActivity().showSpinnerDialog("加载数据中,请稍候...");
    }

    /**
     * 普通客户拜访
     * @param visitLogId
     * @param customer
     * @param startTime
     * @param isImportent
     */
    @Override
    public void onStartNormalVisit(String visitLogId, Customer customer,long startTime, boolean isImportent) {
        getParentActivity().dismissSpinnerDialog();
        // Started for a result with REQUESTCODE_VISIT, so onActivityResult can refresh the list
        // when the visit ends.
        Activity_Visiting_Normal.start(this, visitLogId, customer, startTime, isImportent, REQUESTCODE_VISIT);
    }

    /**
     * 群组客户拜访
     * @param visitLogId
     * @param customer
     * @param startTime
     * @param isImportent
     * @param templateGroup
     * @param saleSetting
     * @param stockSetting
     */
    @Override
    public void onStartGroupVisit(String visitLogId, Customer customer, long startTime, boolean isImportent, VisitTemplateGroup templateGroup, SaleSetting saleSetting, SaleSetting stockSetting) {
        getParentActivity().dismissSpinnerDialog();
        // The group visit also receives the template group and the sale and stock settings from
        // the presenter.
        Activity_Visiting_Grouped.start(this,visitLogId, customer,startTime, isImportent, templateGroup,   saleSetting, stockSetting, REQUESTCODE_VISIT);
    }

    /**
     * 发起拜访失败
     * @param message
     */
    @Override
    public void onStartVisitFailed(String message) {
        // Only the spinner is removed and the message shown; the list is left unchanged.
        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /** 注册RxBus */
    private BaseBusAction mBaseBusAction;
    private void registerRxBus() {
        mBaseBusAction = RefreshCustomerVisitRxBus.listen(new BaseBusCallback<String>() {
            @Override
            public void callback(String instance) {
                // The flag is set before refresh so that its success toast is skipped.
                isRxBusRefresh = true;
                refresh();
            }
        });
    }

    /** 解注册RxBus */
    private void unRegisterRxBus() {
        // The null check covers a destroy that follows a failed or skipped registration.
        if (mBaseBusAction != null) {
            mBaseBusAction.unregister();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterRxBus();
    }

    /**
     * 数据刷新
     */
    class NotifyDataSetChangedRunable implements Runnable{
        Mode m;
        ArrayList<CustomerInfo> customerList;
        public NotifyDataSetChangedRunable(Mode m,ArrayList<CustomerInfo> customerList)
        {
            this.m=m;
            this.customerList=customerList;
        }
        @Override
        public void run() {
            // A null page leaves the rows as they are but still ends the loading state.
            if (customerList!=null) {
                customers.addAll(customerList);
            }
            if (m!=null)
            {
                pullCustomers.setMode(m);
            }
            getParentActivity().dismissSpinnerDialog();
            pullCustomers.stopRefresh();
            pullCustomers.stopLoadMore();
            refreshVisitingCustomer(visitingCustomer, startTime);
            customerAdapter.notifyDataSetChanged();
        }
    }
}
