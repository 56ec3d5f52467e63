/*
 * Lets the user pick a customer-visit template from a searchable, paged list and hands the chosen
 * template back to the calling screen. The pull-to-refresh list drives TemplatePresenter. A
 * refresh runs when the screen opens and when the keyboard's go action is pressed, and it fetches
 * the first page filtered by the trimmed search text. Load-more fetches the next page, keyed by
 * the last item's add time. Both write into the shared templates list that backs the adapter.
 * Tapping a row asks the presenter for the full template, and on success it is serialized to JSON
 * under INTENT_TEMPLATE and returned with RESULT_OK.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.template.TemplateInfo;
import com.vallalor.android.mts.client.biz.template.presenter.TemplatePresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;

public class Activity_Visiting_SelectTemplate extends SimpleActivity implements TemplatePresenter.TemplateView, TemplatePresenter.TemplateSearchView {
    public final static String INTENT_TEMPLATE = "INTENT_TEMPLATE";
    EditText edt_search;

    /**
     * 选择模板
     */
    public static void select(Activity context, int requestCode, String extra) {
        // The caller gets the outcome in its onActivityResult under the same requestCode. The
        // extra string travels under INTENT_RESULT_EXTRA and is read back in onCreate.
        Intent intent = new Intent(context, Activity_Visiting_SelectTemplate.class);
        intent.putExtra("INTENT_RESULT_EXTRA", extra);
        context.startActivityForResult(intent, requestCode);
    }

    TemplatePresenter templatePresenter;
    String extra;
    XListView listView;
    /**
     * Single backing list for the adapter, the row click handler and the load-more cursor. A
     * refresh replaces its contents and a load-more appends, so items stay in the order the pages
     * arrived.
     */
    ArrayList<TemplateInfo> templates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u9009\u62e9\u6a21\u677f");
        setContentView(R.layout.activity_visiting_select_template);
        // Must exist before initViews runs, because autoRefresh in initListView leads to
        // onRefresh, which calls this presenter.
        templatePresenter = new TemplatePresenter(this, this, this);
        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
        initViews();
    }

    private void initViews() {
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(onEditorActionListener);
        listView = (XListView) findViewById(R.id.listView);
        this.initListView();

    }

    private void initListView() {
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        listView.setMode(Mode.REFRESH);
        // Starts the first fetch straight away, so the list fills without the user pulling.
        listView.autoRefresh();
        listView.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions run one ahead of the templates list, so position 1 maps to
            // templates[0].
            TemplateInfo templateInfo = templates.get(position - 1);
            templatePresenter.requireTemplateById(templateInfo.getTemplateId());
        }
    };

    @Override
    public void onPrevFindTemplateById() {
        showSpinnerDialog("\u83b7\u53d6\u6a21\u677f\u4fe1\u606f,\u8bf7\u7a0d\u5019");
    }

    @Override
    public void onFindTemplateByIdError(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onFindTemplateByIdSuccess(Template template) {
        dismissSpinnerDialog();
        // Returns the full Template fetched by id, not the TemplateInfo summary shown in the row.
        result(template);

    }

    private void result(Template template) {
        Intent data = new Intent();
        // The caller must parse this JSON string back into a Template.
        data.putExtra(INTENT_TEMPLATE, G.toJson(template));
        setResult(RESULT_OK, data);
        finish();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            // Each row view is the ViewHolder itself. A recycled convertView is cast back and
            // rebound rather than inflated again.
            if (convertView == null) {
                v = new ViewHolder(Activity_Visiting_SelectTemplate.this);
            } else {
                v = (ViewHolder) convertView;
            }
            v.setDetail(templates.get(position), position);
            return v;
        }
    };

    /*
   * 下拉，上拉
   */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {

            // A refresh always restarts from the first page, using the current trimmed search text
            // and the customer-visit template type.
            templatePresenter.refreshTemplates(edt_search.getText().toString().trim(), Template.TYPE_CUSVISIT);
        }

        @Override
        public void onLoadMore() {
            // With an empty list there is no last add time to page from, so no request is sent.
            if (templates.size() > 0) {
                // The last item's add time is the paging cursor. For example, if the last shown
                // template has add time 1000, the next page is requested with maxTime 1000.
                long maxTime = templates.get(templates.size() - 1).getAddTime();
                templatePresenter.loadMoreTemplates(maxTime, edt_search.getText().toString().trim(), Template.TYPE_CUSVISIT);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPrevRefreshTemplates() {
        showSpinnerDialog("\u8bf7\u6c42\u6a21\u677f\u4fe1\u606f\u4e2d,\u8bf7\u7a0d\u5019");
    }

    @Override
    public void onRefreshTemplatesFailed(String message) {
        // Stops the pull indicator on failure too; otherwise it would stay spinning.
        listView.stopRefresh();
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onRefreshTemplatesSuccess(ArrayList<TemplateInfo> results, boolean hasMore) {
        // Clearing before adding makes a refresh replace the list rather than grow it.
        templates.clear();
        templates.addAll(results);
        // BOTH turns on load-more only while the server reports more pages; otherwise only
        // pull-to-refresh remains.
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopRefresh();
    }

    @Override
    public void onPrevLoadMoreTemplates() {
        showSpinnerDialog("\u8bf7\u6c42\u6a21\u677f\u4fe1\u606f\u4e2d,\u8bf7\u7a0d\u5019");
    }

    @Override
    public void onLoadMoreTemplatesFailed(String message) {
        listView.stopLoadMore();
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onLoadMoreTemplatesSuccess(ArrayList<TemplateInfo> results, boolean hasMore) {
        // No clear here, so the next page is appended after the rows already shown.
        templates.addAll(results);
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopLoadMore();
    }

    private void refreshListView(Mode mode) {
        // The adapter is already set in initListView, so this normally takes the notify branch.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The mode is set after the data update, so the footer state matches the new hasMore
        // value.
        listView.setMode(mode);
    }

    class ViewHolder extends FrameLayout {
        int position;
        TextView txv_name;

        public ViewHolder(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.adapter_createworks_template, this);
            txv_name = (TextView) findViewById(R.id.txv_name);
        }

        public void setDetail(TemplateInfo info, int position) {
            this.position = position;
            txv_name.setText(info.getName());
        }
    }

    /**
     * 编辑框的回车监听
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // 用户点击的是 【前往】 按钮
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Search works by re-running a full refresh with the current text, which resets
                // the list to its first page.
                listView.autoRefresh();
                handled = true;
            }
            return handled;
        }
    };

}
