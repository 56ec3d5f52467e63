/*
 * Shows one stored leave request and lets the user withdraw it. onCreate reads the id from the
 * "leave_id" extra, loads the record through LeaveImp, and closes the screen if the record is
 * missing or the read fails. initData fills in the status icon, type, time range and reason. It
 * hides the bottom bar unless the leave is approved and has not yet started. Tapping the bar asks
 * for confirmation and starts a DeleteVacationThread; on a success code, its listener writes the
 * returned record back to the local database and finishes with result code 1 and the record under
 * "log".
 */
package com.vallalor.android.mts.client.biz.leave;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.LeaveInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.LeaveImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.vacation.DeleteVacationListener;
import com.vallalor.android.mts.client.biz.protocal.vacation.DeleteVacationResponse;
import com.vallalor.android.mts.client.biz.protocal.vacation.DeleteVacationThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.entity.biz.LeaveType;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.Date;

/**
 * 描述：请假概览，可以撤销请假
 */
public class Activity_Leave_Overview extends SimpleActivity {

    ImageView img_new_tip;

    View layout_bottom_tool;
    TextView txv_title;
    TextView txv_time;
    TextView txv_reason;

    String leaveLogId;

    /**
     * Set once in onCreate and reused by the withdraw confirmation, so the request sent is the
     * same record that was displayed.
     */
    LeaveLog log = null;


    private LeaveInterface leaveImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_overview, R.layout.layout_leave_overview_buttons);

        setTitle("请假详情");

        img_new_tip = (ImageView) findViewById(R.id.img_new_tip);

        layout_bottom_tool = findViewById(R.id.layout_bottom_tool);
        layout_bottom_tool.setOnClickListener(onViewClickListener);

        txv_title = (TextView) findViewById(R.id.txv_title);
        txv_time = (TextView) findViewById(R.id.txv_time);
        txv_reason = (TextView) findViewById(R.id.txv_reason);

        // 请假ID
        leaveLogId = getIntent().getStringExtra("leave_id");

        leaveImp = new LeaveImp(this);

        try {
            log = leaveImp.getLeaveLog(leaveLogId);
            // A null id or unknown record closes the screen without a message; only a database
            // error shows a toast.
            if (log == null) {
                finish();
                return;
            }

            initData(log);
        } catch (SqliteException e) {
            MTSUtils.write(e);
            showToast("数据库读取错误");
            finish();
        }
    }

    /**
     * 函数：initData
     * 描述：显示请假详情
     */
    private void initData(LeaveLog log) {
        // Any status other than 1, 2 or 3 keeps this default approved icon.
        int tip_res = R.drawable.img_tip_ok;

        switch (log.getStatus()) {
            case 1:// 核准 -- 已提交假条
                tip_res = R.drawable.img_tip_ok;
                break;
            case 2:// 拒绝 -- 否决假条
                tip_res = R.drawable.img_tip_refuse;
                break;
            case 3:// 撤销 -- 销假
                tip_res = R.drawable.img_tip_cancel;
                break;
        }
        img_new_tip.setImageResource(tip_res);

        // Type codes are 1-based positions in LeaveType.types: type 1 shows the name at index 0,
        // so a code outside 1..size throws here.
        txv_title.setText(LeaveType.types.get(log.getType() - 1).getName());

        Date start = new Date(log.getStartTime());
        Date end = new Date(log.getEndTime());
        String format = "yyyy/MM/dd HH:mm";
        txv_time.setText(DateUtil.Date2String(start, format) + "—" + DateUtil.Date2String(end, format));

        txv_reason.setText(log.getReason());


		/*
         * 请假已开始或不是核准状态时隐藏撤销工具条
		 */
        Date date = new Date();
        // The bar stays visible only when both conditions hold: status is 1 and the start time is
        // later than now. A refused request, or an approved one whose start has passed, loses the
        // bar.
        if (log.getStartTime() <= date.getTime() || log.getStatus() != 1) {
            hideToolBar();
        }
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == layout_bottom_tool) {
                // 点击请假撤销
                DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVacation(log);
                    }
                };

                // Only the positive button has a handler; cancelling just closes the dialog.
                getDialogManager().showFullDialog("提示", "确定撤销该请假？", "确定", "取消", null, positive, null, null);
            }
        }
    };

    /**
     * 撤销请假
     *
     * @param log
     */
    private void deleteVacation(LeaveLog log) {
        // The thread reports back through deleteListener: onPrev shows the spinner and every other
        // callback dismisses it.
        DeleteVacationThread thread = new DeleteVacationThread(this, log, deleteListener);
        thread.start();
    }

    private DeleteVacationListener deleteListener = new DeleteVacationListener() {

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
            showSpinnerDialog("请假撤销中...");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            // updatable opens the version dialog instead of showing a message.
            Intent intent = new Intent(Activity_Leave_Overview.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(DeleteVacationResponse response) {
            dismissSpinnerDialog();
            // A null response is reported as a busy server.
            if (response == null) {
                showToast("服务器繁忙，请稍后再试");
            } else {
                // Only response code 1 counts as withdrawn; any other code shows the server's
                // message and keeps the screen open.
                if (response.getResponse().getResponseCode() == 1) {// 撤销成功
                    try {
                        // The record returned by the server, not the local copy, replaces the
                        // stored row, so the local status follows the server's.
                        leaveImp.update(response.getResponse().getLeaveLog());
                        showToast("请假撤销成功");

		    			/*
                         * 返回数据
		    			 */
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("log", response.getResponse().getLeaveLog());
                        intent.putExtras(bundle);

                        // Hands the updated record to the caller under "log". If the update above
                        // throws, a toast is shown and the activity neither sets a result nor
                        // finishes.
                        setResult(1, intent);
                        finish();
                    } catch (SqliteException e) {
                        MTSUtils.write(e);
                        showToast("数据库异常");
                    }
                } else {// 撤销失败
                    showToast(response.getMessage());
                }
            }
        }
    };
}
