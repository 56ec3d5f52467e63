/*
 * Sets up a list-based activity in MVP form: onCreate sets the content view, builds the presenter
 * from the subclass and attaches this activity as its view, then runs initData, initView and
 * setListener in that order. onDestroy detaches the view from the presenter. Subclasses must
 * supply the layout id and the presenter; the other hooks do nothing by default.
 */
package com.vallalor.android.mts.client.common.mvp;

import android.os.Bundle;

import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.MvpView;

/***
 * 构建MVP的activity
 *@param <P> Presenter的封装
 *@see MvpBasePresenter
 *@see MvpView
 */
public abstract class MvpRecyclerViewActivity<P extends MvpBasePresenter, T> extends RecyclerViewActivity<T>
        implements MvpView{

    /**
     * Assigned once in onCreate from createPresenter; it may stay null, which every lifecycle use
     * of getPresenter checks for.
     */
    protected P mPresenter;

    protected abstract int setLayoutViewId();

    /**
     * 创建presenter对象,子类调用时初始化一个对象
     * @return P
     */
    protected abstract P createPresenter();

    protected boolean isAddBottomBar() {
        return false;
    }

    protected void initHeaderBar() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    /**
     * -1 means no bottom bar view; it is only read when isAddBottomBar returns true.
     */
    protected int setBottomBarViewId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHeaderBar();

        if (isAddBottomBar()) {
            setContentView(setLayoutViewId(), setBottomBarViewId());
        } else {
            setContentView(setLayoutViewId());
        }

        // Created after the content view is set and before initData, so the data, view and
        // listener hooks can already reach the attached presenter.
        setPresenter(createPresenter());

        if (getPresenter() != null) {
            getPresenter().attachView(this);
        }

        initData();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
    }

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }
}
