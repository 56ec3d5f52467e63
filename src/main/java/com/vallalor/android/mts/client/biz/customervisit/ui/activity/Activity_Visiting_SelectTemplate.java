/*
 * Lets the user pick a customer-visit template and returns it to the caller. select opens this
 * screen for a result. The list is filled through TemplatePresenter: refresh replaces the rows,
 * and load-more appends the next page, using the last row's add time as the cursor. Tapping a row
 * fetches the full template by id; on success the activity finishes with RESULT_OK and the
 * template as JSON under INTENT_TEMPLATE. Spinner dialogs are shown before each request and
 * dismissed in its success or failure callback.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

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

/**
 * 选择拜访模板页面
 */
public class Activity_Visiting_SelectTemplate extends SimpleActivity implements TemplatePresenter.TemplateView,
        TemplatePresenter.TemplateSearchView {

    public static final String INTENT_TEMPLATE = "INTENT_TEMPLATE";

    EditText edt_search;
    String extra;
    XListView listView;
    TemplatePresenter templatePresenter;
    ArrayList<TemplateInfo> templates = new ArrayList<>();

    public static void select(Activity activity, int requestCode, String extra) {
        Intent intent = new Intent(activity, Activity_Visiting_SelectTemplate.class);
        intent.putExtra("INTENT_RESULT_EXTRA", extra);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择模板");
        setContentView(R.layout.activity_visiting_select_template);

        // The activity implements both presenter view interfaces, and the callbacks below receive
        // its results.
        templatePresenter = new TemplatePresenter(this, this, this);

        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");

        initViews();
    }

    private void initViews() {
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(onEditorActionListener);

        listView = (XListView) findViewById(R.id.listView);

        initListView();
    }

    private void initListView() {
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        listView.setMode(Mode.REFRESH);
        listView.autoRefresh();
        listView.setOnItemClickListener(onItemClickListener);
        System.out.println();
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh always asks for customer-visit templates, filtered by the trimmed search
            // text.
            templatePresenter.refreshTemplates(edt_search.getText().toString().trim(), Template.TYPE_CUSVISIT);
        }

        @Override
        public void onLoadMore() {
            // With an empty list there is no cursor, so no load-more request is sent.
            if (templates.size() > 0) {
                //以最后一条的添加时间作为分页依据
                long maxTime = templates.get(templates.size() - 1).getAddTime();
                templatePresenter.loadMoreTemplates(maxTime, edt_search.getText().toString().trim(), Template.TYPE_CUSVISIT);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TemplateInfo templateInfo = (TemplateInfo) parent.getItemAtPosition(position);
            // Only the template id is in the list row, so the full template is fetched before it
            // is returned.
            if (templateInfo != null) {
                templatePresenter.requireTemplateById(templateInfo.getTemplateId());
            }
        }
    };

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
            // Row ids are just positions and are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(Activity_Visiting_SelectTemplate.this);
            } else {
                // The cast holds because every row this adapter creates is a ViewHolder.
                holder = (ViewHolder) convertView;
            }
            holder.setDetail(templates.get(position), position);
            return holder;
        }
    };

    /**
     * 软键盘点击"前往"时刷新列表
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's Go action starts a new search; other actions are left to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                listView.autoRefresh();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onPrevFindTemplateById() {
        showSpinnerDialog("获取模板信息,请稍候");
    }

    @Override
    public void onFindTemplateByIdError(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onFindTemplateByIdSuccess(Template template) {
        dismissSpinnerDialog();
        result(template);
    }

    private void result(Template template) {
        Intent data = new Intent();
        // The template travels as a JSON string, so the caller must parse it back from this extra.
        data.putExtra(INTENT_TEMPLATE, G.toJson(template));
        setResult(RESULT_OK, data);
        finish();
    }

    private void refreshListView(Mode mode) {
        // Attaches the adapter if none is set, otherwise notifies it of new data; the mode then
        // allows load-more only when the server reported more pages.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setMode(mode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero resources turn off the transition animation for leaving this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPrevRefreshTemplates() {
        showSpinnerDialog("请求模板信息中,请稍候");
    }

    @Override
    public void onRefreshTemplatesFailed(String message) {
        listView.stopRefresh();
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onRefreshTemplatesSuccess(ArrayList<TemplateInfo> results, boolean hasMore) {
        // A refresh replaces all rows, while load-more success appends to them.
        templates.clear();
        templates.addAll(results);
        // hasMore selects BOTH, which also allows loading more; otherwise the list goes back to
        // REFRESH only.
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopRefresh();
    }

    @Override
    public void onPrevLoadMoreTemplates() {
        showSpinnerDialog("请求模板信息中,请稍候");
    }

    @Override
    public void onLoadMoreTemplatesFailed(String message) {
        listView.stopLoadMore();
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onLoadMoreTemplatesSuccess(ArrayList<TemplateInfo> results, boolean hasMore) {
        templates.addAll(results);
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopLoadMore();
    }

    /**
     * Each row is its own holder: a FrameLayout that inflates the row layout once and keeps its
     * name TextView.
     */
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
}
