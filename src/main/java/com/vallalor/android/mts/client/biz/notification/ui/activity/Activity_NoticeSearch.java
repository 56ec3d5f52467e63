/*
 * Collects notice search criteria: title text, content text, and a start and end time. When the
 * header's right button is tapped, it checks the time range and opens the result screen with those
 * criteria. ButterKnife fills the four input fields through the view binder, and onCreate sets the
 * layout and registers the submit listener. A time of 0 means no bound was picked, so the checks
 * for that bound are skipped.
 */
package com.vallalor.android.mts.client.biz.notification.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.layout.edittext.search.EditText_Search_Time;
import com.vallalor.android.mts.client.common.layout.edittext.search.EditText_Search_Title;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Activity_NoticeSearch extends SimpleActivity {


    @BindView(R.id.tvt_notice_title)
    EditText_Search_Title tvtNoticeTitle;

    @BindView(R.id.tvt_notice_content)
    EditText_Search_Title tvtNoticeContent;

    @BindView(R.id.tvt_notice_startTime)
    EditText_Search_Time tvtNoticeStartTime;

    @BindView(R.id.tvt_notice_endTime)
    EditText_Search_Time tvtNoticeEndTime;

    private View.OnClickListener submitClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchNotices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_search);
        setTitle("搜索通知公告");
        setRightButton("搜索",submitClickListener);

    }

    private void searchNotices() {

        String title = tvtNoticeTitle.getText();
        String content = tvtNoticeContent.getText();
        long startTime = tvtNoticeStartTime.getTime();
        long endTime = tvtNoticeEndTime.getTime();

        // The order check needs both bounds set. For example, a start of 1000 and an end of 500
        // shows an error and stops.
        if(startTime != 0 && endTime != 0) {
            if(startTime > endTime) {
                getDialogManager().showErrorAlertDialog("提示","您选择的开始时间晚于结束时间，请再次选择。");
                return;
            }
        }

        // The start time must not be later than the current instant.
        if(startTime != 0) {
            if(startTime > System.currentTimeMillis()) {
                getDialogManager().showErrorAlertDialog("提示","您选择的开始时间晚于当前时间，请再次选择。");
                return;
            }
        }

        if(endTime != 0) {
            // The end time is held to a looser limit than the start: it may be later than now, but
            // not later than 23:59 today.
            if(endTime > getCurrentDayofTimeMillis()) {
                getDialogManager().showErrorAlertDialog("提示","您选择的结束时间不能超过今天，请再次选择。");
                return;
            }
        }
        // Statistics are recorded only after every check has passed, just before the result screen
        // opens.
        CtsiStatistics.noticeSearch(this, title, content);
        Activity_NoticeSearch_Result.startToActivityNoticeSearchResult(this, title, content, startTime, endTime);
    }

    // Millis of today at 23:59
    private long getCurrentDayofTimeMillis() {
        // Builds today's 23:59 by formatting the current time, replacing the clock part and
        // parsing the text again.
        String strTime = DateUtil.Date2String(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm");
        // Cuts off the last five characters, the HH:mm part. For example, 'yyyy-MM-dd 14:30'
        // becomes 'yyyy-MM-dd 23:59'.
        Date date = String2Date(strTime.substring(0, strTime.length()-5) + "23:59");
        return date.getTime();
    }

    /**
     * Reads 'yyyy-MM-dd HH:mm' as GMT+8 time. The exception is swallowed, so any text that fails
     * to parse yields null.
     */
    private Date String2Date(String time){
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            date = format.parse(time);
        } catch (Exception e) {
        }
        return date;
    }
}
