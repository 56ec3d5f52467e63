/*
 * Runs the line inspection home screen: a paged, refreshable list of lines, a header holding the
 * running inspection and a search entry, and buttons for plan and history. LineInspectPresenter
 * loads the lines and line details and reports back through onLoadLinesSuccess and
 * onLoadLineDetailSuccess. InspectionRecordPresenter loads the running inspection's detail for the
 * map screen. Each successful line load also refreshes the header and copies the running state
 * into InspectConfigManager. A bus event for a status change scrolls to the top and reloads after
 * a delay.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.Line;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionRecordPresenter;
import com.vallalor.android.mts.client.biz.line.presenter.LineInspectPresenter;
import com.vallalor.android.mts.client.biz.line.ui.adapter.LineInspectAdapter;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.UpdateInspectStatusRxBus;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.layout.custom.Layout_ImageText;
import com.vallalor.android.mts.client.common.mvp.MvpRecyclerViewActivity;
import com.vallalor.logs.Logger;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.utils.ViewUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Function: 线路巡检主界面
 **/
public class Activity_LineInspectionHome extends MvpRecyclerViewActivity<LineInspectPresenter, Line> implements LineInspectPresenter.OnLineInspectionView, InspectionRecordPresenter.OnLoadOnRunInspectLineDetailView {

    /**
     * Status of the running inspection for which the header shows the calculating text and a
     * header tap does nothing.
     */
    private static final int INSPECTION_STATUS_CALCULATE = 2;

    @BindView(R.id.lines_recyclerView)
    ExtendXRecyclerView mExtendXRecyclerView;

    @BindView(R.id.line_check_plan)
    Layout_ImageText mLineCheckPlan;

    @BindView(R.id.line_check_history)
    Layout_ImageText mLineCheckHistory;

    /**
     * 巡检中记录
     */
    private LinearLayout mLayout_inspection_run;
    /**
     * These header views are filled only by setHeaderInspection.
     */
    private TextView mTvt_inspection_status;
    private TextView mTvt_lineName;
    private TextView mTvt_lineCreateTime;


    private RelativeLayout mLayout_SearchLines;

    //正在巡检的线路项目因子
    private int mInspectStatus;
    /**
     * Id of the running inspection, or null when none runs; it also sets the flag passed to the
     * search screen.
     */
    private String mInspectionId;
    /**
     * Line and plan of the running inspection, kept for the map screen once its detail loads.
     */
    private String mLineId;
    private String mPlanId;

    /**
     * Second presenter, built next to the main one in createPresenter and used only for the
     * running inspection's detail.
     */
    private InspectionRecordPresenter mIRecordPresenter;

    @Override
    protected void initHeaderBar() {
        setTitle("线路巡检");
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_line_inspection;
    }

    @Override
    protected int getRecyclerViewHeaderCount() {
        return 2;
    }

    @Override
    protected LineInspectPresenter createPresenter() {
        // Created here so it exists before any header tap can reach loadInspectRunning.
        mIRecordPresenter = new InspectionRecordPresenter(this, this);
        return new LineInspectPresenter(this, this);
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return mExtendXRecyclerView;
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<Line> lines) {
        return new LineInspectAdapter(this, lines);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView because addHeaderView adds its view to mRecyclerView.
        addHeaderView();
    }

    private void addHeaderView() {
        // Inflated with a null parent, so the header root does not take layout params from a
        // container.
        View headView = getLayoutInflater().inflate(R.layout.header_inspection_view, null);
        mLayout_inspection_run = (LinearLayout) headView.findViewById(R.id.layout_inspection_run);
        mTvt_inspection_status = (TextView) headView.findViewById(R.id.tvt_inspection_status);
        mTvt_lineName = (TextView) headView.findViewById(R.id.tvt_lineName);
        mTvt_lineCreateTime = (TextView) headView.findViewById(R.id.tvt_time);

        mLayout_SearchLines = (RelativeLayout) headView.findViewById(R.id.polling_search_lines);

        mRecyclerView.addHeaderView(headView);
    }

    /**
     * Null means nothing is running: the row is hidden and the id cleared, but mInspectStatus,
     * mLineId and mPlanId keep their old values.
     */
    private void setHeaderInspection(Inspection inspection) {
        if (inspection == null) {
            mLayout_inspection_run.setVisibility(View.GONE);
            mInspectionId = null;
        } else {

            mInspectionId = inspection.getId();
            mInspectStatus = inspection.getStatus();
            mLineId = inspection.getLineId();
            mPlanId = inspection.getPlanId();

            mLayout_inspection_run.setVisibility(View.VISIBLE);
            // The pattern carries a literal prefix before the date, so one formatting call builds
            // the whole label; the start time is read as epoch milliseconds.
            String str_startTime = DateUtil.Date2String(new Date(inspection.getStartTime()), "开始时间 yyyy/MM/dd HH:mm:ss");
            mTvt_lineName.setText(inspection.getLineName());
            mTvt_lineCreateTime.setText(str_startTime);
            mTvt_inspection_status.setText(mInspectStatus == INSPECTION_STATUS_CALCULATE ? "结果计算中..." : "巡检中...");
        }
        // Both calls run on either branch, so a null inspection stores "not inspecting" and a null
        // id.
        InspectConfigManager.getInstance().setInspecting(inspection != null);
        InspectConfigManager.getInstance().setInspectionId(mInspectionId);
    }

    @Override
    protected void setListener() {
        // All four views share one listener that tells them apart by identity.
        ViewUtils.clicks(mLineCheckPlan, onViewClickListener);
        ViewUtils.clicks(mLineCheckHistory, onViewClickListener);
        ViewUtils.clicks(mLayout_inspection_run, onViewClickListener);
        ViewUtils.clicks(mLayout_SearchLines, onViewClickListener);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mPresenter != null) {
            // A refresh always asks for the first page, from offset 0.
            mPresenter.loadLinesFromServer(LIMIT, 0);
        }
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the count already held; with 20 lines loaded it asks for LIMIT
        // rows from offset 20. An empty list requests nothing.
        if (mDatas.size() > 0) {
            mPresenter.loadLinesFromServer(LIMIT, mDatas.size());
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Line item, int position) {
        // The result arrives in onLoadLineDetailSuccess, which opens the detail screen.
        mPresenter.loadLineDetailFromServer(item.getLineId());
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mLineCheckPlan) {
                startActivity(TabActivity_InspectionPlan.class);
                CtsiStatistics.clickInspectPlan(Activity_LineInspectionHome.this);

            } else if (v == mLineCheckHistory) {
                startActivity(Activity_InspectionHistory.class);

            } else if (v == mLayout_SearchLines) {
                // The extra flag tells the search screen whether an inspection is running.
                startActivity(Activity_SearchLine.class, mInspectionId != null);

            } else if (v == mLayout_inspection_run) {
                loadInspectRunning();
            }


        }
    };

    private void loadInspectRunning() {
        // While results are being calculated the tap is ignored; otherwise the load ends in
        // onLoadInspectionDetailSuccess.
        if (mInspectStatus != INSPECTION_STATUS_CALCULATE) {
            mIRecordPresenter.loadRunInspectionDetailByInspectionId(mInspectionId);
        }
    }

    @Override
    public void onFailed(String message) {
        super.onFailed(message);
    }

    @Override
    public void onLoadLinesSuccess(LineInspectInfo lineInspectInfo, boolean isDelayRefresh) {

        // A null result is dropped, leaving the header and the list as they were.
        if (lineInspectInfo != null) {

            if (isDelayRefresh) {
                // Set before onLoadingSuccess handles the lines, so a delayed refresh goes through
                // the same path as a first load.
                isFirstLoad = true;
            }

            //巡检中显示
            setHeaderInspection(lineInspectInfo.getCurrent());
            onLoadingSuccess(lineInspectInfo.getLines());
        }
    }

    @Override
    public void onLoadLineDetailSuccess(LineDetail lineDetail) {
        dismissSpinnerDialog();
        Activity_LineDetail.start(this, lineDetail, null);
    }

    @Override
    public void onLoadInspectionDetailSuccess(InspectionDetail inspectionDetail) {
        dismissSpinnerDialog();
        // Uses mLineId and mPlanId saved by the last setHeaderInspection call, not values taken
        // from inspectionDetail.
        Activity_InspectionMap.startInspectionMap(this, mLineId, mPlanId, inspectionDetail);
    }

    /**
     * 创建Event监听事件
     */
    @Override
    protected BaseBusAction createRxBus() {
        // The 500 ms wait and the refresh run on the main thread's scheduler, so the delivering
        // thread is not held and the views are touched on the main thread.
        return UpdateInspectStatusRxBus.listen(new BaseBusCallback<Boolean>() {
            @Override
            public void callback(final Boolean isEndInspect) {

                //延迟刷新
                Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                Logger.d("更新巡检状态成功");
                                // The views may already be gone when the timer fires, so the
                                // scroll and refresh are skipped then.
                                if (mExtendXRecyclerView != null) {
                                    mExtendXRecyclerView.getRecyclerView().scrollToPosition(0);
                                    onRefresh();
                                }
                                // After the immediate refresh above, an ended inspection also
                                // makes the presenter schedule its own delayed reload.
                                if (isEndInspect)
                                    //表示结束巡检，服务端可能需要计算巡检结果
                                    mPresenter.delayRefreshInspectLineInfo();
                            }
                        });
            }
        });
    }
}
