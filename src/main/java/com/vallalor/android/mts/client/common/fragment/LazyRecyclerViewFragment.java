/*
 * Puts off the first refresh of a list fragment until the user can see it. The layout is inflated
 * once and cached, and initView wires up the list. onCreateView starts loading if the visibility
 * hint is already set, and setUserVisibleHint starts it the first time the fragment turns visible;
 * both go through onLazyLoadData.
 */
package com.vallalor.android.mts.client.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;

/**
 * 存在viewPager的fragment 需要懒加载，视图可见后才开始加载数据
 */

public abstract class LazyRecyclerViewFragment<T> extends RecyclerViewFragment<T> {
    /**
     * 第一次加载数据，其他的采用刷新
     */
    private boolean isLazyFirstLoad = true;
    private View view;
    private ExtendXRecyclerView extendXRecyclerView;
    /**
     * 在ViewPager中采用该方法控制Fragment是从可见->不可见/不可见->可见的变换
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag is cleared before loading, so this path loads only once per instance.
        if (getUserVisibleHint() && isLazyFirstLoad) {
            isLazyFirstLoad = false;
            onLazyLoadData();
        }
    }

    /**
     * The list page (fragment_recyclerview), made once and kept; it loads at once when it is
     * already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
            extendXRecyclerView = (ExtendXRecyclerView) view.findViewById(R.id.recyclerView);
            // initView must follow the assignment above, because the base class reads the list
            // through findExtendXRecyclerView.
            initView();
            if (getUserVisibleHint()) {
                onLazyLoadData();
            }
        }
        return view;
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return extendXRecyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onLazyLoadData(){
        // Does nothing until initView has set mRecyclerView, as happens when the hint arrives
        // before the view exists.
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    /**
     * Stops RecyclerViewFragment.initView from starting a refresh on its own.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }
}
