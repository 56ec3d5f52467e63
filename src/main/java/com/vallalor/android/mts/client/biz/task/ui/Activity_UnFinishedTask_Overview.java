/*
 * Shows a pending task's summary and offers two actions: sending the task back, or opening its
 * template to fill in details. The task comes from the intent extra, or from the saved state after
 * recreation, and is saved again in onSaveInstanceState. The status label is derived from how far
 * the task's end time is from now. The detail action loads the template through TemplatePresenter,
 * whose callbacks show a spinner, report errors or open Activity_UnFinishedTask_Detail. A
 * completed sendback sets RESULTCODE_NEED_REFRESH_TASKLIST and closes the screen so the caller can
 * reload its list.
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
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Attachments;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Location;
import com.vallalor.android.mts.client.biz.task.ui.view.Layout_Task_Reference;
import com.vallalor.android.mts.client.biz.template.presenter.TemplatePresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;

import java.util.Date;

public class Activity_UnFinishedTask_Overview extends SimpleActivity implements TemplatePresenter.TemplateView {

    /**
     * Created in onCreate with this activity as both context and TemplateView, so template loads
     * report back to the onFindTemplateById methods below.
     */
    private TemplatePresenter templatePresenter;

    private View layout_toolbar_sendback;
    private View layout_toolbar_detail;

    private TaskInfo task;

    private TextView txv_title;
    private TextView txv_sender;
    private TextView txv_createtime;
    private TextView txv_status;
    private TextView txv_describe;
    private TextView txv_describe_title;
    private TextView txv_deadline;
    private TextView txv_type;

    private Layout_Task_Reference layout_task_reference;
    private Layout_Task_Attachments layout_task_attachments;
    private Layout_Task_Location layout_task_location;

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int; it is the
     * threshold between the "soon due" and "pending" labels.
     */
    private static final int day_in_timemillis = 24*60*60*1000;

    private static final int REQUESTCODE_SENDBACK = 10021;
    /**
     * Request code given to the detail screen when the template has loaded.
     */
    private static final int REQUESTCODE_EDIT_DETAIL = 10021;
    private static final String INTENT_TASK = "task";

    /**
     * Public so the opening fragment can compare it against the result code to decide whether to
     * reload its task list.
     */
    public static final int RESULTCODE_NEED_REFRESH_TASKLIST = 100;

    public static void overview(Fragment fragment, TaskInfo taskInfo, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), Activity_UnFinishedTask_Overview.class);
        intent.putExtra(INTENT_TASK, taskInfo);
        // The request code comes from the caller, and the result set in onActivityResult goes back
        // to that fragment.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templatePresenter = new TemplatePresenter(this, this);
        setTitle("任务详情");
        setContentView(R.layout.activity_task_unfinished_overview, R.layout.layout_buttons_task_unfinished_overview);
        // After recreation, the saved task takes precedence over the intent extra, matching the
        // key written in onSaveInstanceState.
        if (savedInstanceState != null) {
            task = savedInstanceState.getParcelable("task");
        } else {
            task = getIntent().getParcelableExtra(INTENT_TASK);
        }
        initView();
    }

    private void initView() {
        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_sender = (TextView) findViewById(R.id.txv_sender);
        txv_createtime = (TextView) findViewById(R.id.txv_createtime);
        txv_status = (TextView) findViewById(R.id.txv_status);
        txv_type = (TextView) findViewById(R.id.txv_type);
        txv_describe = (TextView) findViewById(R.id.txv_describe);
        txv_describe_title = (TextView) findViewById(R.id.txv_describe_title);
        layout_task_reference = (Layout_Task_Reference) findViewById(R.id.layout_task_reference);
        layout_task_attachments = (Layout_Task_Attachments) findViewById(R.id.layout_task_attachments);
        layout_task_location = (Layout_Task_Location) findViewById(R.id.layout_task_location);
        txv_deadline = (TextView) findViewById(R.id.txv_deadline);
        layout_toolbar_sendback = findViewById(R.id.layout_toolbar_sendback);
        layout_toolbar_detail = findViewById(R.id.layout_toolbar_detail);

        // Unlike the history overview, this code uses task without a null check, so a task must
        // always be supplied.
        txv_title.setText(task.getName());
        txv_sender.setText("来自 " + task.getCreaterName());
        // The time shown here is taken from getEditTime and marked as the creation time.
        txv_createtime.setText(DateUtil.getTimeFormat(task.getEditTime()) + " 创建");

        long now = System.currentTimeMillis();
        // Remaining time decides the label. A negative gap means overdue. With an end time 3 hours
        // ahead, the gap is 10,800,000 ms, which is below 86,400,000, so the "soon due" label is
        // chosen. Anything a day or more away is labelled pending.
        long timeGap = task.getEndTime()-now;
        if(timeGap<0){
            txv_status.setText("已过期");
        } else if (timeGap<day_in_timemillis){
            txv_status.setText("即将过期");
        } else {
            txv_status.setText("待办");
        }

        //环卫定制
        if(VersionUtil.isSanitationVersion(this)){
            txv_type.setVisibility(View.VISIBLE);
            // transferFlag 0 hides the badge, 1 and 2 share the blue event style, and 3 uses the
            // green style. Other values leave the badge visible with its layout text.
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

        // Both branches hide an empty description body; only the heading's visibility depends on
        // the variant.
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

        //截止时间蓝色高亮
        SpannableString ss_deadline;
        // Same span arithmetic as the history overview. A 4-character prefix puts the 16-character
        // date at indices 4–19, and end 21 also includes the trailing space. A 2-character prefix
        // gives 2–18, covering exactly the date.
        if(VersionUtil.isSanitationVersion(this)){
            ss_deadline = new SpannableString("应该于 " +DateUtil.Date2String(new Date(task.getEndTime()),"yyyy-MM-dd HH:mm")+ " 前完成");
            ss_deadline.setSpan(new ForegroundColorSpan(UIUtils.getColor(this,R.color.mts_blue)),4,21,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ss_deadline = new SpannableString("请在"+ DateUtil.Date2String(new Date(task.getEndTime()),"yyyy-MM-dd HH:mm") + "之前完成办理");
            ss_deadline.setSpan(new ForegroundColorSpan(UIUtils.getColor(this,R.color.mts_blue)),2,18,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        txv_deadline.setText(ss_deadline);

        layout_task_reference.init(task);
        layout_task_attachments.init(task.getAttachments());
        layout_task_location.init(task.getLatitude(), task.getLongitude(), task.getDestLocdesc());

        // Both toolbar buttons share one listener, which branches on view identity.
        ViewUtils.clicks(layout_toolbar_sendback, onViewClickListener);
        ViewUtils.clicks(layout_toolbar_detail, onViewClickListener);
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == layout_toolbar_sendback) {
                sendback();
            } else if (v == layout_toolbar_detail) {
                detail();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the task under the same key onCreate reads, so a recreated activity shows the same
        // task without the intent.
        super.onSaveInstanceState(outState);
        outState.putParcelable("task", task);
    }

    /**
     * 退单
     */
    private void sendback() {
        // Opens the sendback screen for the task id; its outcome returns to onActivityResult.
        Activity_UnFinishedTask_Sendback.sendback(this,task.getId(), REQUESTCODE_SENDBACK);
    }

    private void detail() {
        // Only the template id is needed; the task itself is already held and is passed on once
        // the template arrives.
        templatePresenter.requireTemplateById(task.getTemplateId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With the sendback request code, either RESULT_OK or result code 101 ends this screen and
        // asks the caller to refresh its task list.
        if (requestCode == REQUESTCODE_SENDBACK && resultCode == RESULT_OK) {
            setResult(RESULTCODE_NEED_REFRESH_TASKLIST);
            finish();
        } else if (requestCode == REQUESTCODE_SENDBACK && resultCode == 101) {
            setResult(RESULTCODE_NEED_REFRESH_TASKLIST);
            finish();
        }
    }

    @Override
    public void onPrevFindTemplateById() {
        // Shown while the template loads; both the error and success callbacks dismiss it.
        showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onFindTemplateByIdError(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onFindTemplateByIdSuccess(Template template) {
        dismissSpinnerDialog();
        // Opens the detail screen with the loaded template and the current task, using
        // REQUESTCODE_EDIT_DETAIL as the request code.
        Activity_UnFinishedTask_Detail.start(this, template, task,REQUESTCODE_EDIT_DETAIL);
    }
}
