/*
 * Shows a paged list of work reports that match search criteria passed in the launching intent: a
 * name, a two-element time range, JSON-encoded tags and locally stored reply counts. onCreate
 * writes the criteria into a header, sets up the pull list and requests the first page through
 * loadMore. Every page reaches the shared listener, which posts a NotifyDataSetChangedRunable to
 * the handler; that runnable appends the results to workResults and sets the list mode.
 * Pull-to-refresh clears workResults and requests again with 0 where loadMore passes the last
 * item's edit time. Tapping a row first gets the template, then the work result, each locally or
 * from the server, and then opens Activity_HistoryWorkDetail.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.TemplateInterface;
import com.vallalor.android.mts.client.biz.Interface.WorkResultFinishInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TemplateImp;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultFinishImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetailListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetailThread;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResultByIdListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResultByIdResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResultByIdThread;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchListener;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchResponse;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchResults;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchResultsThread;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 工作搜索列表
 */
public class Activity_WorkSearchList extends SimpleActivity {

    /**
     * Values written to op so it records whether the last pull action was a refresh or a
     * load-more.
     */
    private static final int op_refresh = 1;
    private static final int op_load = 2;
    /**
     * Set by Activity_WorkSearchList$$ViewBinder.bindToTarget. This icon sits beside a reply count
     * when isHasNewReply returns false.
     */
    @BindDrawable(R.drawable.img_reply)
    Drawable replyDrawable;
    /**
     * Set by the same binder. This icon is used when isHasNewReply returns true.
     */
    @BindDrawable(R.drawable.img_reply_new)
    Drawable replyDrawableNew;
    /**
     * Backing list for the adapter. NotifyDataSetChangedRunable appends to it and onRefresh clears
     * it, so its order is the order in which pages arrived. Its last element supplies loadMore's
     * cursor.
     */
    List<WorkResult> workResults = new ArrayList<WorkResult>();
    /**
     * Page size sent with each request. A page smaller than this switches the list to refresh-only
     * mode, which ends load-more.
     */
    private static final int LIMIT = 20;
    private XListView pull_main;
    private View txv_nodata;
    /**
     * Created with the looper of the thread that initialises this class. It carries the UI updates
     * and the delayed list refresh that the request callbacks post.
     */
    private static final Handler handler = new Handler();
    /**
     * The latest request thread. Every new request replaces it, and onPause cancels it.
     */
    PostWorkSearchResultsThread postWorkSearchResultsThread;
    private View viewReload;
    String name;
    /**
     * Two-element range read from the intent. Index 0 is the start and index 1 the end, in
     * milliseconds, and 0 means that side is unbounded, as onCreate's header text shows.
     */
    long[] time;
    /**
     * Selected tags decoded from the JSON extra. The field stays null when the extra is empty, and
     * it is passed unchanged to every search request.
     */
    ArrayList<WorkFlowTag> tags;
    TagsView tagview;
    /**
     * Reply counts recorded locally for each work id. isHasNewReply compares them with the counts
     * from the server.
     */
    ArrayList<WorkReplyLocal> workReplyList;
    TextView txv_name;
    TextView txv_time;
    TextView txv_result;
    TemplateInterface templateImp;
    WorkResultFinishInterface workResultImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksearch_list);
        setTitle("搜索上报记录");
        viewReload = findViewById(R.id.view_reload);
        templateImp = new TemplateImp(Activity_WorkSearchList.this);
        workResultImp = new WorkResultFinishImp(Activity_WorkSearchList.this);
        txv_nodata = findViewById(R.id.txv_nodata);
        workReplyList = getIntent().getParcelableArrayListExtra("workReplyList");
        name = getIntent().getStringExtra("name");
        time = getIntent().getLongArrayExtra("time");
        tagview = (TagsView) findViewById(R.id.tagview);
        //选定标签
        String json_selectedTags = getIntent().getStringExtra("selectedTagIds");
        // The tags are decoded only when the extra is non-empty; otherwise tags stays null and the
        // header tag strip below is hidden.
        if (!TextUtils.isEmpty(json_selectedTags)) {
            tags = G.fromJson(json_selectedTags, new TypeToken<ArrayList<WorkFlowTag>>() {
            });
        }

        if (tags != null && tags.size() > 0) {
            tagview.setTags(tags, null, false, false);
        } else {
            tagview.setVisibility(View.GONE);
        }
        txv_name = (TextView) findViewById(R.id.txv_name);
        txv_time = (TextView) findViewById(R.id.txv_Time);
        txv_result = (TextView) findViewById(R.id.txv_result);
        if (name != null && !TextUtils.isEmpty(name)) {
            txv_name.setText(name);
        }
        Log.i("Activity_WorkSearchList", name + time[0] + time[1]);
        if (name == null || TextUtils.isEmpty(name)) {
            txv_name.setText("工作名称不限");
        }
        // Builds the time label. The start date always shows 00:00 and the end date 23:59, so
        // whole days are displayed. For example, {0, t} gives the unbounded-start text followed by
        // t's date and 23:59. When both values are 0, the all-time text is shown.
        if (time[0] == 0 && time[1] != 0) {
            txv_time.setText("开始时间不限" + " - " + DateUtil.Date2String(new Date(time[1]), "yyyy-MM-dd") + " 23:59");
        } else if (time[0] != 0 && time[1] == 0) {
            txv_time.setText(DateUtil.Date2String(new Date(time[0]), "yyyy-MM-dd") + " 00:00" + " - 结束时间不限");
        } else if (time[1] != 0 && time[0] != 0) {
            txv_time.setText(DateUtil.Date2String(new Date(time[0]), "yyyy-MM-dd") + " 00:00" + " - " + DateUtil.Date2String(new Date(time[1]), "yyyy-MM-dd") + " 23:59");
        } else {
            txv_time.setText("全部时间");
        }
        // initPull assigns pull_main, which the response handling uses, so it has to run before
        // the first request is sent.
        initPull();
        // workResults is still empty here, so loadMore sends cursor 0 and fetches the first page.
        loadMore();
    }

    private void initPull() {
        pull_main = (XListView) findViewById(R.id.pull_main);
        // The list starts in refresh-only mode. Load-more becomes available only after a full page
        // arrives (see onSuccess).
        pull_main.setMode(Mode.REFRESH);
        pull_main.setBackgroundColor(UIUtils.getColor(this, R.color.main_bg));
        pull_main.setXListViewListener(xlListViewListener);
        pull_main.setAdapter(adapter);
        pull_main.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume does not restart the cancelled search. Only a pull-to-refresh or the reload
        // button starts a new one.
        if (postWorkSearchResultsThread != null)
            postWorkSearchResultsThread.cancel();
        dismissSpinnerDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The reload view is shown only when a network failure or timeout leaves the list empty. Its
     * button repeats the first-page request with 0 as the cursor and then hides the view. Each
     * call replaces the previous click listener, so listeners do not pile up.
     */
    private void setReloadView(boolean isVisible) {
        if (isVisible) {
            viewReload.setVisibility(View.VISIBLE);
            Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postWorkSearchResultsThread = new PostWorkSearchResultsThread(Activity_WorkSearchList.this, LIMIT, 0, 0, name,
                            time[0], time[1], tags, listener);
                    postWorkSearchResultsThread.start();
                    viewReload.setVisibility(View.GONE);
                }
            });
        } else {
            viewReload.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter reads workResults directly, so every change to that list must be followed by
     * notifyDataSetChanged on the handler's thread.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int positon, View view, ViewGroup viewGroup) {
            // ViewHolder is itself the row view, so a recycled view is cast back and rebound
            // instead of being looked up through a tag.
            ViewHolder v;
            if (view == null)
                v = new ViewHolder(Activity_WorkSearchList.this);
            else
                v = (ViewHolder) view;

            v.setDetail(workResults.get(positon), positon);
            return v;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {
            return workResults.get(position);
        }

        @Override
        public int getCount() {
            return workResults.size();
        }
    };

    /**
     * Row view that inflates its layout into itself. It remembers its adapter position so the
     * click listener can find the matching WorkResult.
     */
    class ViewHolder extends FrameLayout {

        ImageView img;
        TextView txv_name, txv_code, txv_comment_number, txv_time, txv_replyNum;
        View layout_comment;
        int position;
        TagsView tags_view;

        public ViewHolder(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.adapter_works_histories, this);
            txv_name = (TextView) findViewById(R.id.txv_name);
            txv_code = (TextView) findViewById(R.id.txv_code);
            txv_time = (TextView) findViewById(R.id.txv_time);
            txv_replyNum = (TextView) findViewById(R.id.txv_replyNum);
            layout_comment = findViewById(R.id.layout_comment);
            tags_view = (TagsView) findViewById(R.id.tagsview);
        }

        public void setDetail(WorkResult work, int position) {

            // The stored position is what onItemClickListener uses to index workResults.
            this.position = position;
            txv_name.setText(work.getName());
            txv_code.setText(work.getWorkCode());
            txv_time.setText(DateUtil.GetFullFormatDateString(new Date(work.getAddTime())));
            // The label is capped at 99: a count of 120 shows "99+", and a count of 99 shows "99".
            txv_replyNum.setText(work.getReplyNumber() <= 99 ? (work.getReplyNumber() + "") : "99+");

            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // first from its minimum size. All rows share the same drawable instances.
            if (isHasNewReply(work)) {
                replyDrawableNew.setBounds(0, 0, replyDrawableNew.getMinimumWidth(), replyDrawableNew.getMinimumHeight());
                txv_replyNum.setCompoundDrawables(replyDrawableNew, null, null, null);
            } else {
                replyDrawable.setBounds(0, 0, replyDrawable.getMinimumWidth(), replyDrawable.getMinimumHeight());
                txv_replyNum.setCompoundDrawables(replyDrawable, null, null, null);
            }
            ArrayList<WorkFlowTag> tagList = work.getSelectedTags();
            if (tagList != null && !tagList.isEmpty()) {
                tags_view.setVisibility(View.VISIBLE);
                tags_view.setTags(tagList, null, true, false);
            } else {
                tags_view.setVisibility(View.GONE);
            }
            // This only hides the comment area. Nothing in setDetail makes it visible again.
            if (VersionUtil.isSanitationVersion(Activity_WorkSearchList.this)) {
                layout_comment.setVisibility(View.GONE);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row's stored position, not i, is used to index workResults.
            ViewHolder holder = (ViewHolder) view;
            WorkResult workresult = workResults.get(holder.position);
            startNewWork(workresult.getTemplateId(), workresult);
        }
    };

    /**
     * One callback object serves every search request: the initial load, refresh, load-more and
     * reload.
     */
    private PostWorkSearchListener listener = new PostWorkSearchListener() {
        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            requireFinished();
            // If rows are already shown, a network failure only shows a toast. If the list is
            // empty, showing the reload view is posted to the handler.
            if (workResults != null && workResults.size() > 0) {
                showToast(getResources().getString(R.string.tips_unavaliable_network));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setReloadView(true);
                    }
                });
            }
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            requireFinished();
            // Same split as for a network failure: a toast when rows exist, otherwise the reload
            // view.
            if (workResults != null && workResults.size() > 0) {
                showToast(getResources().getString(R.string.tips_timeout_network));
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setReloadView(true);
                    }
                });
            }
        }

        // A server error shows its message and stops the pull indicators; the reload view is not
        // shown.
        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
            requireFinished();

        }

        @Override
        public void onPrev() {
            showSpinnerDialog("请求历史工作日志列表中...");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            requireFinished();
            Intent intent = new Intent(Activity_WorkSearchList.this, Activity_VersionDialog.class);

            startActivity(intent);
        }

        @Override
        public void onSuccess(PostWorkSearchResponse response) {

            // additional is read here only to choose the mode. The runnable reads the works again
            // from searchResults.
            final List<WorkResult> additional = response.getResponse().getWorks();
            PostWorkSearchResults searchResults = response.getResponse();
            Mode mode = Mode.BOTH;
            // With LIMIT 20, a page of 12 sets refresh-only mode, while a page of 20 keeps BOTH so
            // load-more stays available. A null list also keeps BOTH.
            if (additional != null && additional.size() < LIMIT) {
                mode = Mode.REFRESH;
            }
            // Posted to the handler with a 500 ms delay. There workResults, the views and the
            // adapter are all updated together.
            handler.postDelayed(new NotifyDataSetChangedRunable(searchResults, mode), 500);
        }
    };



    /**
     * Applies one page of results on the handler's thread, and is used for every page.
     */
    class NotifyDataSetChangedRunable implements Runnable {

        List<WorkResult> additional;
        Mode m;
        PostWorkSearchResults searchResults;

        public NotifyDataSetChangedRunable(PostWorkSearchResults searchResults, Mode m) {
            this.m = m;
            this.searchResults = searchResults;
        }

        @Override
        public void run() {
            // The result label is set only when the response carries a count.
            if (searchResults.getResultNum() != null) {
                txv_result.setText("结果: ");
            }
            additional = searchResults.getWorks();
            if (additional != null) {
                workResults.addAll(additional);
            }
            // If nothing has been loaded in total, the no-data text replaces the list.
            if (workResults.size() == 0) {
                txv_nodata.setVisibility(View.VISIBLE);
                pull_main.setVisibility(View.GONE);
            } else {
                txv_nodata.setVisibility(View.GONE);
            }

            if (m != null) {
                pull_main.setMode(m);
            }

            // Ends the spinner and both pull indicators before telling the adapter about the
            // appended rows.
            dismissSpinnerDialog();
            pull_main.stopRefresh();
            pull_main.stopLoadMore();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Set by the pull listener before each request.
     */
    int op = op_refresh;

    private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {

        // Refresh empties the list and notifies the adapter straight away, so the old rows
        // disappear before the new first page arrives.
        @Override
        public void onRefresh() {
            op = op_refresh;
            workResults.clear();
            adapter.notifyDataSetChanged();
            postWorkSearchResultsThread = new PostWorkSearchResultsThread(Activity_WorkSearchList.this, LIMIT, 0, 0, name,
                    time[0], time[1], tags, listener);
            postWorkSearchResultsThread.start();
        }

        @Override
        public void onLoadMore() {
            // loadMore takes its cursor from whatever is the last item at this moment.
            op = op_load;
            loadMore();
        }
    };

    /**
     * Returns false when the server count is 0, or when the first local record with the same work
     * id has an equal count. Otherwise it returns true, including when no local record exists.
     * Examples: server 5 and local 3 gives true; server 5 and local 5 gives false; server 5 with
     * no record gives true.
     */
    private boolean isHasNewReply(WorkResult workResult) {
        boolean hasNewReply = true;
        String workId = workResult.getId();
        int currentReplyNum = workResult.getReplyNumber();
        if (currentReplyNum == 0) {
            hasNewReply = false;
        } else {
            if (workReplyList != null && !workReplyList.isEmpty()) {
                for (WorkReplyLocal reply : workReplyList) {
                    if (reply.getWorkId().equals(workId)) {
                        int lastReplyNum = reply.getReplyNum();
                        if (lastReplyNum == currentReplyNum) {
                            hasNewReply = false;
                        }
                        break;
                    }
                }
            }
        }
        return hasNewReply;
    }

    /**
     * Looks up the template in the local database. If it is missing and the id is non-empty, it is
     * fetched and the flow continues in mGetTemplateDetailListener. Otherwise start runs directly,
     * with a null template when the id is empty. A database error shows a toast.
     */
    private void startNewWork(final String templateId, final WorkResult work) {
        try {
            Template template = templateImp.getTemplateById(templateId);
            if (template == null && !TextUtils.isEmpty(templateId)) {
                new GetTemplateDetailThread(Activity_WorkSearchList.this, templateId, new mGetTemplateDetailListener(work)).start();
            } else {
                start(template, work);
            }
        } catch (SqliteException e) {
            MTSUtils.write(e);
            showToast("本地模板数据读取异常");
        }
    }

    /**
     * Opens the detail screen only once the work result exists locally. Otherwise it downloads the
     * result, and mGetTaskResultListener saves it and calls start again, which then finds it and
     * opens the detail.
     */
    private void start(Template template, WorkResult workResult) {
        try {
            if (workResultImp.isExist(workResult.getId())) {
                Activity_HistoryWorkDetail.start(Activity_WorkSearchList.this, workResult.getId(), template, null);
            } else {
                new GetWorkResultByIdThread(Activity_WorkSearchList.this, workResult.getId(), new mGetTaskResultListener(template, workResult)).start();
            }
        } catch (SqliteException e) {
            MTSUtils.write(e);
            showToast("数据缓存失败");
        }
    }

    /**
     * Callbacks for downloading one work result. They keep the template and the work result so
     * that start can run again after the save.
     */
    class mGetTaskResultListener implements GetWorkResultByIdListener {

        Template template;
        WorkResult workResult;

        public mGetTaskResultListener(Template template, WorkResult workResult) {
            this.template = template;
            this.workResult = workResult;
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("请求工作数据中...");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_WorkSearchList.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetWorkResultByIdResponse response) {
            dismissSpinnerDialog();
            try {
                // The save has to come before start, because start's isExist check decides between
                // opening the detail and downloading again.
                workResultImp.saveOrUpdateWorkResult(response.getResponse(), 1);
                start(template, workResult);
            } catch (SqliteException e) {
                MTSUtils.write(e);
                showToast("数据缓存失败");
            }
        }
    }

    /**
     * Callbacks for downloading the template of one tapped work result.
     */
    class mGetTemplateDetailListener implements GetTemplateDetailListener {

        WorkResult workResult;

        public mGetTemplateDetailListener(WorkResult workResult) {
            this.workResult = workResult;
        }

        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String message) {
            dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("请求工作模板列表中...");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_WorkSearchList.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetTemplateDetailResponse response) {
            dismissSpinnerDialog();
            try {
                // Saving the template lets later taps find it locally. The template from the
                // response goes straight to start; on a database error it is only logged and the
                // detail is not opened.
                templateImp.saveTemplate(response.getResponse().getTemplate());
                start(response.getResponse().getTemplate(), workResult);
            } catch (SqliteException e) {
                MTSUtils.write(e);
            }
        }
    }

    /**
     * Stops both pull indicators through the handler. It is used on the failure and update paths,
     * where no NotifyDataSetChangedRunable is posted.
     */
    private void requireFinished() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                pull_main.stopRefresh();
                pull_main.stopLoadMore();
            }
        });
    }

    /**
     * The cursor is the edit time of the last loaded item, or 0 when the list is empty. For
     * example, after 20 items the 20th item's getEditTime() is sent, together with the same name,
     * time range and tags.
     */
    private void loadMore() {
        long maxTime = 0;
        if (workResults.size() > 0) {
            maxTime = workResults.get(workResults.size() - 1).getEditTime();
        }
        postWorkSearchResultsThread = new PostWorkSearchResultsThread(Activity_WorkSearchList.this, LIMIT, maxTime, 0, name,
                time[0], time[1], tags, listener);
        postWorkSearchResultsThread.start();
    }

}
