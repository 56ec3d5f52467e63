/*
 * Lets the user start a new work item in one of two ways: as a plain text, photo or location work,
 * or from a server template picked in a searchable pull-to-refresh list. CreateWorkPresenter fills
 * the shared templates list page by page through the refresh and load-more callbacks, and the
 * anonymous adapter reads that list directly. Tapping a row asks TemplatePresenter for the full
 * template, and its success callback opens the work detail screen and finishes this one. The photo
 * and location entries first call requestPermission, while the overridden doTakePicture,
 * doRWSDcard and doLocation hooks carry the flow on. The inspection flag read in initData is
 * passed on with every detail launch.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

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
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;

import rx.Subscription;

public class Activity_CreateWork extends SimpleActivity implements CreateWorkPresenter.CreateWorkView, TemplatePresenter.TemplateView {

    /**
     * Both presenters are built in onCreate with this activity as both context and view, so their
     * callbacks land on the overrides below.
     */
    CreateWorkPresenter createWorkPresenter;
    TemplatePresenter templatePresenter;

    View txv_return;
    View view_createworks_text;
    View view_createworks_photo;
    View view_createworks_location;
    EditText edt_search;

    XListView listView;
    /**
     * Filled from the intent extra "INTENT_FRAGMENT_BOOLEAN" and only read when a detail screen is
     * launched, so it being set after initViews does no harm.
     */
    private boolean isInspectionAddWork = false;
    /**
     * Holds only the return button's click subscription, which onDestroy releases.
     */
    private Subscription mSubscription;
    /**
     * One shared listener that picks its action by comparing the clicked view by identity against
     * the stored fields, so those fields must be assigned before the clicks are bound.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == txv_return) {
                finish();
            } else if (v == view_createworks_text) {
                // Kind 1 is the text work. Photo and location reach the same call with kinds 2 and
                // 3 through the permission hooks, and finish() keeps back navigation from landing
                // on this chooser again.
                Activity_UnfinishWorkDetail.startNewSimpleWork(Activity_CreateWork.this, 1, isInspectionAddWork);
                finish();
            } else if (v == view_createworks_photo) {
                // The photo path needs two steps: this request first, then doTakePicture asks for
                // SD card access before the detail screen opens.
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            } else if (v == view_createworks_location) {
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableActionBar();
        setContentView(R.layout.activity_works_create);
        createWorkPresenter = new CreateWorkPresenter(this, this);
        templatePresenter = new TemplatePresenter(this, this);
        initViews();
        initData();
    }


    private void initViews() {

        txv_return = findViewById(R.id.txv_return);
        mSubscription = ViewUtils.clicks(txv_return, onViewClickListener);
        edt_search = (EditText) findViewById(R.id.edt_search);
        // Submitting the search field with the GO action restarts the list refresh, and the
        // refresh reads the trimmed search text.
        edt_search.setOnEditorActionListener(onEditorActionListener);
        listView = (XListView) findViewById(R.id.listView);

        view_createworks_text = findViewById(R.id.view_createworks_text);
        view_createworks_photo = findViewById(R.id.view_createworks_photo);
        view_createworks_location = findViewById(R.id.view_createworks_location);

        ViewUtils.clicks(view_createworks_text, onViewClickListener);
        ViewUtils.clicks(view_createworks_photo, onViewClickListener);
        ViewUtils.clicks(view_createworks_location, onViewClickListener);
        initListView();
        // The guide overlay gets first claim on the back key in onBackPressed.
        guideManager.show(R.drawable.guide_new_template);
    }

    private void initData() {
        isInspectionAddWork = getIntent().getBooleanExtra("INTENT_FRAGMENT_BOOLEAN", false);
    }

    private void initListView() {
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        listView.setMode(Mode.REFRESH);
        // The first page of templates is requested as soon as the screen opens, using whatever
        // text is in the search field, which is normally empty.
        listView.autoRefresh();
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void startTemplateWorkDetailsActivity(Template template) {
        // The ternary just passes the inspection flag through unchanged.
        Activity_UnfinishWorkDetail.start(this, template, null, isInspectionAddWork ? true : false, false);
        finish();
    }

    @Override
    //--------------------------------获取模板详情内容----------------------------------
    public void onPrevFindTemplateById() {
        // The spinner stays up until the error or success callback dismisses it.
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
        // Opening the detail screen also finishes this activity.
        startTemplateWorkDetailsActivity(template);
    }

    /**
     * Shared state between the presenter callbacks and the adapter. A refresh replaces its
     * contents, a load-more appends, and the last element supplies the paging cursor.
     */
    ArrayList<TemplateInfo> templates = new ArrayList<TemplateInfo>();
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            createWorkPresenter.refreshWorkTemplates(edt_search.getText().toString().trim());
        }

        @Override
        public void onLoadMore() {
            // With an empty list there is no cursor, so no load-more request is made.
            if (templates.size() > 0) {
                // The next page is keyed on the add time of the last shown template. For example,
                // if the last row's add time is 500, the request passes 500 together with the same
                // trimmed search text.
                long maxTime = templates.get(templates.size() - 1).getAddTime();
                createWorkPresenter.loadMoreWorkTemplates(maxTime, edt_search.getText().toString().trim());
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition is used instead of templates.get(position) because the list view
            // may add header or footer rows that shift positions. Those rows give null and are
            // skipped.
            TemplateInfo templateInfo = (TemplateInfo) parent.getItemAtPosition(position);
            if (templateInfo != null) {
                templatePresenter.requireTemplateById(templateInfo.getTemplateId());
            }
        }
    };

    /**
     * The adapter is already set in initListView, so normally this just notifies it. The mode
     * decides whether pulling up to load more is enabled.
     */
    private void refreshListView(Mode mode) {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setMode(mode);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs only if the guide did not consume the key.
        if (!guideManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    //--------------------------------刷新模板列表----------------------------------
    @Override
    public void onPrevRefreshTemplates() {
        showSpinnerDialog("请求模板信息中,请稍候");
    }

    @Override
    public void onRefreshTemplatesTimeout() {
        // Each refresh failure follows the same steps: stop the pull indicator, drop the spinner
        // and show a toast.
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
        // Clearing and refilling keeps the same list object that the adapter and the load-more
        // cursor read.
        templates.clear();
        templates.addAll(results);
        // When hasMore is true, BOTH enables pull-up loading. Otherwise only pull-down refresh
        // stays on.
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopRefresh();
        // The last-refresh time is updated only after a successful refresh, not after a load-more.
        listView.setRefreshTime(DateUtil.getTime());
    }

    //--------------------------------加载更多模板列表-----------------------------------
    @Override
    public void onPrevLoadMoreTemplates() {
        showSpinnerDialog("请求模板信息中,请稍候");
    }

    @Override
    public void onLoadMoreTemplatesTimeout() {
        // Load-more failures stop the load-more indicator rather than the refresh one.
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
        // New results are appended as they come, with no check for duplicates.
        templates.addAll(results);
        refreshListView(hasMore ? Mode.BOTH : Mode.REFRESH);
        dismissSpinnerDialog();
        listView.stopLoadMore();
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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is itself the ViewHolder, so a recycled convertView is cast straight
            // back.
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
     * A row view that inflates its layout into itself and keeps the name text view for rebinding.
     */
    class ViewHolder extends FrameLayout {

        int position;
        TextView txv_name;

        public ViewHolder(Context context) {
            super(context);
            Activity_CreateWork.this.getLayoutInflater().inflate(R.layout.adapter_createworks_template, this);

            txv_name = (TextView) findViewById(R.id.txv_name);
        }

        public void setDetail(TemplateInfo templateInfo, int position) {
            this.position = position;

            txv_name.setText(templateInfo.getName());
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the GO action is consumed by returning true; every other action falls through
            // to the default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                listView.autoRefresh();
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard avoids unsubscribing a subscription that is missing or already released.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void doTakePicture() {
        // This is the second step of the photo path, which asks for SD card read and write access.
        requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
    }


    @Override
    public void doRWSDcard() {
        // Kind 2 is the photo work.
        Activity_UnfinishWorkDetail.startNewSimpleWork(Activity_CreateWork.this, 2, isInspectionAddWork);
        finish();
    }

    @Override
    public void doLocation() {
        // Kind 3 is the location work.
        Activity_UnfinishWorkDetail.startNewSimpleWork(Activity_CreateWork.this, 3, isInspectionAddWork);
        finish();
    }
}
