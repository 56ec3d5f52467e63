/*
 * Lists the notices that match the criteria sent from the search screen, in a paged list with a
 * summary of the criteria above it. startToActivityNoticeSearchResult puts the title, the content
 * and the two times into the Intent. initData reads them back and renders the summary. The
 * MvpRecyclerViewActivity base gets the presenter, the recycler view and the adapter from the
 * factory methods here. onRefresh and onLoadMore ask NoticePresenter for pages of 20. Results
 * return through the OnNoticeSearchView callbacks, and onSuccess passes the list on and updates
 * the count.
 */
package com.vallalor.android.mts.client.biz.notification.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.notification.presenter.NoticePresenter;
import com.vallalor.android.mts.client.biz.notification.ui.adapter.NoticesAdapter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.mvp.MvpRecyclerViewActivity;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.Date;
import java.util.List;

public class Activity_NoticeSearch_Result extends MvpRecyclerViewActivity<NoticePresenter, Notice> implements NoticePresenter.OnNoticeSearchView{

    @BindView(R.id.recyclerView)
    ExtendXRecyclerView extendXRecyclerView;

    @BindView(R.id.txv_title)
    TextView txvTitle;

    @BindView(R.id.txv_content)
    TextView txvContent;

    @BindView(R.id.txv_Time)
    TextView txvTime;

    @BindView(R.id.txv_result)
    TextView txvResult;

    private String title;
    private String content;
    private long startTime;
    private long endTime;

    /**
     * Times are epoch millis, with 0 meaning no bound. This matches the 0 defaults that initData
     * reads back.
     */
    public static void startToActivityNoticeSearchResult(SimpleActivity activity, String title, String content, long startTime, long endTime) {
        Intent intent = new Intent(activity, Activity_NoticeSearch_Result.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivity(intent);
    }

    @Override
    protected void initHeaderBar() {
        setTitle("搜索通知公告");
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_noticesearch_result;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        startTime = intent.getLongExtra("startTime", 0);
        endTime = intent.getLongExtra("endTime", 0);
        setSearchConditionView();
    }

    private void setSearchConditionView() {
        // Empty or null title and content are shown with their 'unlimited' labels.
        txvTitle.setText(TextUtils.isEmpty(title) ? "通知标题不限":title);
        txvContent.setText(TextUtils.isEmpty(content) ? "通知内容不限":content);
        // There are three cases. If both times are 0, the 'all time' label is shown. If both are
        // set, the text is 'start - end'. If only one is set, the other is replaced by its
        // 'unlimited' label; for example, start 0 with an end set gives 'start unlimited - <end>'.
        if(startTime == 0 && endTime == 0) {
            txvTime.setText("全部时间");
        }else if(startTime != 0 && endTime != 0) {
            txvTime.setText(DateUtil.Date2String(new Date(startTime),"yyyy-MM-dd HH:mm") + " - " + DateUtil.Date2String(new Date(endTime),"yyyy-MM-dd HH:mm"));
        }else {
            String time = (startTime == 0 ? "开始时间不限" : DateUtil.Date2String(new Date(startTime),"yyyy-MM-dd HH:mm"))
                    + (endTime == 0 ? " - 结束时间不限" : " - " + DateUtil.Date2String(new Date(endTime),"yyyy-MM-dd HH:mm"));
            txvTime.setText(time);
        }

    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return extendXRecyclerView;
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<Notice> datas) {
        return new NoticesAdapter(this, datas);
    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter(this, this);
    }

    @Override
    public void onPreExecute() {
        getDialogManager().showSpinnerDialog("正在查询中，请稍后...");
    }

    @Override
    public void onFailed(String error) {
       super.onFailed(error);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh starts again from cursor 0 with the stored criteria.
        mPresenter.getNoticesFromService(0,20, title, content, startTime, endTime);
    }

    @Override
    public void onLoadMore() {
        // Paging uses the add time of the last loaded notice, not an offset. So no further page is
        // requested while the list is empty.
        if (mDatas.size() > 0) {
            long maxTime = mDatas.get(mDatas.size() - 1).getAddTime();
            mPresenter.getNoticesFromService(maxTime, 20, title, content, startTime, endTime);
        }
    }

    @Override
    public void onSuccess(List<Notice> noticeList) {
        onLoadingSuccess(noticeList);
        // The count reads mDatas after onLoadingSuccess has run, so it shows the list as that call
        // left it. A null result leaves the old text in place.
        if(null != noticeList) {
            txvResult.setText("结果: " + mDatas.size());
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, Notice data, int position) {
        // Opens the detail screen for the notice that was tapped.
        Activity_NoticeDetail.start(this, data);
    }
}
