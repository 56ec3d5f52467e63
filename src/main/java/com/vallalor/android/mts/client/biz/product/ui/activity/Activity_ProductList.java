/*
 * Shows distribution records as a paged pull list of LIMIT rows per request, fetched through
 * ProductPresenter. A pull-down refresh asks for the first page with a zero time, while load-more
 * passes the create time of the last row received, and the op field tells the shared success
 * callback whether to replace the adapter or append to it. Each list load also fetches the
 * distribution config, which is handed to Activity_ProductReport when creating a new record or
 * opening a tapped one. A RESULT_OK return for REPORT_REQUEST_CODE reloads the first page.
 */
package com.vallalor.android.mts.client.biz.product.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.product.model.bean.Distribution;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionDetial;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionSetting;
import com.vallalor.android.mts.client.biz.product.presenter.ProductPresenter;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_WorkTaskList;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 铺货界面
 */
public class Activity_ProductList extends SimpleActivity implements
        ProductPresenter.OnLoadProductList, ProductPresenter.OnLoadProductConfig, ProductPresenter.OnLoadProductDetial {

    private ProductPresenter productPresenter;

    /**
     * Holds only the page most recently received, since each success callback replaces it rather
     * than adding to it.
     */
    private ArrayList<Distribution> mDistributionLists;

    /**
     * Request code checked in onActivityResult; only a RESULT_OK return with this code triggers a
     * reload.
     */
    public static final int REPORT_REQUEST_CODE = 2017;

    private Distribution mDistribution;

    private DistributionSetting mDistributionSetting;

    /**
     * 表示操作类型，有刷新（1）和加载更多（2）
     */
    private int op = op_refresh;

    private static final int op_refresh = 1;

    private static final int op_load = 2;

    /**
     * Rows asked for per request; a page shorter than this also marks the end of the data.
     */
    private static final int LIMIT = 20;

    /**
     * True until the first onStart has run; later starts only redraw the current rows.
     */
    private boolean isFirst = true;

    /**
     * Opens this screen with a push-left animation and the refresh flag set.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, Activity_ProductList.class);
        intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    private ProductAdapter adapter;

    private ExtendXListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        initView();
        initPull();
        // Starts the first load as soon as the views are set up.
        listView.autoRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is removed after use, so a later onStart of the same Intent does not read it
        // again.
        if (getIntent().getBooleanExtra("INTENT_DATA_SHOULDREFRESH", false)) {
            isFirst = true;
            getIntent().removeExtra("INTENT_DATA_SHOULDREFRESH");
        }

        if (isFirst) {
            isFirst = false;
        } else {
            // Returning to the screen redraws the existing rows without a new request.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a loading spinner from staying up while the screen is paused.
        dismissSpinnerDialog();
    }

    private void initView() {
        productPresenter = new ProductPresenter(this, this, this, this);
        setTitle("铺货记录");
        setRightButton("新建", onRightButtomClickListener);
        // Starts with no data; the first refresh replaces this adapter with one built from the
        // loaded page.
        adapter = new ProductAdapter(this, null);
    }

    private void initPull() {
        listView = (ExtendXListView) findViewById(R.id.pull_main);
        // Mode.BOTH lets the user pull to refresh as well as to load more.
        listView.setEmptyView(true);
        listView.setMode(Mode.BOTH);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    private View.OnClickListener onRightButtomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing true and no detail opens the report screen for a new record.
            Activity_ProductReport.startToActivityProductReport(Activity_ProductList.this, mDistributionSetting, true, mDistribution, null);
        }
    };

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            op = op_refresh;
            // A time of 0 asks for the first page.
            productPresenter.getDistributionList(LIMIT, 0L);
        }

        @Override
        public void onLoadMore() {
            op = op_load;
            loadMore();
        }
    };

    private void loadMore() {
        // The cursor is the create time of the last row of the last page received, e.g. after a
        // 20-row refresh it is the 20th row's time; with no rows it stays 0, the same as a
        // refresh.
        long lastCreateTime = 0;
        if (adapter != null && adapter.getCount() > 0
                && mDistributionLists != null) {
            lastCreateTime = mDistributionLists.get(mDistributionLists.size() - 1).getCreateTime();
        }
        productPresenter.getDistributionList(LIMIT, lastCreateTime);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The tapped record is kept so the detail callback can send it to the report screen
            // with its detail.
            mDistribution = (Distribution) adapterView.getItemAtPosition(position);
            productPresenter.getDistributionDetails(mDistribution.getDisributionId());
        }
    };

    /**
     * Each row shows the customer name, both SKU counts and the formatted create time.
     */
    private class ProductAdapter extends QuickAdapter<Distribution> {
        private ProductAdapter(Context context, List<Distribution> data) {
            super(context, R.layout.adapter_product_masterlist, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, Distribution item) {
            helper.setText(R.id.txv_name, item.getCustomerName());
            helper.setText(R.id.txv_thisProductNum, "本品进店sku数" + item.getThisProductNum());
            helper.setText(R.id.txv_competitorNum, "竞品进店sku数" + item.getCompetitorNum());
            helper.setText(R.id.tvt_work_transfer ,DateUtil.getTimeFormat(item.getCreateTime()) + "创建");
        }
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onFailed(String msg) {
        // Both pull indicators are stopped before the error toast, whichever request failed.
        requireFinished();
        dismissSpinnerDialog();
        showToast(msg);
    }

    @Override
    public void loadProductListsuccess(ArrayList<Distribution> result) {
        dismissSpinnerDialog();
        mDistributionLists = result;
        listView.stopRefreshSuccess(result);
        // The config is fetched again after each list load, so mDistributionSetting follows the
        // latest list request.
        productPresenter.getDistributionConfig();
        if (mDistributionLists != null) {
            // A page shorter than LIMIT, e.g. 12 of 20, leaves only refresh enabled; a full page
            // keeps load-more on.
            if (mDistributionLists.size() < LIMIT) {
                listView.setMode(Mode.REFRESH);
            } else {
                listView.setMode(Mode.BOTH);
            }
        }
        // A refresh builds a new adapter for the page, while a load appends the page to the rows
        // already shown.
        if (op == op_refresh) {
            adapter = new ProductAdapter(this, mDistributionLists);
            listView.setAdapter(adapter);
        } else if (op == op_load) {
            adapter.addAll(mDistributionLists);
        }
        requireFinished();
    }

    @Override
    public void loadProductConfigsuccess(DistributionSetting result) {
        dismissSpinnerDialog();
        mDistributionSetting = result;
    }

    private void requireFinished() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void loadProductDetialsuccess(DistributionDetial result) {
        // Passing false and the loaded detail opens the report screen for the tapped record.
        Activity_ProductReport.startToActivityProductReport(this, mDistributionSetting, false, mDistribution, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful report return the list reloads from the first page with op set to
        // refresh, so the new adapter replaces the old rows.
        if (requestCode == REPORT_REQUEST_CODE && resultCode == RESULT_OK) {
            op = op_refresh;
            productPresenter.getDistributionList(LIMIT, 0L);
        }
    }
}
