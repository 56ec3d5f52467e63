/*
 * Screen for starting a new work item, either as one of three plain kinds (text, photo, location)
 * or from a template chosen in a searchable, pageable list, after which the work detail screen
 * opens and this one finishes. CreateWorkPresenter fetches template pages filtered by the search
 * text and answers through the CreateWorkView callbacks, which replace or extend the shared
 * templates list that the adapter draws. TemplatePresenter loads the full template for a tapped
 * row through the TemplateView callbacks. Both presenters are built before initViews, so they
 * already exist when the list's refresh listener fires.
 */
package com.vallalor.android.mts.client.biz.work.ui;

import android.content.Context;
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
import com.vallalor.android.mts.client.biz.work.presenter.CreateWorkPresenter;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.views.utils.ViewUtils;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;

/**
 * 创建单项工作页面
 *
 */
public class Activity_CreateWork extends BaseUIActivity implements CreateWorkPresenter.CreateWorkView, TemplatePresenter.TemplateView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableActionBar();
        setContentView(R.layout.activity_works_create);
        // This activity implements both presenters' view interfaces, so it is passed in to receive
        // their callbacks.
        createWorkPresenter = new CreateWorkPresenter(this, this);
        templatePresenter = new TemplatePresenter(this, this);
        initViews();
    }

    CreateWorkPresenter createWorkPresenter;
    TemplatePresenter templatePresenter;
    private void initViews() {
        txv_return = findViewById(R.id.txv_return);
        ViewUtils.clicks(txv_return, onViewClickListener);
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(onEditorActionListener);
        listView = (XListView) findViewById(R.id.listView);

        view_createworks_text = findViewById(R.id.view_createworks_text);
        view_createworks_photo = findViewById(R.id.view_createworks_photo);
        view_createworks_location = findViewById(R.id.view_createworks_location);
        ViewUtils.clicks(view_createworks_text, onViewClickListener);
        ViewUtils.clicks(view_createworks_photo, onViewClickListener);
        ViewUtils.clicks(view_createworks_location, onViewClickListener);
        initListView();
        // The guide overlay can consume the Back key first; see onBackPressed.
        guideManager.show(R.drawable.guide_new_template);
    }

    View txv_return, view_createworks_photo, view_createworks_text, view_createworks_location;
    EditText edt_search;
    XListView listView;
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the fields set in initViews. Each creation
            // branch calls finish, so this screen leaves the back stack once a work item is
            // started.
            if (v == txv_return) {
                finish();
            } else if (v == view_createworks_text) {
                // 1: text work, 2: photo work, 3: location work
                Activity_UnfinishWorkDetail.startNewSimpleWork(Activity_CreateWork.this, 1);
                finish();
            } else if (v == view_createworks_photo) {
                Activity_UnfinishWorkDetail.startNewSimpleWork(Activity_CreateWork.this, 2);
                finish();
            } else if (v == view_createworks_location) {
                Activity_UnfinishWorkDetail.startNewSimpleWork(Activity_CreateWork.this, 3);
                finish();
            }
        }
    };

    /**
     * Shared by the adapter, refresh (replaces it) and load-more (appends to it). Its last element
     * is the paging cursor.
     */
    ArrayList<TemplateInfo> templates = new ArrayList<>();

    private void initListView() {
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        // Starts with pull-to-refresh only. Load-more is switched on later by Mode.BOTH, and only
        // when a success reports hasMore.
        listView.setMode(Mode.REFRESH);
        listView.autoRefresh();
        listView.setOnItemClickListener(onItemClickListener);
    }


    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // The search text is trimmed, so a blank box sends an empty filter.
            createWorkPresenter.refreshWorkTemplates(edt_search.getText().toString().trim());
        }

        @Override
        public void onLoadMore() {
            // An empty list has no cursor, so no load-more request is sent.
            if (templates.size() > 0) {
                // The cursor is the addTime of the last loaded row. For example, if the 20th row
                // has addTime 1500, then 1500 is sent with the current search text.
                long maxTime = templates.get(templates.size() - 1).getAddTime();
                createWorkPresenter.loadMoreWorkTemplates(maxTime, edt_search.getText().toString().trim());
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions run one ahead of the templates index: the row at position 1 maps to
            // templates.get(0). Only the id is used, and the full template is fetched by it.
            TemplateInfo templateInfo = templates.get(position - 1);
            templatePresenter.requireTemplateById(templateInfo.getTemplateId());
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
            // Ids are just positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is its own holder, so a recycled convertView is cast back and refilled
            // rather than inflated again.
            ViewHolder v;
            if (convertView == null) {
                v = new ViewHolder(Activity_CreateWork.this);
            } else {
                v = (ViewHolder) convertView;
            }
            v.setDetail(templates.get(position), position);
            return v;
        }
    };

    /**
     * Row view that inflates the template row layout into itself and keeps its name TextView for
     * reuse.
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


    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's Go action reruns the search: autoRefresh triggers onRefresh with
            // the current text. Other actions return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                listView.autoRefresh();
                return true;
            }
            return false;
        }
    };

    private void startTemplateWorkDetailsActivity(Template template) {
        // The screen finishes after launching, so going back skips this chooser.
        Activity_UnfinishWorkDetail.start(this, template, null);
        finish();
    }

    @Override
    public void onPrevFindTemplateById() {
        // Pairs with the dismiss in both the error and the success callbacks below.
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
        startTemplateWorkDetailsActivity(template);
    }

    private void refreshListView(Mode mode) {
        // Attaches the adapter if the list has none, otherwise tells it to redraw from templates.
        // The mode then decides whether load-more is offered.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setMode(mode);
    }

    @Override
    public void onBackPressed() {
        if (!guideManager.onBackPressed()) {
            super.onBackPressed();
            // Passing 0, 0 turns off the exit animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPrevRefreshTemplates() {
        showSpinnerDialog("请求模板信息中,请稍候");
    }

    @Override
    public void onRefreshTemplatesTimeout() {
        // Timeout, no network and error all stop the refresh indicator, drop the spinner and show
        // a toast, and the rows already shown stay as they were.
        listView.stopRefresh();
        dismissSpinnerDialog();
        showToast(getResources().getString(R.string.tips_timeout_network));
    }

    @Override
    public void onRefreshTemplatesUnavaliableNetwork() {
        listView.stopRefresh();
        dismissSpinnerDialog();
        showToast(getResources().getString(R.string.tips_unavaliable_network));
    }

    @Override
    public void onRefreshTemplatesError(String message) {
        listView.stopRefresh();
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onRefreshTemplatesSuccess(ArrayList<TemplateInfo> results, boolean hasMore) {
        // Clear before addAll, so a refresh (including a new search) replaces the rows instead of
        // adding to them. hasMore picks BOTH to allow load-more, otherwise REFRESH only.
        this.templates.clear();
        this.templates.addAll(results);
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopRefresh();
    }

    @Override
    public void onPrevLoadMoreTemplates() {
        showSpinnerDialog("请求模板信息中,请稍候");
    }

    @Override
    public void onLoadMoreTemplatesTimeout() {
        // Load-more failures stop only the load-more indicator and keep the rows already loaded.
        listView.stopLoadMore();
        dismissSpinnerDialog();
        showToast(getResources().getString(R.string.tips_timeout_network));
    }

    @Override
    public void onLoadMoreTemplatesUnavaliableNetwork() {
        listView.stopLoadMore();
        dismissSpinnerDialog();
        showToast(getResources().getString(R.string.tips_unavaliable_network));
    }

    @Override
    public void onLoadMoreTemplatesError(String message) {
        listView.stopLoadMore();
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onLoadMoreTemplatesSuccess(ArrayList<TemplateInfo> results, boolean hasMore) {
        // Appends without clearing. For example, 20 rows plus a page of 20 makes 40, and the next
        // cursor is the 40th row's addTime.
        this.templates.addAll(results);
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopLoadMore();
    }
}
