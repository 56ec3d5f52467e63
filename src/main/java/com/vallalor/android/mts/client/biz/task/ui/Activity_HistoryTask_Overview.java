/*
 * Shows a read-only summary of a finished task from the TaskInfo extra. It covers title, sender,
 * completion time, description, type badge, references, attachments, location and deadline, with
 * layout differences when VersionUtil reports the sanitation build. Tapping the detail toolbar
 * asks HistoryTasksPresenter to load the task result and template by id. The presenter reports
 * back through three callbacks: a spinner before loading, then either a hand-off to
 * Activity_HistoryTask_Detail or a toast with the error message.
 */
package com.vallalor.android.mts.client.biz.task.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.task.presenter.HistoryTasksPresenter;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Attachments;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Location;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Reference;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;

import java.util.Date;

public class Activity_HistoryTask_Overview extends SimpleActivity implements HistoryTasksPresenter.HistoryTaskDetailView {

    /**
     * Created in onCreate with this activity as both context and callback view, so every load
     * result arrives at the HistoryTaskDetailView methods below.
     */
    private HistoryTasksPresenter historyTasksPresenter;

    private static final String INTENT_TASK = "task";

    private TaskInfo task;

    private TextView txv_title;
    private TextView txv_sender;
    private TextView txv_status;
    private TextView txv_deadline;
    private TextView txv_describe;
    private TextView txv_describe_title;
    private TextView txv_createtime;
    private TextView txv_type;

    private Layout_Task_Reference layout_task_reference;
    private Layout_Task_Attachments layout_task_attachments;
    private Layout_Task_Location layout_task_location;

    private View layout_toolbar_detail;


    /**
     * Started for a result from a fragment, so whatever this screen finishes with returns to that
     * fragment's onActivityResult with the caller's request code.
     */
    public static void overview(Fragment fragment, TaskInfo taskInfo,int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), Activity_HistoryTask_Overview.class);
        intent.putExtra(INTENT_TASK, taskInfo);
        fragment.startActivityForResult(intent,requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyTasksPresenter = new HistoryTasksPresenter(this, this);

        setTitle("任务详情");
        // The second layout carries the toolbar buttons, including the layout_toolbar_detail view
        // that initView looks up.
        setContentView(R.layout.activity_task_history_overview, R.layout.layout_buttons_task_history_overview);
        task = getIntent().getParcelableExtra(INTENT_TASK);
        initView();
    }

    private void initView() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_sender = (TextView) findViewById(R.id.txv_sender);
        txv_createtime = (TextView) findViewById(R.id.txv_createtime);
        txv_describe = (TextView) findViewById(R.id.txv_describe);
        //环卫定制
        txv_describe_title = (TextView) findViewById(R.id.txv_describe_title);
        txv_status = (TextView) findViewById(R.id.txv_status);
        txv_deadline = (TextView) findViewById(R.id.txv_deadline);
        //环卫定制类型（事件处理/垃圾收运）
        txv_type = (TextView) findViewById(R.id.txv_type);
        layout_task_reference = (Layout_Task_Reference) findViewById(R.id.layout_task_reference);
        layout_task_attachments = (Layout_Task_Attachments) findViewById(R.id.layout_task_attachments);
        layout_task_location = (Layout_Task_Location) findViewById(R.id.layout_task_location);

        layout_toolbar_detail = findViewById(R.id.layout_toolbar_detail);

        // Without a task, the header views keep their layout defaults, but the toolbar click is
        // still wired below.
        if(task!=null){
            txv_title.setText(task.getName());
            txv_sender.setText("来自 " + task.getCreaterName());
            // The time shown is the task's completion time from getRendTime, followed by a
            // completion suffix.
            txv_createtime.setText(DateUtil.getTimeFormat(task.getRendTime()) + " 完成");

            // Both branches hide the description body when it is empty; they differ only in
            // whether the description heading is shown.
            if(VersionUtil.isSanitationVersion(this)){
                txv_describe_title.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(task.getDescr())){
                    txv_describe.setVisibility(View.GONE);
                } else {
                    txv_describe.setText(task.getDescr());
                }
            } else {
                txv_describe_title.setVisibility(View.GONE);
                if(TextUtils.isEmpty(task.getDescr())){
                    txv_describe.setVisibility(View.GONE);
                } else {
                    txv_describe.setText(task.getDescr());
                }
            }

            //环卫定制
            if(VersionUtil.isSanitationVersion(this)){
                txv_type.setVisibility(View.VISIBLE);
                switch (task.getTransferFlag()){
                    case 0:
                        txv_type.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        txv_type.setText("事件处理");
                        txv_type.setTextColor(UIUtils.getColor(this,com.vallalor.android.mts.client.R.color.mts_blue));
                        txv_type.setBackground(UIUtils.getDrawable(this,com.vallalor.android.mts.client.R.drawable.bg_txv_work_type_event));
                        break;
                    case 3:
                        txv_type.setText("垃圾收运");
                        txv_type.setTextColor(UIUtils.getColor(this, com.vallalor.android.mts.client.R.color.mts_green));
                        txv_type.setBackground(UIUtils.getDrawable(this,com.vallalor.android.mts.client.R.drawable.bg_txv_work_type_litter));
                        break;
                }
            }

            layout_task_reference.init(task);
            layout_task_attachments.init(task.getAttachments());
            layout_task_location.init(task.getLatitude(),task.getLongitude(),task.getDestLocdesc());

            //截止时间蓝色高亮
            SpannableString ss_deadline;
            // The span covers the formatted date. The prefix is 4 characters (three characters
            // plus a space), so the 16-character "yyyy-MM-dd HH:mm" text takes indices 4–19, and
            // the exclusive end of 21 also colours the following space. The non-sanitation prefix
            // is 2 characters, so indices 2–17 with end 18 cover exactly the date.
            if(VersionUtil.isSanitationVersion(this)){
                ss_deadline = new SpannableString("应该于 " +DateUtil.Date2String(new Date(task.getEndTime()),"yyyy-MM-dd HH:mm")+ " 前完成");
                ss_deadline.setSpan(new ForegroundColorSpan(UIUtils.getColor(this,R.color.mts_blue)),4,21,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ss_deadline = new SpannableString("请在"+ DateUtil.Date2String(new Date(task.getEndTime()),"yyyy-MM-dd HH:mm") + "之前完成办理");
                ss_deadline.setSpan(new ForegroundColorSpan(UIUtils.getColor(this,R.color.mts_blue)),2,18,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                // In the non-sanitation variant the deadline row is hidden, although its text is
                // still set below.
                txv_deadline.setVisibility(View.GONE);
            }
            txv_deadline.setText(ss_deadline);

        }

        ViewUtils.clicks(layout_toolbar_detail,onViewClickListener);
    }



    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the toolbar, and the view identity decides which action runs.
            if (v == layout_toolbar_detail) {
                detail();
            }
        }
    };


    /**
     * Needs both ids at once: the presenter fetches the result and the template together, and
     * answers through the callbacks below.
     */
    private void detail() {
        historyTasksPresenter.requireTaskResultAndTemplateByIds(task.getId(),task.getTemplateId());
    }

    @Override
    public void onPrevloadHistoryDetailTask() {
        // Shown before the request so the user cannot trigger a second load while one is pending.
        showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onLoadHistoryDetailSuccess(TaskResult taskResult, Template template) {
        dismissSpinnerDialog();
        // The template may be null here; the detail screen then hides its template entry.
        Activity_HistoryTask_Detail.start(this, task, template, taskResult);
    }

    @Override
    public void onLoadHistoryDetailFailed(String message) {
        // The spinner is dismissed on both outcomes so it never stays open after a failure.
        dismissSpinnerDialog();
        showToast(message);
    }


}
