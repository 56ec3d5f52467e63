/*
 * Lets the user return an unfinished task with a written reason. A caller opens the screen through
 * sendback, and onCreate reads the task id and builds a presenter that reports back to this
 * activity as its SendBackView. The right-hand button asks for confirmation. submit then checks
 * that the reason is not empty and hands the id and reason to the presenter. The presenter answers
 * through onPrevSendBackTask, onSendBackTaskSuccess or onSendBackTaskFailed. The screen closes
 * with RESULT_OK on success, or with RESULT_CANCELED when the user confirms leaving.
 */
package com.vallalor.android.mts.client.biz.task.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.task.presenter.UnFinishTasksPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;

public class Activity_UnFinishedTask_Sendback extends SimpleActivity implements UnFinishTasksPresenter.SendBackView{

    /**
     * Read from the "taskId" extra in onCreate and passed to the presenter unchanged, so it is
     * null if the caller left the extra out.
     */
    String taskId;

    /**
     * Starts the screen for a result, so the caller receives requestCode in onActivityResult with
     * RESULT_OK after a successful return or RESULT_CANCELED after giving up.
     */
    public static void sendback(Activity activity,String taskId,int requestCode){
        Intent intent=new Intent(activity,Activity_UnFinishedTask_Sendback.class);
        intent.putExtra("taskId",taskId);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("任务退回");
        taskId=getIntent().getStringExtra("taskId");
        unFinishTasksPresenter =new UnFinishTasksPresenter(this,this);
        setContentView(R.layout.activity_task_sendback);
        setRightButton("退回",onSubmitClickListener);
        setOnBackButtonClickListener(onBackClickListener);
        TextLengthIndicator indicator_length= (TextLengthIndicator) findViewById(R.id.indicator_length);
        edt_content= (EditText_Limit) findViewById(R.id.edt_content);
        // Caps the reason at 140 characters and binds the indicator so it reflects the current
        // length.
        edt_content.init(140,indicator_length);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the toolbar back button both go through exit, so neither
        // closes the screen without the confirmation dialog.
        exit();
    }

    UnFinishTasksPresenter unFinishTasksPresenter;
    private View.OnClickListener onBackClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exit();
        }
    };

    /**
     * Only the second listener slot is filled, so only that choice sets RESULT_CANCELED and
     * finishes; the first button just dismisses the dialog and the screen stays open.
     */
    private void exit(){
        getDialogManager().showFullDialog("提示",
                "您希望放弃退回此任务?",
                "继续",
                "放弃",
                "",
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                },
                null);
    }




    private View.OnClickListener onSubmitClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialogManager().showFullDialog("提示",
                    "您确认要退回此任务?",
                    "退回",
                    "取消",
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reason is validated only after the user confirms, so an empty
                            // reason still shows the confirmation dialog first and then the error
                            // alert.
                            submit();
                        }
                    },
                    null,
                    null);

        }
    };

    EditText_Limit edt_content;

    private void submit(){
       String reason= edt_content.getText().toString();
       // TextUtils.isEmpty rejects only null or zero-length text, so a reason made only of spaces
       // is accepted and sent.
       if(TextUtils.isEmpty(reason)){
           getDialogManager().showErrorAlertDialog("提示","退回原因不能为空,请填写");
           return;
       }
        unFinishTasksPresenter.sendBackTask(taskId,reason);
    }



    @Override
    public void onPrevSendBackTask() {
        // Paired with dismissSpinnerDialog in both outcome callbacks, so each outcome closes the
        // spinner opened here.
        showSpinnerDialog("退回任务中,请稍候..");
    }

    @Override
    public void onSendBackTaskSuccess() {
        dismissSpinnerDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSendBackTaskFailed(String message) {
        dismissSpinnerDialog();
        // On failure the screen stays open with the typed reason intact, so the user can submit
        // again.
        showToast(message);
    }
}
