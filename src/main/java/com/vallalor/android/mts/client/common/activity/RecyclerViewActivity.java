/*
 * Base for list screens that load data into an XRecyclerView in pages of LIMIT items. initView
 * connects the subclass's container and adapter to the list and may start a refresh at once.
 * Subclasses fetch data in onRefresh or onLoadMore and report back through onLoadingSuccess or
 * onFailed. The isFirstLoad flag, which onRefresh resets, decides whether new results replace
 * mDatas or are added to it. The size of each page decides whether loading more stays enabled.
 */
package com.vallalor.android.mts.client.common.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.logs.Logger;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.XRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * XRecyclerView 公共类
 */
public abstract class RecyclerViewActivity<T> extends SimpleActivity implements XRecyclerView.LoadingListener, MultiItemTypeAdapter.OnItemClickListener<T> {
    /**
     * LIMIT 一页加载的数据数量
     */
    protected static final int LIMIT = 20;
    protected XRecyclerView mRecyclerView;
    protected CommonAdapter<T> mAdapter;
    private ExtendXRecyclerView extendXRecyclerView = null;
    protected boolean isFirstLoad = true;
    /**
     * The adapter built in initView shares this list, so changes here appear after
     * notifyDataSetChanged.
     */
    protected List<T> mDatas = new ArrayList<>();

    /**
     * Must run after the content view exists, because findExtendXRecyclerView is called first and
     * its list is used at once. The header count is set on the adapter before the adapter is
     * attached.
     */
    protected void initView() {
        extendXRecyclerView = findExtendXRecyclerView();
        mRecyclerView = extendXRecyclerView.getRecyclerView();
        //启用RecyclerViewListener事件监听
        mRecyclerView.setLoadingListener(this);
        mAdapter = createCommonAdapter(this, mDatas);
        mAdapter.setHeaderCount(getRecyclerViewHeaderCount());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        //首次进入是否自动刷新
        mRecyclerView.setRefreshing(isFirstLoadRefresh());
    }

    protected boolean isFirstLoadRefresh() {
        return true;
    }

    /**
     * 加载成功触发
     *
     * @param list 获取的数据回调list
     */
    protected void onLoadingSuccess(List<T> list) {
        dismissSpinnerDialog();
        // On an empty first load the old rows are cleared and the empty view is shown. On later
        // pages only loading more is stopped.
        if (list == null || list.isEmpty()) {
            //第一次加载数据为空，展示空页面，第二次及以后数据为空，不展示页面不做处理，最后加载没有数据
            if (isFirstLoad) {
                mDatas.clear();
                extendXRecyclerView.onShowEmptyView();
                notifyDataSetChanged();
            }
            mRecyclerView.setNoMore(true);
        } else {
            extendXRecyclerView.onShowSuccessView();
            // Only a non-empty first page clears the flag. After an empty first result, the next
            // success still replaces the list.
            if (isFirstLoad) {
                mDatas.clear();
                isFirstLoad = false;
            }
            mDatas.addAll(list);
            addSelectItems();
            // With LIMIT 20, a page of 20 items keeps loading more enabled, while a page of 7
            // marks it as the last page.
            if (list.size() < LIMIT) {
                //最后一页
                mRecyclerView.setLoadingMoreEnabled(false);
            } else {
                mRecyclerView.setLoadingMoreEnabled(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Besides redrawing the rows, this ends the list's refresh state. It is skipped until initView
     * has created both the adapter and the list.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null && mRecyclerView != null) {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    @Override
    public void onRefresh() {
        // Makes the next successful result replace the current rows instead of being added to
        // them. An override should keep this super call.
        isFirstLoad = true;
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 获得RecyclerViewHeaderCount headerView的数量
     */
    protected int getRecyclerViewHeaderCount() {
        return 1;
    }

    /**
     * 数据请求失败触发
     *
     * @param errorMsg 失败原因
     */
    protected void onFailed(String errorMsg) {
        // The toast and the failure view are shown while the current rows stay in mDatas. The null
        // check covers failures reported before initView ran.
        dismissSpinnerDialog();
        showToast(errorMsg);
        notifyDataSetChanged();
        if (extendXRecyclerView != null) {
            extendXRecyclerView.onShowFailureView();
        }
        Logger.d(errorMsg);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, T t, int position) {

    }

    /**
     * Shows a spinner with a loading message. onLoadingSuccess and onFailed both dismiss it.
     */
    public void onPreExecute() {
        StringBuffer sb = new StringBuffer();
        sb.append("数据正在加载中，请稍后...");
        showSpinnerDialog(sb.toString());
    }

    /**
     * 设置默认选中的Item(单选)
     */
    protected void addSelectItems() {

    }

    /**
     * 创建CommonAdapter 并重写convert方法
     *
     * @param context 上下文
     * @param datas   数据源
     * @return CommonAdapter
     */
    protected abstract CommonAdapter createCommonAdapter(Context context, List<T> datas);

    /**
     * 获取扩展XRecyclerView的对象
     *
     * @return ExtendXRecyclerView
     */
    protected abstract ExtendXRecyclerView findExtendXRecyclerView();
}
