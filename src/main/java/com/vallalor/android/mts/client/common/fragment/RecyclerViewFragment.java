/*
 * Base for paged list fragments: initView binds a subclass's ExtendXRecyclerView and adapter to
 * the shared mDatas list, and subclasses then report each fetch through onPreExecute,
 * onLoadingSuccess and onFailed. isFirstLoad means the next page replaces the rows instead of
 * being appended; onRefresh sets it and the first non-empty page clears it. initView must run
 * before onLoadingSuccess, which uses the list views without null checks.
 */
package com.vallalor.android.mts.client.common.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.logs.Logger;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.XRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表
 *
 * @param <T>
 */
public abstract class RecyclerViewFragment<T> extends BaseFragment implements XRecyclerView.LoadingListener, MultiItemTypeAdapter.OnItemClickListener<T> {
    protected static final int LIMIT = 20;
    protected XRecyclerView mRecyclerView;
    protected CommonAdapter<T> mAdapter;
    protected boolean isFirstLoad = true;
    /**
     * The list is handed to the adapter, so this class only clears it and fills it in place.
     */
    protected List<T> mDatas = new ArrayList<>();
    private ExtendXRecyclerView extendXRecyclerView = null;

    protected void initView() {
        extendXRecyclerView = findExtendXRecyclerView();
        mRecyclerView = extendXRecyclerView.getRecyclerView();
        mRecyclerView.setLoadingListener(this);
        mAdapter = createCommonAdapter(getActivity(), mDatas);
        mAdapter.setHeaderCount(1);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Non-lazy lists start refreshing here; lazy ones wait until they are shown.
        if (!isLazyLoad()) {
            mRecyclerView.setRefreshing(true);
        }
    }

    protected boolean isLazyLoad() {
        return false;
    }

    protected abstract CommonAdapter createCommonAdapter(Context activity, List<T> datas);

    protected abstract ExtendXRecyclerView findExtendXRecyclerView();

    /**
     * Dismisses the spinner from onPreExecute. An empty or null page ends paging; on the first
     * load it also clears the old rows, shows the empty view and stops the refresh indicator.
     */
    protected void onLoadingSuccess(List<T> list) {
        getParentActivity().dismissSpinnerDialog();
        if (list == null || list.isEmpty()) {
            if (isFirstLoad) {
                mDatas.clear();
                extendXRecyclerView.onShowEmptyView();
                notifyDataSetChanged();
            }
            mRecyclerView.setNoMore(true);
            return;
        }
        extendXRecyclerView.onShowSuccessView();
        if (isFirstLoad) {
            mDatas.clear();
            isFirstLoad = false;
        }
        mDatas.addAll(list);
        // Hook that runs after the rows are added and before the redraw; it is empty by default.
        addSelectItems();
        // A page of 20 rows leaves load-more on and a page of 7 turns it off; after a full final
        // page, the next empty page sets no-more instead.
        mRecyclerView.setLoadingMoreEnabled(list.size() < LIMIT ? false : true);
        notifyDataSetChanged();
    }

    protected void addSelectItems() {
    }

    private void notifyDataSetChanged() {
        // Skipped before initView; otherwise it redraws the rows and ends the refresh or load-more
        // indicator.
        if (mAdapter != null && mRecyclerView != null) {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Subclasses that override this must keep the flag set, so the next onLoadingSuccess
        // replaces the rows.
        isFirstLoad = true;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, T t, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    protected void onFailed(String msg) {
        // isFirstLoad is left unchanged, so after a failed refresh the next success still replaces
        // the rows; the null checks let this run before initView.
        getParentActivity().dismissSpinnerDialog();
        showToast(msg);
        notifyDataSetChanged();
        if (extendXRecyclerView != null) {
            extendXRecyclerView.onShowFailureView();
        }
        Logger.d(msg);
    }

    public void onPreExecute() {
        // Shows the blocking spinner that onLoadingSuccess and onFailed later dismiss.
        getParentActivity().showSpinnerDialog("数据正在加载中，请稍后...");
    }
}
