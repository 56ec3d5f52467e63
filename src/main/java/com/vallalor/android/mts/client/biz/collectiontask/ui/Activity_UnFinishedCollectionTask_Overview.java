/*
 * Shows one collection task passed in as a parcel: name, sender, a status label worked out from
 * the end time, a type icon chosen by collection type, descriptions, a coloured deadline,
 * attachments, location, the business phone and a progress timeline in reversed order. onCreate
 * reads the task from the intent or from saved state, and initView then fills every view from it.
 * The bottom toolbar opens the send-back or detail screens for a result. When the returning screen
 * reports success, this screen sets RESULTCODE_NEED_REFRESH_TASKLIST and closes. For a finished
 * task the toolbar is hidden and a HistoryTasksPresenter loads the submitted result, which the
 * three view callbacks show as a spinner, the result section or a toast.
 */
package com.vallalor.android.mts.client.biz.collectiontask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.collectiontask.ui.view.TaskProgressViewItem;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.task.presenter.HistoryTasksPresenter;
import com.vallalor.android.mts.client.biz.task.ui.Activity_UnFinishedTask_Sendback;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Location;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Reference;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 收运任务概览
 */
public class Activity_UnFinishedCollectionTask_Overview extends SimpleActivity implements HistoryTasksPresenter.HistoryTaskDetailView {

    /**
     * Extra keys. INTENT_TASK is also the saved-state key for the task parcel.
     */
    private static final String INTENT_TASK = "task";
    private static final String INTENT_TASK_IS_FINISHED = "task_is_finished";
    /**
     * Request codes for the screens started from the toolbar. onActivityResult compares incoming
     * codes against REQUESTCODE_EDIT_DETAIL.
     */
    private static final int REQUESTCODE_SENDBACK = 10021;
    private static final int REQUESTCODE_EDIT_DETAIL = 10021;
    /**
     * Result given to the caller when the returning screen reports RESULT_OK or the detail
     * screen's RESULTCODE_SUBMITED, so the caller can reload its list.
     */
    public static final int RESULTCODE_NEED_REFRESH_TASKLIST = 100;

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. It is the threshold for the
     * expiring-soon status.
     */
    private static final int day_in_timemillis = 24 * 3600 * 1000;
    private TaskInfo task;

    private TextView txv_title;
    private TextView txv_sender;
    private TextView txv_createtime;
    private TextView txv_status;
    private TextView txv_describe;
    private TextView txv_describe_from_business;
    private TextView txv_describe_from_admin;
    private TextView txv_task_result_content;
    private TextView txv_describe_title;
    private Layout_Task_Reference layout_task_reference;
    private TextView txv_deadline;
    private View layout_toolbar_detail;
    private View layout_toolbar_sendback;
    private ImageView img_detail;
    private ImageView img_sendback;
    private ImageView img_call;
    private TextView txv_detail;

    private TextView txv_sendback;

    private LinearLayout layout_progress_list;
    private ImageView img_status;

    private Layout_Common_Photos view_photos;
    private TextView txv_location_finished;
    private Layout_Common_Photos view_photos_result;
    private LinearLayout layout_task_result;

    private Layout_Task_Location layout_task_location;
    private TextView txv_location;
    private TextView txv_location_num;
    /**
     * True when the caller opened a finished task. It switches initView to the read-only path that
     * loads the stored result.
     */
    private boolean isFinished;
    private HistoryTasksPresenter historyTasksPresenter;

    /**
     * Starts this screen from a fragment, so the result returns to that fragment's
     * onActivityResult under reqeustcode. The task travels as a parcelable extra.
     */
    public static void overview(Fragment context, TaskInfo task, int reqeustcode, boolean isFinish) {

        Intent intent = new Intent(context.getActivity(), Activity_UnFinishedCollectionTask_Overview.class);
        intent.putExtra(INTENT_TASK, task);
        intent.putExtra(INTENT_TASK_IS_FINISHED, isFinish);
        context.startActivityForResult(intent, reqeustcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle("收运任务");

        setContentView(R.layout.activity_collection_task_unfinished_overview,
                R.layout.layout_buttons_task_unfinished_overview);
        // On restore the task comes from the state written in onSaveInstanceState. The finished
        // flag is not saved there, so it is set to false.
        if (savedInstanceState != null) {
            task = savedInstanceState.getParcelable(INTENT_TASK);
            isFinished = false;
        } else {
            // A missing finished extra defaults to false, which keeps the toolbar and skips the
            // result load.
            task = getIntent().getParcelableExtra(INTENT_TASK);
            isFinished = getIntent().getBooleanExtra(INTENT_TASK_IS_FINISHED, false);
        }

        // initView reads task directly, so it must run after task is assigned above.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the task is saved. The views are rebuilt from it by initView when the activity is
        // recreated.
        outState.putParcelable(INTENT_TASK, task);
    }

    /**
     * Binds every view, then fills them from task in a fixed order. The click listeners and the
     * finished-task load come last.
     */
    private void initView() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_sender = (TextView) findViewById(R.id.txv_sender);
        txv_createtime = (TextView) findViewById(R.id.txv_createtime);
        txv_status = (TextView) findViewById(R.id.txv_status);
        txv_describe = (TextView) findViewById(R.id.txv_describe);
        txv_describe_from_business = (TextView) findViewById(R.id.txv_describe_from_business);
        txv_describe_from_admin = (TextView) findViewById(R.id.txv_describe_from_admin);
        txv_describe_title = (TextView) findViewById(R.id.txv_describe_title);
        txv_task_result_content = (TextView) findViewById(R.id.txv_task_result_content);
        txv_location_finished = (TextView) findViewById(R.id.txv_location_finished);
        txv_location = (TextView) findViewById(R.id.txv_location);
        txv_location_num = (TextView) findViewById(R.id.txv_location_num);
        layout_task_reference = (Layout_Task_Reference) findViewById(R.id.layout_task_reference);
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        view_photos_result = (Layout_Common_Photos) findViewById(R.id.view_photos_result);
        layout_task_location = (Layout_Task_Location) findViewById(R.id.layout_task_location);
        txv_deadline = (TextView) findViewById(R.id.txv_deadline);

        layout_toolbar_sendback = findViewById(R.id.layout_toolbar_sendback);
        layout_toolbar_detail = findViewById(R.id.layout_toolbar_detail);
        layout_progress_list = (LinearLayout) findViewById(R.id.linear_progress_list);
        layout_task_result = (LinearLayout) findViewById(R.id.linear_task_result);

        txv_detail = (TextView) findViewById(R.id.txt_detail);
        txv_sendback = (TextView) findViewById(R.id.txv_sendback);
        img_detail = (ImageView) findViewById(R.id.img_toolbar_detail);
        img_sendback = (ImageView) findViewById(R.id.img_toolbar_sendback);
        img_status = (ImageView) findViewById(R.id.img_status);
        img_call = (ImageView) findViewById(R.id.img_call);
        txv_title.setText(task.getName());
        txv_sender.setText("来自 " + task.getCreaterName());
        txv_createtime.setText(DateUtil.getTimeFormat(task.getEditTime()) + " 创建");
        // The status comes from the gap between the task end time and now: a negative gap shows
        // 已过期, a gap under one day shows 即将过期, and anything else shows 待办. Example: an end time
        // five hours ahead gives 18,000,000 ms, which is below 86,400,000, so the label is 即将过期.
        long now_long = System.currentTimeMillis();
        long timelimit_long = task.getEndTime();
        long timegap = timelimit_long - now_long;
        if (timegap < 0) {
            txv_status.setText("已过期");
        } else if (timegap < 1 * day_in_timemillis) {//一天以内为 即将过期
            txv_status.setText("即将过期");
        } else {
            txv_status.setText("待办");
        }

        // Types 0 to 2 each get their own icon. Type 3 and any other value share the same icon.
        int collectionType = task.getCollectionType();
        switch (collectionType) {
            case 0:
                img_status.setImageResource(R.drawable.icon_collection_task_type_life);
                break;
            case 1:
                img_status.setImageResource(R.drawable.icon_collection_task_type_build);
                break;
            case 2:
                img_status.setImageResource(R.drawable.icon_collection_task_type_recyler);
                break;
            case 3:
                img_status.setImageResource(R.drawable.icon_collection_task_type_other);
                break;
            default:
                img_status.setImageResource(R.drawable.icon_collection_task_type_other);
                break;
        }

        // Both branches hide the description title and show the description only when it is
        // non-empty.
        if (VersionUtil.isSanitationVersion(this)) {
            txv_describe_title.setVisibility(View.GONE);
            if (TextUtils.isEmpty(task.getDescr())) {
                txv_describe.setVisibility(View.GONE);
            } else {
                txv_describe.setText(task.getDescr());
            }
        } else {
            txv_describe_title.setVisibility(View.GONE);
            if (TextUtils.isEmpty(task.getDescr())) {
                txv_describe.setVisibility(View.GONE);
            } else {
                txv_describe.setText(task.getDescr());
            }
        }
        // The deadline string is 请在, then a 16-character date, then 之前完成办理.
        SpannableString ss_deadline = new SpannableString("请在" + DateUtil.Date2String(new Date(task.getEndTime()), "yyyy-MM-dd HH:mm") + "之前完成办理");

        // The span from 2 to 18 skips the two leading characters and covers exactly the 16
        // characters of the yyyy-MM-dd HH:mm date, so only the date is coloured.
        ss_deadline.setSpan(new ForegroundColorSpan(UIUtils.getColor(this, R.color.mts_blue)), 2, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        txv_deadline.setText(ss_deadline);


        layout_task_reference.init(task);

        // Each attachment is wrapped as a TaskPic so the photo view can take the list.
        ArrayList<TaskPic> taskPics_Pics = new ArrayList<>();
        for (NewFile file : task.getAttachments()) {
            taskPics_Pics.add(new TaskPic(file));
        }
        view_photos.setDatas(taskPics_Pics, false);
        layout_task_location.init(task.getLatitude(), task.getLongitude(), task.getDestLocdesc());

        // Sanitation builds recolour the detail button orange. Other builds keep the layout's
        // look.
        if (VersionUtil.isSanitationVersion(this)) {
            txv_detail.setTextColor(getResources().getColor(R.color.mts_huanwei_orange));
            img_detail.setImageResource(R.drawable.icon_task_detail_orange);
        }
        // Replaces the creation-time text set earlier with a visit-time line, which is read from
        // the task end time.
        txv_createtime.setText("上门时间：" + DateUtil.Date2String(new Date(task.getEndTime()), "yyyy-MM-dd HH:mm"));
        txv_describe_from_business.setText("商家描述： " + task.getBusinessContent());


        // The admin requirement line is hidden when the task description is empty.
        if (TextUtils.isEmpty(task.getDescr())) {
            txv_describe_from_admin.setVisibility(View.GONE);
        } else {
            txv_describe_from_admin.setText("收运要求： " + task.getDescr());
        }
        txv_location.setText(task.getDestLocdesc());
        // Tapping the call icon passes the business phone number to startToTelephoneCall, reading
        // the number at click time.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startToTelephoneCall(task.getBusinessPhoneNumber());
            }
        });
        // The distance is shown as the raw getDistance() value followed by m.
        txv_location_num.setText("距您： " + task.getDistance() + "m");
        // Old items are cleared first so the timeline is built from scratch.
        layout_progress_list.removeAllViews();

        // Reverses the process list returned by the task in place. The items below are therefore
        // built in the opposite of the stored order.
        Collections.reverse(task.getProcesses());


        // The third argument to data sets the item's position style. A single entry gets 3 and two
        // entries get 0 then 2. Otherwise the first gets 0, each middle one gets 1 and the last
        // gets 2, so four entries give 0, 1, 1, 2.
        if (task.getProcesses().size() == 1) {
            TaskProgressViewItem taskProgressViewItem = new TaskProgressViewItem(this);
            taskProgressViewItem.data(task.getProcesses().get(0).getProcessdesc(), DateUtil.Date2String(new Date(task.getProcesses().get(0).getProcessTime()), "yyyy-MM-dd HH:mm:ss"), 3);
            layout_progress_list.addView(taskProgressViewItem);
        } else if (task.getProcesses().size() == 2) {
            TaskProgressViewItem taskProgressViewItem = new TaskProgressViewItem(this);
            taskProgressViewItem.data(task.getProcesses().get(0).getProcessdesc(), DateUtil.Date2String(new Date(task.getProcesses().get(0).getProcessTime()), "yyyy-MM-dd HH:mm:ss"), 0);
            layout_progress_list.addView(taskProgressViewItem);
            TaskProgressViewItem taskProgressViewItem1 = new TaskProgressViewItem(this);
            taskProgressViewItem1.data(task.getProcesses().get(1).getProcessdesc(), DateUtil.Date2String(new Date(task.getProcesses().get(1).getProcessTime()), "yyyy-MM-dd HH:mm:ss"), 2);
            layout_progress_list.addView(taskProgressViewItem1);
        } else {
            TaskProgressViewItem taskProgressViewItem = new TaskProgressViewItem(this);
            taskProgressViewItem.data(task.getProcesses().get(0).getProcessdesc(), DateUtil.Date2String(new Date(task.getProcesses().get(0).getProcessTime()), "yyyy-MM-dd HH:mm:ss"), 0);
            layout_progress_list.addView(taskProgressViewItem);
            // Middle items run from index 1 to size - 2. The first and last items are built
            // outside the loop.
            for (int i = 1; i < task.getProcesses().size() - 1; i++) {
                TaskProgressViewItem taskProgressViewItem1 = new TaskProgressViewItem(this);
                taskProgressViewItem1.data(task.getProcesses().get(i).getProcessdesc(), DateUtil.Date2String(new Date(task.getProcesses().get(i).getProcessTime()), "yyyy-MM-dd HH:mm:ss"), 1);
                layout_progress_list.addView(taskProgressViewItem1);
            }
            TaskProgressViewItem taskProgressViewItem1 = new TaskProgressViewItem(this);
            taskProgressViewItem1.data(task.getProcesses().get(task.getProcesses().size() - 1).getProcessdesc(), DateUtil.Date2String(new Date(task.getProcesses().get(task.getProcesses().size() - 1).getProcessTime()), "yyyy-MM-dd HH:mm:ss"), 2);
            layout_progress_list.addView(taskProgressViewItem1);
        }

        // One shared listener handles all three clickable views by checking which view was
        // clicked.
        ViewUtils.clicks(layout_toolbar_sendback, onViewClickListener);
        ViewUtils.clicks(layout_toolbar_detail, onViewClickListener);
        ViewUtils.clicks(txv_location, onViewClickListener);
        // For a finished task the toolbar is hidden and the presenter is asked for the task result
        // and its template. The outcome arrives through the HistoryTaskDetailView callbacks below.
        if (isFinished) {
            hideToolBar();
            historyTasksPresenter = new HistoryTasksPresenter(this, this);
            historyTasksPresenter.requireTaskResultAndTemplateByIds(task.getId(), task.getTemplateId());

        }
    }

    /**
     * Dispatches by view identity: send-back, detail, or the map for the location text.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == layout_toolbar_sendback) {
                sendback();
            } else if (v == layout_toolbar_detail) {
                detail();
            } else if (v == txv_location) {
                // The map opens only when both latitude and longitude are non-zero. A task with
                // either coordinate at 0 does nothing on tap.
                if (task.getLatitude() != 0 && task.getLongitude() != 0) {
                    Activity_Map.ShowPositon(Activity_UnFinishedCollectionTask_Overview.this, task.getLatitude(), task.getLongitude());
                }
            }

        }
    };

    /**
     * Both accepted outcomes set the refresh result code and close this screen, so the caller's
     * list reloads. Any other result leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //完成情况反馈成功,返回到任务列表
        if (requestCode == REQUESTCODE_EDIT_DETAIL && resultCode == RESULT_OK) {
            setResult(RESULTCODE_NEED_REFRESH_TASKLIST);
            finish();
        } else if (requestCode == REQUESTCODE_EDIT_DETAIL && resultCode == Activity_UnFinishedCollectionTask_Detail.RESULTCODE_SUBMITED) {
            setResult(RESULTCODE_NEED_REFRESH_TASKLIST);
            finish();
        }


    }

    /**
     * Opens the send-back screen for this task id and expects a result under REQUESTCODE_SENDBACK.
     */
    private void sendback() {
        Activity_UnFinishedTask_Sendback.sendback(this, task.getId(), REQUESTCODE_SENDBACK);

    }

    /**
     * Opens the detail screen with the full task. Its result is handled in onActivityResult.
     */
    private void detail() {
        Activity_UnFinishedCollectionTask_Detail.start(this, null, task, REQUESTCODE_EDIT_DETAIL);
    }

    /**
     * Called before the history load starts. The spinner stays up until the success or failure
     * callback dismisses it.
     */
    @Override
    public void onPrevloadHistoryDetailTask() {
        showSpinnerDialog("加载数据中,请稍候..");
    }

    /**
     * Shows the result section, then hides each part whose data is empty: the text content, the
     * photos and the actual location.
     */
    @Override
    public void onLoadHistoryDetailSuccess(TaskResult taskResult, Template template) {
        dismissSpinnerDialog();
        layout_task_result.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(taskResult.getContent())) {
            txv_task_result_content.setText(taskResult.getContent());

        } else {
            txv_task_result_content.setVisibility(View.GONE);
        }
        if (taskResult.getPics().size() > 0) {
            view_photos_result.setDatas(taskResult.getPics(), false);
        } else {
            view_photos_result.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(taskResult.getActualLocdesc())) {
            txv_location_finished.setText(taskResult.getActualLocdesc());
        } else {
            txv_location_finished.setVisibility(View.GONE);
        }


    }

    /**
     * Closes the spinner and shows the presenter's message as a toast. The result section is left
     * unchanged.
     */
    @Override
    public void onLoadHistoryDetailFailed(String errorMesssage) {
        dismissSpinnerDialog();
        showToast(errorMesssage);
    }
}
