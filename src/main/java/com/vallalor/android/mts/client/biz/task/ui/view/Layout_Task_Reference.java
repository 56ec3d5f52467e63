/*
 * Shows a link to a record related to a task and opens that record's detail screen. init picks the
 * label and click behaviour from the transfer flag: 0 or 1 uses the task's RelativeReference, and
 * 2 or 3 use a fixed label. A tap asks for confirmation, and then detail asks
 * HistoryWorksPresenter for the work data, keyed by flag. The presenter answers through the
 * HistoryWorkDetailView callbacks, which run a spinner and finally start a detail activity chosen
 * by the same flag. taskInfo set by init is read on every click and callback, so init must run
 * before the view is tapped.
 */
package com.vallalor.android.mts.client.biz.task.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.RelativeReference;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.task.ui.view.references.Activity_Reference_LitterWorkDetail;
import com.vallalor.android.mts.client.biz.task.ui.view.references.Activity_Reference_WorkDetail;
import com.vallalor.android.mts.client.biz.work.presenter.HistoryWorksPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.views.utils.ViewUtils;

public class Layout_Task_Reference extends FrameLayout implements HistoryWorksPresenter.HistoryWorkDetailView {

    View view;
    TextView txv_name;
    CTSIApplication application;
    SimpleActivity activity;

    /**
     * Values compared against TaskInfo.getTransferFlag in init, detail and
     * onLoadWorkDetailSuccess.
     */
    public static final int TRANSFER_FLAG_NO_TRANSFER = 0;
    public static final int TRANSFER_FLAG_WAIQIN = 1;
    public static final int TRANSFER_FLAG_THREESUPERVISE = 2;
    public static final int TRANSFER_FLAG_LITTER = 3;


    public Layout_Task_Reference(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = View.inflate(context, R.layout.layout_task_reference, this);
        txv_name = (TextView) findViewById(R.id.txv_name);
        application = (CTSIApplication) context.getApplicationContext();
        activity = (SimpleActivity) context;
        // The presenter is created with this view as its callback target, so its results arrive in
        // the three methods at the end of this class.
        historyWorksPresenter = new HistoryWorksPresenter(context, this);

    }

    TaskInfo taskInfo;

    public void init(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        // A flag outside 0–3 matches no branch. The view then keeps its inflated visibility and
        // gets no click listener.
        if (taskInfo.getTransferFlag() == TRANSFER_FLAG_WAIQIN ||
                taskInfo.getTransferFlag() == TRANSFER_FLAG_NO_TRANSFER) {
            initRelativeReference(taskInfo.getRelativeReference());
        } else if (taskInfo.getTransferFlag() == TRANSFER_FLAG_THREESUPERVISE) {
            initWeiXinRelativeReference();
        }else if(taskInfo.getTransferFlag() == TRANSFER_FLAG_LITTER) {

            initLitterRelativeReference();
        }
    }


    private void initLitterRelativeReference() {
        setVisibility(VISIBLE);
        txv_name.setText("原始收运预约信息");
        // The listener is attached to the whole inflated view, so a tap anywhere on the row opens
        // the prompt.
        ViewUtils.clicks(view, onViewClickListener);
    }

    RelativeReference relativeReference;

    /**
     * Hides the view when the reference is null. It also stores the reference, which detail and
     * onLoadWorkDetailSuccess later read.
     */
    public void initRelativeReference(RelativeReference relativeReference) {
        this.relativeReference = relativeReference;
        if (relativeReference == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            txv_name.setText(relativeReference.getReferenceName());
            ViewUtils.clicks(view, onViewClickListener);
        }
    }


    public void initWeiXinRelativeReference() {
        setVisibility(VISIBLE);
        txv_name.setText("相关事件上报");
        ViewUtils.clicks(view, onViewClickListener);
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.getDialogManager().showFullDialog("提示",
                    "查看相关记录?",
                    "查看",
                    "取消",
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            detail();
                        }
                    },
                    null,
                    null);
        }
    };

    HistoryWorksPresenter historyWorksPresenter;

    private void detail() {

        // Flag 0 has no branch here, so confirming the prompt loads nothing. For flag 1, only
        // reference type 2 starts a load, and every other type returns silently.
        if (taskInfo.getTransferFlag() == TRANSFER_FLAG_WAIQIN) {
            if (relativeReference == null) {
                return;
            }
            switch (relativeReference.getReferenceType()) {

                case 2:
                    viewWorks(relativeReference.getReferenceId());
                    break;
                default:
                    break;

            }
        } else if (taskInfo.getTransferFlag() == TRANSFER_FLAG_THREESUPERVISE) {
            // For flag 2 the record is found by the task's event id; flag 3 below uses the litter
            // event id instead.
            historyWorksPresenter.loadWorkConvertThreeSupervise(taskInfo.getEventId());
        }else if(taskInfo.getTransferFlag() == TRANSFER_FLAG_LITTER) {
            historyWorksPresenter.loadWorkConvertLitter(taskInfo.getLitterEventId());
        }
    }

    private void viewWorks(String workId) {
        historyWorksPresenter.loadWorkAndTemplatesByWorkId(workId);
    }


    @Override
    public void onPrevLoadWorkDetail() {
        // Opened before each load and dismissed in both the error and success callbacks.
        activity.showSpinnerDialog("加载工作数据中,请稍候..");
    }

    @Override
    public void onLoadWorkDetailError(String message) {
        activity.dismissSpinnerDialog();
        activity.showToast(message);
    }

    @Override
    public void onLoadWorkDetailSuccess(WorkResult workDetail, Template template, ReplyAndPraise replyAndPraise) {
        activity.dismissSpinnerDialog();
        // On the flag-1 path, detail starts a load only after checking that relativeReference is
        // non-null. That reference's operator supplies the name and phone passed on.
        if (taskInfo.getTransferFlag() == TRANSFER_FLAG_NO_TRANSFER ||
                taskInfo.getTransferFlag() == TRANSFER_FLAG_WAIQIN) {
            Activity_Reference_WorkDetail.start(activity, workDetail.getId(), template,
                    relativeReference.getOperator().getName(), relativeReference.getOperator().getMdn());
        } else if (taskInfo.getTransferFlag() == TRANSFER_FLAG_THREESUPERVISE) {
            // Flags 2 and 3 pass null for the template and operator fields. Flag 3 opens the
            // litter-specific detail screen instead.
            Activity_Reference_WorkDetail.start(activity, workDetail.getId(), null, null, null);
        } else if (taskInfo.getTransferFlag() == TRANSFER_FLAG_LITTER) {
            Activity_Reference_LitterWorkDetail.start(activity, workDetail.getId(), null, null, null);
        }
    }
}
