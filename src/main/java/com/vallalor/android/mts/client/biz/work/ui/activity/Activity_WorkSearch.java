/*
 * Collects search filters for report records: a name, a start date, an end date and optional tags.
 * It then opens Activity_WorkSearchList with those filters. Both date rows share one date picker.
 * The flag field records which row opened the picker, and the picker listener writes the chosen
 * day into that row's label and into time[0] (start at 00:00) or time[1] (end at 23:59). Tags come
 * back from Activity_Tags through onActivityResult as a string kept in str_select_tags.
 * startSearchWorks checks the dates and, if they pass, forwards the name, the time array, the tag
 * string and the caller's "workReplyList" extra.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Activity_WorkSearch extends SimpleActivity {
    /**
     * Created the first time showDialog runs and reused afterwards, so the date it opens on is
     * fixed when it is created.
     */
    Dialog_DatePicker dialog;
    /**
     * 工作名称输入框
     */
    private EditText edt_work_name;
    /**
     * 工作名称输入框得清空按钮
     */
    private LinearLayout layout_clear_name;
    /**
     * 开始时间输入框和框右边提示文字
     */
    private RelativeLayout layout_start_time;
    private TextView tv_start_time;
    /**
     * 结束时间输入框和框右边提示文字
     */
    private RelativeLayout layout_end_time;
    private TextView tv_end_time;

    private RelativeLayout layout_tags;

    private TextView tv_tags;

    private String str_select_tags;
    /**
     * 日期选定监听标志
     */
    private int flag = 1;
    /**
     * 储藏日期对象的毫秒时间值
     */
    private long value = 0;
    /**
     * 储藏日期字符串值
     */
    private String saveTime = "";
    /**
     * 要传递的时间参数
     */
    private long[] time = new long[3];

    /**
     * 日期选定开始时间时间对话框
     */
    private static final int START_TIME_CLICK = 1;
    /**
     * 日期选定结束时间时间对话框
     */
    private static final int END_TIME_CLICK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_works);
        setTitle("搜索上报记录");
        setRightButton("搜索", onRightOnClickListener);
        initView();
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearchWorks();
            }
            // Returning false lets the editor carry on with its default handling after the search
            // starts.
            return false;
        }
    };

    private void initView() {
        edt_work_name = (EditText) findViewById(R.id.edt_work_name);
        edt_work_name.addTextChangedListener(watcher);
        edt_work_name.setOnEditorActionListener(onEditorActionListener);
        layout_clear_name = (LinearLayout) findViewById(R.id.layout_clear_name);
        layout_start_time = (RelativeLayout) findViewById(R.id.layout_start_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        layout_end_time = (RelativeLayout) findViewById(R.id.layout_end_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        layout_tags = (RelativeLayout) findViewById(R.id.layout_tags);
        tv_tags = (TextView) findViewById(R.id.tv_tags);
        ViewUtils.clicks(layout_clear_name, onViewClickListener);
        ViewUtils.clicks(layout_start_time, onViewClickListener);
        ViewUtils.clicks(layout_end_time, onViewClickListener);
        ViewUtils.clicks(layout_tags, onViewClickListener);
        ViewUtils.clicks(tv_tags, onViewClickListener);
        // In this version the tag row is hidden, so tags cannot be chosen and no tag extra is
        // sent.
        if (VersionUtil.isSanitationVersion(this)) {
            layout_tags.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onRightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startSearchWorks();

        }
    };

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear button is shown only while the name field has text.
            if (TextUtils.isEmpty(edt_work_name.getText().toString())) {
                layout_clear_name.setVisibility(View.GONE);
            } else {
                layout_clear_name.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == layout_clear_name) {
                edt_work_name.setText("");
            } else if (v == layout_start_time) {
                flag = START_TIME_CLICK;
                showDialog();
            } else if (v == layout_end_time) {
                flag = END_TIME_CLICK;
                showDialog();
            } else if (v == layout_tags) {
                Intent i = new Intent();
                i.setClass(Activity_WorkSearch.this, Activity_Tags.class);
                startActivityForResult(i,
                        Activity_Tags.REQUEST_CODE_TAGS_CONTENT);
                overridePendingTransition(0, 0);
            } else if (v == tv_tags) {
                Intent i = new Intent();
                i.setClass(Activity_WorkSearch.this, Activity_Tags.class);
                startActivityForResult(i,
                        Activity_Tags.REQUEST_CODE_TAGS_CONTENT);
                overridePendingTransition(0, 0);
            }

        }
    };

    /**
     * 开始搜索工作列表
     */
    private void startSearchWorks() {
        // Each check skips a bound that is still 0. Picking a start day after the end day hits
        // this first check before the other two are tried.
        if (time[0] != 0 && time[1] != 0 && time[0] > time[1]) {
            getDialogManager().showErrorAlertDialog("提示",
                    "您选择的开始时间晚于结束时间，请再次选择。");
        } else if (time[0] != 0 && time[0] > System.currentTimeMillis()) {
            getDialogManager().showErrorAlertDialog("提示",
                    "您选择的开始时间晚于当前时间，请再次选择。");
        } else if (time[1] != 0 && time[1] > getCurrentDayofTimeMillis()) {
            getDialogManager().showErrorAlertDialog("提示",
                    "您选择的结束时间不能超过今天，请再次选择。");

        } else {
            Intent i = new Intent();
            i.putParcelableArrayListExtra("workReplyList",
                    getIntent().getParcelableArrayListExtra("workReplyList"));
            i.setClass(this, Activity_WorkSearchList.class);
            i.putExtra("name", edt_work_name.getText().toString());
            // The whole three-element array is sent, and unset bounds stay as 0.
            i.putExtra("time", time);
            // The tag extra is added only when a non-empty selection came back.
            if (!TextUtils.isEmpty(str_select_tags)) {
                i.putExtra("selectedTagIds", str_select_tags);
            }
            startActivity(i);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 获取当天最晚时间的毫秒值 23:59
     */
    private long getCurrentDayofTimeMillis() {
        // The format gives "yyyy-MM-dd HH:mm". Cutting the last five characters removes "HH:mm"
        // and leaves the date with a trailing space, so adding "23:59" gives today's last minute.
        String strTime = DateUtil.Date2String(new Date(
                System.currentTimeMillis()), "yyyy-MM-dd HH:mm");

        // 去掉 "HH:mm" 部分，换成当天的 23:59
        Date date = String2Date(strTime.substring(0,
                strTime.length() - 5)
                + "23:59");
        return date.getTime();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in GMT+8; any parse failure is swallowed and the method returns
     * null.
     */
    private Date String2Date(String time) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            date = sdf.parse(time);
        } catch (Exception e) {
        }
        return date;

    }

    /**
     * 显示日期选择dialog
     */
    private void showDialog() {
        // 设置默认当前日期
        Calendar c = Calendar.getInstance();
        // These values matter only when the dialog is first created, because later calls reuse the
        // existing dialog.
        if (value != 0) {
            c.setTimeInMillis(value);
        }
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);

        if (dialog == null) {
            dialog = new Dialog_DatePicker(this, curYear, curMonth, curDay,
                    listener);
        }
        dialog.show();

    }

    private Dialog_DatePicker.DatePickerListener listener = new Dialog_DatePicker.DatePickerListener() {
        @Override
        public void select(Dialog dialog, int year, int mouth, int day) {
            // 弹窗消失
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // 设置日期
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, mouth);
            c.set(Calendar.DATE, day);
            value = c.getTimeInMillis();

            // Only a positive value updates the labels and the time array.
            if (value > 0) {
                saveTime = DateUtil.Date2String(new Date(value), "yyyy-MM-dd");
                switch (flag) {
                    case START_TIME_CLICK:
                        tv_start_time.setText(saveTime + "  00:00");
                        tv_start_time.setTextColor(UIUtils.getColor(
                                Activity_WorkSearch.this, R.color.mts_black));
                        // The start bound is midnight of the chosen day, matching the "00:00"
                        // shown in the label.
                        time[0] = DateUtil.String2Date(saveTime + " 00:00:00")
                                .getTime();

                        break;
                    case END_TIME_CLICK:
                        tv_end_time.setText(saveTime + "  23:59");
                        tv_end_time.setTextColor(UIUtils.getColor(
                                Activity_WorkSearch.this, R.color.mts_black));
                        // The end bound is 23:59:00 of the chosen day, matching the label and the
                        // cap in getCurrentDayofTimeMillis.
                        time[1] = DateUtil.String2Date(saveTime + " 23:59:00")
                                .getTime();
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Leaving the tag screen with back sets no result code 101, so this branch is skipped and
        // the previous selection is kept.
        if (requestCode == Activity_Tags.REQUEST_CODE_TAGS_CONTENT
                && resultCode == Activity_Tags.REQSULT_CODE_TAGS_CONTENT) {
            str_select_tags = data.getStringExtra("selectedTagIds");
            if (!TextUtils.isEmpty(str_select_tags)) {
                // The returned string is read back into a list of WorkFlowTag, and the tag names
                // are joined with "、".
                ArrayList<WorkFlowTag> selectedList = G.fromJson(
                        str_select_tags, new TypeToken<ArrayList<WorkFlowTag>>() {
                        });
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedList.size(); i++) {
                    sb.append(selectedList.get(i).getName()).append("、");
                }
                String s = sb.toString();
                // Drops the one-character separator left at the end; for example, tags A and B
                // give "A、B、", which becomes "A、B".
                tv_tags.setText(s.substring(0, s.length() - 1));
                tv_tags.setTextColor(UIUtils.getColor(this, R.color.mts_black));
            } else {
                // An empty result clears the label and shows the hint again; str_select_tags is
                // now empty, so the next search sends no tags.
                tv_tags.setText("");
                tv_tags.setHint("点击选择");// 设置 hint值 就行
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
