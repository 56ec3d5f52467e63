/*
 * Shows a read-only detail page for one task, passed in as a string extra that start() builds.
 * initData rebuilds the TaskDetail from that extra, and initWithTaskResult fills the header, a
 * status label worked out from state and deadline, completion text, photos, attachments and
 * location. When the task has a template id, tapping the template row asks HistoryTasksPresenter
 * for the task result and template. The presenter answers through the HistoryTaskDetailView
 * callbacks: they show a spinner, then either open Activity_TemplateDetail with item contents
 * mapped from the result, or show the failure message as a toast.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.task.presenter.HistoryTasksPresenter;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Attachments;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.model.protocal.TaskDetail;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Activity_TaskDetials extends SimpleActivity implements
        HistoryTasksPresenter.HistoryTaskDetailView {
    /**
     * Starts as null and is filled by initTemplateData; each load passes the current map back into
     * getMapedItemContents.
     */
    private ArrayMap<String, ItemContent> itemContents;
    private HistoryTasksPresenter historyTasksPresenter;
    /**
     * 任务名称
     */
    private TextView txv_title;
    /**
     * 任务来源
     */
    private TextView txv_code;
    /**
     * 创建时间
     */
    private TextView txv_createtime;
    /**
     * 任务描述
     */
    private TextView txv_detail;
    /**
     * 执行人名称
     */
    private TextView txv_executor_name;
    /**
     * 完成情况
     */
    private Layout_Common_Text view_content;
    /**
     * 上传图片预览
     */
    private Layout_Common_Photos view_photos;
    /**
     * 状态结果
     */
    private TextView txv_status;
    private Layout_Common_Location view_location;
    private LinearLayout layout_desition;
    private Layout_Task_Attachments layout_task_attachments;
    private RelativeLayout layout_template;
    private TaskDetail mTaskDetail;
    /**
     * 86,400,000 ms is 24 hours, the window in which an unfinished task is labelled as about to
     * expire.
     */
    private static final int day_in_timemillis = 86400000;
    // 请求码:模板
    private static final int REQUESTCODE_TEMPLATE = 100;

    /**
     * With a null taskDetail no extra is added, so initData reads a null string, and
     * initWithTaskResult has a branch for a missing task.
     */
    public static void start(Activity activity, TaskDetail taskDetail) {
        Intent intent = new Intent(activity, Activity_TaskDetials.class);
        if (taskDetail != null) {
            intent.putExtra("taskDetail", G.toJson(taskDetail));
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worktask_detail);
        setTitle("相关任务详情");
        initView();
        initData();
    }

    private void initView() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_code = (TextView) findViewById(R.id.txv_code);
        txv_createtime = (TextView) findViewById(R.id.txv_createtime);
        txv_detail = (TextView) findViewById(R.id.txv_detail);
        txv_executor_name = (TextView) findViewById(R.id.txv_executor_name);
        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);
        txv_status = (TextView) findViewById(R.id.txv_status);
        layout_desition = (LinearLayout) findViewById(R.id.layout_desition);
        layout_task_attachments = (Layout_Task_Attachments) findViewById(R.id.layout_task_attachments);
        layout_template = (RelativeLayout) findViewById(R.id.layout_template);
    }

    private void initData() {

        // The activity is passed as both the context and the view that receives the load
        // callbacks.
        historyTasksPresenter = new HistoryTasksPresenter(this, this);

        String json_taskDetail = getIntent().getStringExtra("taskDetail");
        mTaskDetail = G.fromJson(json_taskDetail,
                new TypeToken<TaskDetail>() {
                });
        initWithTaskResult();

    }

    private void initWithTaskResult() {
        if (null != mTaskDetail) {
        txv_title.setText(mTaskDetail.getName());
        txv_code.setText("来自：" + mTaskDetail.getPublisher());
        txv_createtime.setText(DateUtil.getTimeFormat(mTaskDetail.getCreateTime()) + " 创建");
        txv_detail.setText(mTaskDetail.getDescribe());
        txv_executor_name.setText(mTaskDetail.getExecutor());
        long now = System.currentTimeMillis();
        // Negative once the end time has passed. For example, an end time 10 hours away gives
        // 36,000,000 ms, which is below one day, so the label reads "about to expire".
        long timeGap = mTaskDetail.getEndTime() - now;
        // States 8 and 9 are tested first, so a finished task shows late or on-time completion
        // whatever its deadline.
        if (mTaskDetail.getState() == 8) {
            txv_status.setText("逾期完成");
        } else if (mTaskDetail.getState() == 9) {
            txv_status.setText("准时完成");
        } else if (timeGap < 0) {
            txv_status.setText("已过期");
        } else if (timeGap < day_in_timemillis) {
            txv_status.setText("即将过期");
        } else {
            txv_status.setText("待办");
        }

        // The description block is made visible only when there is a description; otherwise it
        // keeps the visibility set in the layout file.
        if (mTaskDetail.getDescribe() != null) {
            layout_desition.setVisibility(View.VISIBLE);
        }

        // The template row is shown and made clickable only when a template id exists, so the
        // click listener can rely on a loaded mTaskDetail.
        if (mTaskDetail.getTemplateId() != null) {
            layout_template.setVisibility(View.VISIBLE);
            layout_template.setOnClickListener(templateClickListener);
        }
        }

        if (null != mTaskDetail) {
            // A null content gives empty text and also removes the hint.
            if (mTaskDetail.getContent() == null) {
                view_content.setData("完成情况", "", true, false, 300);
                view_content.setNoHint();
            } else
                view_content.setData("完成情况", mTaskDetail.getContent(), true, false, 300);

            // Each NewFile is copied into a TaskPic with its url, name and key; the last two
            // arguments are null and 0.
            ArrayList<TaskPic> taskPics = new ArrayList<TaskPic>();
            if (mTaskDetail.getNewFiles() != null) {
                for (NewFile newFile : mTaskDetail.getNewFiles()) {
                    TaskPic taskPic = new TaskPic();
                    taskPic.setFileInfo(newFile.getFile_url(),
                            newFile.getFile_name(), newFile.getFile_key(), null,
                            0);
                    taskPics.add(taskPic);
                }
            }
            layout_task_attachments.init(mTaskDetail.getAttachments());
            view_photos.setDatas(taskPics, false);
            if (mTaskDetail.getLocdes() == null) {
                // INVISIBLE, unlike GONE, keeps the space the location view takes up.
                view_location.setVisibility(View.INVISIBLE);
            } else
                view_location.setData(mTaskDetail.getLat(),
                        mTaskDetail.getLon(), 0, 0, mTaskDetail.getLocdes()
                                .trim(), false);
        } else {
            // With no task, every view gets an empty value: empty text, a null photo list and zero
            // coordinates with no description.
            view_content.setData("完成情况", "", true, false, 300);
            view_photos.setDatas(null, false);
            view_location.setData(0.0, 0.0, 0, 0, null, false);
        }

    }

    // 模板点击事件
    private View.OnClickListener templateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The request needs both the task id and the template id; if either is null the tap
            // does nothing.
            boolean taskIdIsvalue = mTaskDetail.getTemplateId() != null ? true
                    : false;
            boolean taskResultIsvalue = mTaskDetail.getId() != null ? true
                    : false;
            if (taskIdIsvalue & taskResultIsvalue) {
                historyTasksPresenter.requireTaskResultAndTemplateByIds(
                        mTaskDetail.getId(), mTaskDetail.getTemplateId());

            }

        }
    };

    @Override
    public void onPrevloadHistoryDetailTask() {
        // Shown before the request; the success and failure callbacks both dismiss it.
        showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onLoadHistoryDetailSuccess(TaskResult taskResult,
                                           Template template) {
        dismissSpinnerDialog();
        // Must run before the template screen opens, so that itemContents already holds the
        // contents mapped from this result.
        initTemplateData(taskResult, template);
        Activity_TemplateDetail.startActivity(this, template, itemContents,
                false, "", REQUESTCODE_TEMPLATE);

    }

    private void initTemplateData(TaskResult taskResult, Template template) {
        // 填充内容
        itemContents = ItemContentUtils.getMapedItemContents(template,
                taskResult.getContents(), taskResult.getRepeatedContents(),
                itemContents);
    }

    @Override
    public void onLoadHistoryDetailFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }
}
