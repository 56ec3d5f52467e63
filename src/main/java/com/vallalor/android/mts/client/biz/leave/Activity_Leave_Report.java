/*
 * Collects a new leave request and posts it to the server. The user picks a type from a wheel
 * dialog, picks start and end times from two date-time picker dialogs, and types or dictates a
 * reason. The chosen values live partly in fields (leaveType, leaveTypePosition) and partly as
 * text in the time views. The submit button runs submit, which validates the form, builds a
 * LeaveLog with a fresh UUID and starts a PostAddVacationThread. On a success code, addListener
 * inserts the returned record locally, records a statistics event and finishes with result code 1
 * and the record under "log".
 */
package com.vallalor.android.mts.client.biz.leave;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.LeaveInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.LeaveImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.vacation.PostAddVacationListener;
import com.vallalor.android.mts.client.biz.protocal.vacation.PostAddVacationResponse;
import com.vallalor.android.mts.client.biz.protocal.vacation.PostAddVacationThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DateTimePicker;
import com.vallalor.android.mts.client.common.layout.edittext.speech.EditText_Speech_InScrollview;
import com.vallalor.android.mts.client.common.layout.wheel.ArrayWheelAdapter;
import com.vallalor.android.mts.client.common.layout.wheel.OnWheelChangedListener;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.entity.biz.LeaveType;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：请假登记
 */
public class Activity_Leave_Report extends SimpleActivity {
    /**
     * txv_starttime and txv_endtime hold the chosen times as "yyyy-MM-dd HH:mm" text; submit
     * parses this text back, so it is the only record of the selection.
     */
    TextView txv_type;
    TextView txv_starttime;
    TextView txv_endtime;

    View layout_type;
    View layout_starttime;
    View layout_endtime;

    EditText_Speech_InScrollview edt_text;
    private ScrollView mScrollView;

    /**
     * Each picker is created on its first tap and reused afterwards, so it starts at the time it
     * was first opened.
     */
    Dialog_DateTimePicker dialog_start;
    Dialog_DateTimePicker dialog_end;

    View layout_bottom_tool;

    /**
     * typeView and typeAdapter are rebuilt each time the type dialog opens.
     */
    private WheelView typeView;
    private ArrayWheelAdapter<String> typeAdapter;
    /**
     * Stays null until the type dialog is first opened; submit rejects the form while it is null.
     */
    private LeaveType leaveType;

    /**
     * 语音
     */
    ImageView imageViewSpeech;

    private LeaveInterface leaveImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_report1);
        setTitle("请假登记");
        // The title-bar button is the only path to submit.
        setRightButton("提交", onRightOnClickListener);

        leaveImp = new LeaveImp(this);

        initControls();
    }

    private void initControls() {
        layout_type = findViewById(R.id.layout_type);
        layout_starttime = findViewById(R.id.layout_starttime);
        layout_endtime = findViewById(R.id.layout_endtime);
        txv_type = (TextView) findViewById(R.id.txv_type);
        txv_starttime = (TextView) findViewById(R.id.txv_starttime);
        txv_endtime = (TextView) findViewById(R.id.txv_endtime);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        edt_text = (EditText_Speech_InScrollview) findViewById(R.id.edt_text);
        imageViewSpeech = (ImageView) findViewById(R.id.img_speech);
        edt_text.setEditTextBackground(0);
        edt_text.setHint("请输入...");
        edt_text.setParentView(findViewById(R.id.ll_parent));
        edt_text.setRootScrollView(mScrollView);
        edt_text.setSpeechTrigger(imageViewSpeech);

        // All three rows share one listener, which tells them apart by view identity.
        layout_type.setOnClickListener(onViewClickListener);
        layout_starttime.setOnClickListener(onViewClickListener);
        layout_endtime.setOnClickListener(onViewClickListener);
    }

    private View.OnClickListener onRightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击提交按钮，提交数据到服务器
            // 提交之前检查数据是否合法，不合法提示用户在次输入
            submit();
        }
    };

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == layout_type) {
                // 点击选择请假类型，弹出选择对话框，由用户选择请假类型
                showDialogLeaveType();
            } else if (v == layout_starttime) {// 点击开始时间，弹出日期选择对话框，由用户选择日期，精确到分钟
                showStartDatePicker();
            } else if (v == layout_endtime) {// 点击结束时间，弹出日期选择对话框，由用户选择日期，精确到分钟
                showEndDatePicker();
            }
        }
    };

    /**
     * 函数：showDialogLeaveType 描述：弹出请假类型选择对话框
     */
    private void showDialogLeaveType() {
        // A new dialog and wheel are built on every tap; only leaveTypePosition carries the last
        // confirmed choice between openings.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.AnimBottomPopup);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_leave_type, null);

        typeView = (WheelView) dialogView.findViewById(R.id.wheel_leavetype);

        TextView txvBtnOk = (TextView) dialogView.findViewById(R.id.txv_type_ok);
        txvBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
		    /*
		     * 类型确认
		     */
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // leaveTypePosition records the confirmed index so the next opening starts there.
                // txv_type changes only here, on OK.
                leaveTypePosition = LeaveType.types.indexOf(leaveType);
                txv_type.setText(leaveType.getName());
            }
        });

        // Labels are built in the order of LeaveType.types, so wheel index n maps to types.get(n)
        // in wheelChangedListener.
        String[] types = new String[LeaveType.types.size()];
        for (int i = 0; i < LeaveType.types.size(); i++) {
            types[i] = LeaveType.types.get(i).getName();
        }

        typeAdapter = new ArrayWheelAdapter<String>(types, 6);

        typeView.setVisibleItems(7);
        typeView.setAdapter(typeAdapter);
        typeView.addChangingListener(wheelChangedListener);

        /*
         * 显示对话框
		 */
        dialog.setContentView(dialogView);
        dialog.show();

        // Once shown, the window is stretched to full width with wrapped height.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);


        // leaveType is set to the starting item as soon as the dialog opens. submit therefore sees
        // a type from the first opening even if OK is never pressed, while txv_type shows only
        // confirmed choices.
        leaveType = LeaveType.types.get(leaveTypePosition);
        typeView.setCurrentItem(leaveTypePosition);
    }

    private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == typeView) {
                // Follows every wheel move live; leaveTypePosition changes only when OK is
                // pressed.
                leaveType = LeaveType.types.get(newValue);
            }
        }
    };

    /**
     * 设置请假开始时间
     */
    private void showStartDatePicker() {
        // Seeded from the current time. Calendar.MONTH is 0-based and passed as is, and select
        // writes the month back unchanged, so the picker works in the same 0-based months.
        if (dialog_start == null) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            dialog_start = new Dialog_DateTimePicker(this, year, month, day, hour, min,
                    new Dialog_DateTimePicker.DateTimePickerListener() {
                        @Override
                        public void select(Dialog dialog, int year, int mouth, int day, int hour, int min) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // A fresh Calendar keeps the current seconds and milliseconds, but the
                            // text format drops them, so the time parsed in submit is a whole
                            // minute.
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, mouth);
                            c.set(Calendar.DAY_OF_MONTH, day);
                            c.set(Calendar.HOUR_OF_DAY, hour);
                            c.set(Calendar.MINUTE, min);

                            txv_starttime.setText(DateUtil.Date2String(c.getTime(), "yyyy-MM-dd HH:mm"));
                        }
                    });
        }
        dialog_start.show();
    }

    /**
     * 设置请假结束时间
     */
    private void showEndDatePicker() {
        // Same flow as the start picker, with its own instance and text view, so the two
        // selections are independent.
        if (dialog_end == null) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            dialog_end = new Dialog_DateTimePicker(this, year, month, day, hour, min,
                    new Dialog_DateTimePicker.DateTimePickerListener() {
                        @Override
                        public void select(Dialog dialog, int year, int mouth, int day, int hour, int min) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, mouth);
                            c.set(Calendar.DAY_OF_MONTH, day);
                            c.set(Calendar.HOUR_OF_DAY, hour);
                            c.set(Calendar.MINUTE, min);

                            txv_endtime.setText(DateUtil.Date2String(c.getTime(), "yyyy-MM-dd HH:mm"));
                        }
                    });
        }
        dialog_end.show();
    }

    /**
     * 函数：getTimeFromString 描述：把时间字符串解析为毫秒数，解析失败返回0
     */
    private long getTimeFromString(String timeStr) {
        // 0 doubles as "not chosen": text that does not parse, such as a field that was never set,
        // yields 0, which submit reports as a missing time.
        long time = 0;

        // Same pattern as the pickers write; fixing the locale keeps parsing independent of device
        // settings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            Date date = sdf.parse(timeStr);
            time = date.getTime();
        } catch (ParseException e) {
            MTSUtils.write(e);
        }

        return time;
    }

    /**
     * Read when the type dialog opens and updated on confirm, so the wheel starts at the last
     * confirmed type.
     */
    private int leaveTypePosition = 0;

    /**
     * Handles callbacks the same way as the withdraw screen's listener: onPrev shows the spinner
     * and every other callback dismisses it.
     */
    private PostAddVacationListener addListener = new PostAddVacationListener() {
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
            showSpinnerDialog("请假提交中...");
        }

        @Override
        public void updatable() {
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_Leave_Report.this, Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(PostAddVacationResponse response) {
            dismissSpinnerDialog();
            // A null response is reported as a busy server; nothing is stored.
            if (response == null) {
                showToast("服务器繁忙，请稍后再试");
            } else {
                // Only response code 1 counts as added; any other code shows the server's message
                // and leaves the form filled in.
                if (response.getResponse().getResponseCode() == 1) {// 添加成功
                    try {
                        // Stores the record returned by the server, not the locally built one.
                        leaveImp.insert(response.getResponse().getLeaveLog());
                        showToast("请假提交成功");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("log", response.getResponse().getLeaveLog());
                        intent.putExtras(bundle);

                        // If insert throws, control skips from there to the catch: no result is
                        // set, no statistics event is recorded, and the form stays open.
                        setResult(1, intent);

                        // The statistics event is recorded only after the local insert has
                        // succeeded.
                        CtsiStatistics.holidayApplyCommit(Activity_Leave_Report.this);
                        finish();
                    } catch (SqliteException e) {
                        MTSUtils.write(e);
                        showToast("数据库异常");
                    }
                } else {// 添加失败
                    showToast(response.getMessage());
                }
            }
        }
    };

    /**
     * 请假添加
     *
     * @param log
     */
    private void addVacation(LeaveLog log) {
        // The thread reports its progress and outcome only through addListener.
        PostAddVacationThread thread = new PostAddVacationThread(this, log, addListener);
        thread.start();
    }

    /**
     * 函数：submit 描述：检查输入并提交请假
     */
    private void submit() {
        // 获取控件的值
        long startTime = getTimeFromString(txv_starttime.getText().toString());
        // Both times are read back from their text views; an unparsed field gives 0.
        long endTime = getTimeFromString(txv_endtime.getText().toString());

        // 检查各个部分的数值,如果不合法则提示用户，如果合法则提交数据
        if (startTime == 0) {
            getDialogManager().showInfoAlertDialog("提示", "请选择请假开始时间");
        } else if (endTime == 0) {
            getDialogManager().showInfoAlertDialog("提示", "请选择请假结束时间");
        } else if (endTime <= startTime) {
            getDialogManager().showInfoAlertDialog("提示", "结束时间应该晚于开始时间");
        } else if (leaveType == null) {
            getDialogManager().showInfoAlertDialog("提示", "请选择请假类型");
        } else if (TextUtils.isEmpty(edt_text.getText().toString())) {
            getDialogManager().showInfoAlertDialog("提示", "请假原因不能为空，请填写原因！");
        } else {
            // 提交
            LeaveLog leaveLog = new LeaveLog();

            leaveLog.setStartTime(startTime);
            leaveLog.setEndTime(endTime);
            // Stores the type's own code from getType, not its wheel index.
            leaveLog.setType(leaveType.getType());

            String leaveReason = edt_text.getText().toString();
            leaveLog.setReason(leaveReason);

            // The id is generated on the client before sending.
            leaveLog.setId(DataUtil.getUUID());

            addVacation(leaveLog);
        }
    }
}
