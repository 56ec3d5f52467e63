/*
 * Shows a paged list of customers, 20 rows per request, with pull-to-refresh and load-more, and
 * ends by returning the chosen customer's id, name, type and address to the caller as the activity
 * result. Each refresh or load-more starts a PostCustomerInfoThread; its listener hands the
 * outcome to the main-thread handler or to a NotifyDataSetChangedRunable, which alone change the
 * shared customers list that the adapter reads and switch the list's pull mode. Tapping a row asks
 * CustomerInfoPresenter for that customer's detail, and the detail callback finishes the activity.
 * A successful refresh also asks the presenter for config, which is kept in the CustomerInfoConfig
 * singleton. A bus event triggers a refresh without the success toast.
 */
package com.vallalor.android.mts.client.biz.product.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo.CustomerInfoPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_CustomerDetail;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.Activity_AddCustomerInfo;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.RefreshCustomerVisitRxBus;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailListener;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoThread;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both presenter callback interfaces, so config and detail results from
 * customerInfoPresenter arrive in the override methods near the end of the class.
 */
public class Activity_CustomerList extends SimpleActivity
        implements
        CustomerInfoPresenter.OnLoadCustomerInfo,
        CustomerInfoPresenter.OnLoadCustomerInfoDetail {
    private static final String TAG = "Activity_Customer_List";
    private static final int op_refresh = 1;
    private static final int op_load = 2;
    public static final int REQUESTCODE_CUSTOMERLIST = 30010;
    /**
     * Results that come back with this request code trigger an automatic refresh when the result
     * code is 10016.
     */
    private static final int REQUESTCODE_VISIT = 30011;
    /**
     * Request code used when opening the add-customer screen. Its result either refreshes the list
     * or is passed on to this activity's own caller.
     */
    public static final int REQUEST_CODE_VISITING_LIST_REFRESH=89;
    /**
     * Message codes read by handler. REFRESH_SUCCESS replaces the rows; LOAD_COMPLETE only ends
     * the pull states.
     */
    private static final int REFRESH_SUCCESS = 1;
    private static final int LOAD_COMPLETE = 0;
    /**
     * Set by the pull listener to op_refresh or op_load just before each request starts.
     */
    int op = op_refresh;
    Customer customer;
    private CustomerAdapter customerAdapter;
    private LinearLayout btnSearch;
    private LinearLayout layoutVisiting;
    /**
     * Backing list for the adapter, changed only in code that runs through handler. Its size is
     * the offset for the next page: with 40 rows loaded, loadMore asks for rows from offset 40.
     */
    private List<CustomerInfo> customers = new ArrayList<CustomerInfo>();
    /**
     * Page size. A page shorter than this is taken as the end of the data, and the list is
     * switched to refresh-only mode.
     */
    private static final int LIMIT = 20;
    private BaseBusAction mBaseBusAction;
    PostCustomerInfoThread postCustomerInfoThread;
    /**
     * Set by the bus callback so that the next refresh that returns rows shows no success toast.
     * That refresh clears it again.
     */
    private boolean isRxBusRefresh = false;
    public ExtendXListView pullCustomers;
    private int CustomerState = 0;

    /**
     * Visit time taken from the latest list response, refresh or load-more.
     */
    long startTime;
    Customer visitingCustomer;

    private CustomerInfo customerInfo;

    private CustomerInfoPresenter customerInfoPresenter;
    private CustomerVisitPresenter customerVisitPresenter;

    /**
     * Checked after each successful refresh; config is fetched while it is false.
     */
    private boolean isGetConfig = false;


    View headview;

    /**
     * The order matters: initView creates the presenter and the list that refresh's listeners use,
     * so it has to run before refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_productlist);


        registerRxBus();

        initView();

        refresh();

    }

    private void initView() {
        setTitle("客户列表");
        setRightButton("新建",OnRightButtonClickListener);
        // The activity is passed for all three arguments, so its callback methods receive the
        // presenter's results.
        customerInfoPresenter = new CustomerInfoPresenter(this, this, this);

        pullCustomers = (ExtendXListView) findViewById(R.id.pull_customers);


        btnSearch = (LinearLayout) findViewById(R.id.Layout_search);
        assert btnSearch != null;
        btnSearch.setOnClickListener(onSearchClickListener);

        assert pullCustomers != null;
        // Starts in refresh-only mode, so load-more stays off until a full first page has arrived.
        pullCustomers.setMode(Mode.REFRESH);
        pullCustomers.setEmptyView(true);
        pullCustomers.setXListViewListener(xlListViewListener);

        pullCustomers.setOnItemClickListener(onItemClickListener);
        customerAdapter = new CustomerAdapter(this);
        pullCustomers.setAdapter(customerAdapter);
    }


    @Override
    public void onPause() {
        // Only the most recently started list request is held in this field, so that is the one
        // cancelled. The spinner is dismissed here as well.
        if (postCustomerInfoThread != null) {
            postCustomerInfoThread.cancel();
        }
        dismissSpinnerDialog();
        super.onPause();
    }

    @Override
    public void onResume() {


        super.onResume();
    }

    private void switch2Activity(Class<?> cls) {
        Intent i = new Intent();
        i.setClass(this, cls);
        startActivity(i);
    }


    private View.OnClickListener OnRightButtonClickListener =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Opened for a result; onActivityResult handles REQUEST_CODE_VISITING_LIST_REFRESH.
            Intent intent = new Intent(Activity_CustomerList.this,Activity_AddCustomerInfo.class);
            startActivityForResult(intent,REQUEST_CODE_VISITING_LIST_REFRESH);
        }
    };


    public void refresh() {
        // Offset 0 fetches the first page. Each call replaces the thread kept in
        // postCustomerInfoThread.
        postCustomerInfoThread = new PostCustomerInfoThread(this, LIMIT, 0, "", refreshListener);
        postCustomerInfoThread.start();

    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Continues from the number of rows already loaded, using the same page size and the same
        // empty string argument as refresh.
        postCustomerInfoThread = new PostCustomerInfoThread(this, LIMIT, customers.size(), "", moreListener);
        postCustomerInfoThread.start();


    }


    /**
     * Created while the activity is built, so handleMessage runs on the main thread. The listeners
     * send their results here instead of touching the list and views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Used after failures and empty responses. It ends every pull state and redraws
                // without changing the rows.
                case LOAD_COMPLETE:
                    pullCustomers.stopRefreshFailure();
                    pullCustomers.stopRefresh();
                    pullCustomers.stopLoadMore();
                    customerAdapter.notifyDataSetChanged();
                    break;

                case REFRESH_SUCCESS:
                    // obj is null when the server returned an empty list. In that case the current
                    // rows, pull mode and refresh time are left as they are, but the pull states
                    // below still end.
                    if (msg.obj != null) {

                        ArrayList<CustomerInfo> data = (ArrayList<CustomerInfo>) msg.obj;
                        customers.clear();
                        customers.addAll(data);


                        Mode m = Mode.BOTH;
                        // For example, 20 rows keeps BOTH so load-more stays available, while 7
                        // rows switches to REFRESH and hides load-more.
                        if (data != null && data.size() < LIMIT) {
                            m = Mode.REFRESH;
                        } else {
                            m = Mode.BOTH;
                        }

                        pullCustomers.setMode(m);

                        pullCustomers.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));

                        // The toast is shown only for refreshes the user started; a bus-triggered
                        // refresh consumes the flag instead.
                        if (!isRxBusRefresh)
                            showToast("更新成功");
                        else
                            isRxBusRefresh = false;

                    }
                    pullCustomers.stopRefreshSuccess(customers);

                    pullCustomers.stopRefresh();
                    pullCustomers.stopLoadMore();
                    customerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Reads the activity's customers list directly, so any change to that list has to be followed
     * by notifyDataSetChanged on the main thread.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // ViewHolder is itself the row view, so a recycled convertView is cast back to it and
            // filled again with the row's data.
            if (convertView == null) {
                viewHolder = new ViewHolder(Activity_CustomerList.this);
            } else {
                viewHolder = (ViewHolder) convertView;
            }
            CustomerInfo customer = customers.get(position);
            viewHolder.setDetails(customer);

            return viewHolder;
        }
    }

    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(Activity_CustomerListSearch.class);
            overridePendingTransition(0, 0);
        }

    };

    /**
     * Handles a customer-detail request. On success it opens the customer detail tabs; a response
     * without a customer shows a failure toast.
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
            Intent intent = new Intent(Activity_CustomerList.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetCustomerDetailResponse response) {
            dismissSpinnerDialog();
            // Every level of the response is checked, because any of them missing is treated as
            // failed data.
            if (response != null && response.getResponse() != null
                    && response.getResponse().getCustomer() != null) {
                customer = response.getResponse().getCustomer();

                TabActivity_CustomerDetail.startToTabActivity_CustomerDetail(Activity_CustomerList.this, customer, null, false, false);
            } else {
                showToast("获取数据失败");
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            customerInfo = (CustomerInfo) arg0.getItemAtPosition(position);
            if (customerInfo != null) {
                // Sends the last edit time held in the config singleton. That singleton is filled
                // when config arrives after a refresh.
                customerInfoPresenter.getDetail(customerInfo.getId(), CustomerInfoConfig.GetInstance().getLastEditTime());
            }

        }
    };

    /**
     * Listener for the first-page request. Every failure path ends the pull states through
     * LOAD_COMPLETE so the list does not stay stuck in a loading state.
     */
    private PostCustomerInfoListener refreshListener = new PostCustomerInfoListener() {
        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            handler.sendEmptyMessage(LOAD_COMPLETE);
            showToast(getResources().getString(R.string.tips_unavaliable_network));

        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            handler.sendEmptyMessage(LOAD_COMPLETE);
            showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("正在加载...");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_CustomerList.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(PostCustomerInfoResponse response) {
            // A response without a customer list is handled like a failure: the rows stay as they
            // are and only the pull states end.
            if (response != null && response.getResponse() != null
                    && response.getResponse().getCustomers() != null) {
                startTime = response.getResponse().getVisitTime();
                dismissSpinnerDialog();
                Message msg = new Message();
                ArrayList<CustomerInfo> customerList = response.getResponse().getCustomers();
                // An empty list is sent as null so that handler keeps the rows already shown.
                if (customerList != null && customerList.size() > 0) {
                    msg.obj = customerList;
                } else {
                    msg.obj = null;
                }
                msg.what = REFRESH_SUCCESS;


                // The server time is stored as text in the pattern yyyy-MM-dd HH:mm:ss under the
                // download-timestamp preference.
                String updateTime = DateUtil.Date2String(new Date(response.getServerTime()), "yyyy-MM-dd HH:mm:ss");
                setPreference("PREFERENCE_CUSTOMER_DOWNLOAD_TIMESTAMP", updateTime);
                handler.sendMessage(msg);

                // Config is requested after each successful refresh while isGetConfig is false.
                // Its result is stored in OnLoadCustomerInfoConfigSuccess.
                if(!isGetConfig){
                    customerInfoPresenter.getConfig();
                }

            } else {
                dismissSpinnerDialog();
                handler.sendEmptyMessage(LOAD_COMPLETE);
            }
        }
    };

    /**
     * Listener for later pages. onPrev is empty, so loading more shows no spinner dialog, only the
     * list's own load-more state.
     */
    private PostCustomerInfoListener moreListener = new PostCustomerInfoListener() {
        @Override
        public void onServerException(String message) {
            showToast(message);
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast("网络不可用");
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast("网络连接超时，请检查网络");
            handler.sendEmptyMessage(LOAD_COMPLETE);
        }

        @Override
        public void onPrev() {

        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_CustomerList.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(PostCustomerInfoResponse response) {
            if (response != null && response.getResponse() != null
                    && response.getResponse().getCustomers() != null) {

                visitingCustomer = response.getResponse().getVisitCustomer();
                startTime = response.getResponse().getVisitTime();

                Mode m = Mode.BOTH;
                ArrayList<CustomerInfo> customerList = response.getResponse().getCustomers();
                // The check is the same as in the refresh path: 20 rows keeps BOTH, and 5 rows
                // switches to REFRESH so no further page is requested.
                if (customerList != null && customerList.size() < LIMIT) {
                    m = Mode.REFRESH;
                }
                // The rows are appended by a runnable on handler, not by a message, so the
                // existing rows are kept rather than replaced.
                handler.post(new NotifyDataSetChangedRunable(m, customerList));

            } else {
                handler.sendEmptyMessage(LOAD_COMPLETE);
            }
        }

    };

    /**
     * Carries one page and the mode to apply, and does the append on the handler's thread.
     */
    class NotifyDataSetChangedRunable implements Runnable {

        Mode m;
        ArrayList<CustomerInfo> customerList;

        public NotifyDataSetChangedRunable(Mode m, ArrayList<CustomerInfo> customerList) {
            this.m = m;
            this.customerList = customerList;
        }

        @Override
        public void run() {
            // A null page adds nothing but still ends the loading states and hides the spinner.
            if (customerList != null) {
                customers.addAll(customerList);

            }
            if (m != null) {
                pullCustomers.setMode(m);
            }
            dismissSpinnerDialog();
            pullCustomers.stopRefresh();
            pullCustomers.stopLoadMore();
            customerAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Pull gestures from the list: pulling down reloads the first page, and scrolling past the end
     * fetches the next page.
     */
    private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            op = op_refresh;
            refresh();
        }

        @Override
        public void onLoadMore() {
            op = op_load;
            loadMore();
        }
    };

    /**
     * Holder类
     */
    private class ViewHolder extends LinearLayout {

        private TextView name;
        private TextView code;


        public ViewHolder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(
                    R.layout.adapter_customer_on, this);
            name = (TextView) findViewById(R.id.tv_customer_name);
            code = (TextView) findViewById(R.id.tv_customer_code);
        }

        /**
         * 设置各页面空间内容
         *
         * @param customer
         */
        private void setDetails(CustomerInfo customer) {
            name.setText(customer.getName());
            if (!TextUtils.isEmpty(customer.getCode())) {
                code.setText("编号" + customer.getCode());
            }else{
                code.setText("");
            }
        }
    }

    /**
     * Handles three cases. The visit request and the add-customer request can trigger an automatic
     * refresh; the add-customer request and request code 1 can also end this screen with a
     * customer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_VISIT) {
            if (resultCode == 10016) {
                pullCustomers.autoRefresh();
            }

        }else if(requestCode == REQUEST_CODE_VISITING_LIST_REFRESH){

            if(resultCode==90){
               // autoRefresh goes back through the pull listener, so the list shows its refresh
               // state and calls refresh.
               pullCustomers.autoRefresh();
            }

            if(resultCode==RESULT_OK){
                Intent intent = new Intent();
                // Copies the same four extras, with the same keys, that result() writes, so the
                // caller reads one format whichever path ends the screen.
                intent.putExtra("customer_id",data.getStringExtra("customer_id"));
                intent.putExtra("customer_name",data.getStringExtra("customer_name"));
                intent.putExtra("customer_type",data.getStringExtra("customer_type"));
                intent.putExtra("customer_address",data.getStringExtra("customer_address"));

                setResult(RESULT_OK, intent);
                finish();
            }

        }

        // A separate check that runs after the branches above. With request code 1, the returned
        // CustomerInfoContent is passed back through result().
        if (requestCode == 1 && resultCode == RESULT_OK) {

            CustomerInfoContent customerInfoContent = data.getParcelableExtra("customerInfoContent");
            //回传结果并关闭
            result(customerInfoContent);

        }

    }

    /**
     * Presenter start callback. Nothing is shown here.
     */
    @Override
    public void onPreExecute() {


    }

    /**
     * Failure callback for presenter requests. It shows the message and dismisses any spinner.
     */
    @Override
    public void onFailed(String message) {
        showToast(message);
        dismissSpinnerDialog();
    }

    /**
     * Copies three parts of the fetched config into the shared singleton. Its last edit time is
     * sent with later detail requests from the row click.
     */
    @Override
    public void OnLoadCustomerInfoConfigSuccess(CustomerInfoConfig customerInfoConfig) {
        dismissSpinnerDialog();
        //返回配置列表
        CustomerInfoConfig.GetInstance().setCustomFieldConfigList(customerInfoConfig.getCustomFieldConfigList());
        //返回屏蔽的表单项
        CustomerInfoConfig.GetInstance().setFieldForbiddenStatus(customerInfoConfig.getFieldForbiddenStatus());
        //获取lastedittime
        CustomerInfoConfig.GetInstance().setLastEditTime(customerInfoConfig.getLastEditTime());
    }

    /**
     * A loaded detail ends the screen right away with that customer as the result.
     */
    @Override
    public void OnLoadCustomerInfoDetailSuccess(CustomerInfoDetail customerInfoDetail) {
        result(customerInfoDetail.getCustomerInfo());
    }

    /**
     * Writes the four extras under the customer_id, customer_name, customer_type and
     * customer_address keys, sets RESULT_OK and finishes the activity.
     */
    private void result(CustomerInfoContent customerInfoContent) {

        Intent data = new Intent();
        data.putExtra("customer_id", customerInfoContent.getCustomer_id());
        data.putExtra("customer_name", customerInfoContent.getCustomer_name());
        data.putExtra("customer_type", customerInfoContent.getCustomer_type());
        data.putExtra("customer_address", customerInfoContent.getAddress());

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Keeps the returned handle so that onDestroy can unregister it. The flag is set before
     * refresh so the success toast is skipped.
     */
    private void registerRxBus() {
        mBaseBusAction = RefreshCustomerVisitRxBus.listen(new BaseBusCallback<String>() {

            @Override
            public void callback(String instance) {
                isRxBusRefresh = true;
                refresh();
            }
        });

    }

    private void unRegisterRxBus() {
        if (mBaseBusAction != null)
            mBaseBusAction.unregister();
    }

    /**
     * Unregisters from the bus so that later events no longer call refresh on this destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterRxBus();
    }
}
