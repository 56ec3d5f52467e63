/*
 * Customer search screen. Pressing the keyboard's search key sends the trimmed query to
 * SearchCustomerPresenter, which reports back through the CustomerSearchView callbacks implemented
 * below. Results are copied into customerResults, and the anonymous BaseAdapter reads that same
 * list for its rows. Tapping a row starts a GetCustomerDetailThread for that customer's id; its
 * listener shows a spinner and, on success, opens TabActivity_CustomerDetail with the customer as
 * JSON. onCreate must run initViews before initListView, because initListView uses the listView
 * that initViews looks up.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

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
import com.vallalor.android.mts.client.biz.customervisit.presenter.SearchCustomerPresenter;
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

public class Activity_CustomerSearch_On extends SimpleActivity implements SearchCustomerPresenter.CustomerSearchView {

    private EditText edt_search;
    private ImageView img_clear;
    private TextView tv_cancel;
    private XListView listView;
    private TextView tv_no_data;
    /**
     * Shared by the adapter, the row-click range check and the clear button. It is created in
     * initListView, so every callback that touches it relies on onCreate having finished.
     */
    private List<Customer> customerResults;
    private LinearLayout footerDivider;
    private SearchCustomerPresenter searchCustomerPresenter;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is reduced by one before indexing customerResults, and any shifted
            // position outside the list is ignored. With 3 results, position 1 selects item 0,
            // while position 0 or position 4 returns without a request.
            if (position - 1 < 0 || position - 1 >= customerResults.size()) {
                return;
            }
            Customer clickedCustomer = (Customer) adapter.getItem(position - 1);
            getCustomerDetail(clickedCustomer.getId());
        }
    };

    /**
     * Every outcome callback except onPrev first dismisses the spinner that onPrev opened, so the
     * dialog closes whichever way the request ends.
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
            // When the detail request reports an update, the version dialog opens instead of the
            // detail screen.
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_CustomerSearch_On.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetCustomerDetailResponse response) {
            dismissSpinnerDialog();
            // A null response, or a response with no inner payload, counts as a failure and no
            // screen is opened.
            if (response == null || response.getResponse() == null) {
                showToast("获取数据失败");
                return;
            }

            Customer customer = response.getResponse().getCustomer();
            Intent i = new Intent();
            i.setClass(Activity_CustomerSearch_On.this, TabActivity_CustomerDetail.class);
            // The customer is passed as a JSON string under the INTENT_CUSTOMERINFO key, and the
            // receiving screen has to read that same key.
            i.putExtra("INTENT_CUSTOMERINFO", G.toJson(customer));
            startActivity(i);
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action runs a query. Returning true consumes it, and any other
            // action returns false so the default handling still runs. Surrounding spaces are
            // trimmed, so " abc " is sent as "abc".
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
            // The clear icon shows only while there is text. INVISIBLE rather than GONE keeps the
            // icon's space in the layout, so the field does not shift.
            if (!TextUtils.isEmpty(edt_search.getText().toString())) {
                img_clear.setVisibility(View.VISIBLE);
            } else {
                img_clear.setVisibility(View.INVISIBLE);
            }
        }
    };

    public View.OnClickListener onViewClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Clearing empties the text and the results, detaches the footer divider, refreshes
            // the adapter, restores the hint and reopens the soft keyboard on the field.
            if (v == img_clear) {
                edt_search.setText("");
                customerResults.clear();
                listView.removeFooterView(footerDivider);
                refreshListView();
                edt_search.setHint(MTSUtils.menuCustom("请输入客户名称或编码", Activity_CustomerSearch_On.this));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_search, 0);
            } else if (v == tv_cancel) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableActionBar();
        setContentView(R.layout.activity_search_customer_on);
        // The activity is passed both as the Context and as the view that receives search
        // callbacks.
        searchCustomerPresenter = new SearchCustomerPresenter(this, this);

        initViews();
        initListView();
    }

    private void initListView() {
        listView.setOnItemClickListener(onItemClickListener);
        customerResults = new ArrayList<>();
        customerResults.clear();
        // The footer is inflated with no parent and added once here, so it sits below the rows
        // until the clear button removes it.
        footerDivider =  (LinearLayout) getLayoutInflater().inflate(R.layout.listview_footer_divider, null);
        listView.addFooterView(footerDivider);
    }

    private void initViews() {
        //初始化控件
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

    private void getCustomerDetail(String customerId) {

        // Each tap starts a new thread, and its outcome arrives only through
        // getCustomerDetailListener.
        GetCustomerDetailThread getCustomerDetailThread = new GetCustomerDetailThread(Activity_CustomerSearch_On.this,
                customerId, getCustomerDetailListener);
        getCustomerDetailThread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //去掉activity切换时的效果
        overridePendingTransition(0, 0);
    }

    private void refreshListView() {
        // The adapter is attached on the first refresh and only notified after that.
        // setMode(Mode.DISABLED) is applied on every refresh.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setMode(Mode.DISABLED);
    }

    @Override
    public void onPrevFindCustomer() {
        showSpinnerDialog("搜索信息中...");
    }

    @Override
    public void onFindCustomerSucess(ArrayList<Customer> results) {
        dismissSpinnerDialog();
        // An empty result only swaps the list for the no-data text. customerResults keeps the
        // previous results.
        if (results.size() == 0) {
            listView.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            // The list is refilled in place, so the adapter and the click listener see the new
            // results through the same field.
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
        listView.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatable() {
        dismissSpinnerDialog();
        Intent intent = new Intent(this, Activity_VersionDialog.class);
        startActivity(intent);
    }

    /**
     * The row view is itself the holder: a FrameLayout that inflates adapter_customer_on into
     * itself. This lets getView cast a recycled convertView straight back to ViewHolder.
     */
    private class ViewHolder extends FrameLayout {

        private TextView tv_customer_name;
        private TextView tv_customer_code;

        public ViewHolder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.adapter_customer_on, this);

            tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
            tv_customer_code = (TextView) findViewById(R.id.tv_customer_code);
        }

        private void setDetails(Customer customer) {
            tv_customer_name.setText(customer.getName());
            // A non-empty code is shown after a label. An empty code writes an empty string, so a
            // recycled row does not keep the previous customer's code.
            if (!TextUtils.isEmpty(customer.getCode())) {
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

            // The row position doubles as the item id, so ids are not stable across searches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder v;
            // A new row is built only when the list has nothing to recycle. Otherwise the recycled
            // row is reused and refilled.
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

}
