/*
 * Runs the same MVP lifecycle for a plain activity that does not page up and down: header bar,
 * content view with an optional bottom bar, presenter creation and attach, then initData, intView
 * and setListener. It differs from the list version in requiring intView and in bounding P by
 * MvpPresenter. onPreExecute gives subclasses a ready-made loading dialog.
 */
package com.vallalor.android.mts.client.common.mvp;

import android.os.Bundle;

import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpPresenter;
import com.vallalor.android.mts.client.common.mvp.view.MvpView;

/***
 * 构建MVP的Activity
 * 不实现上下翻页
 *
 */
public abstract class MvpSimpleActivity<P extends MvpPresenter> extends SimpleActivity implements MvpView {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeaderBar();
        if (isAddBottomBar()){
            setContentView(setLayoutViewId(), setBottomBarViewId());
        }else {
            setContentView(setLayoutViewId());
        }
        // createPresenter may return null; the attach here and the detach in onDestroy are both
        // guarded.
        setPresenter(createPresenter());
        if (getPresenter() != null) {
            getPresenter().attachView(this);
        }
        // initData runs before intView, which is why its doc forbids view work there.
        initData();
        intView();
        setListener();
    }

    protected boolean isAddBottomBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guard in onCreate, so an activity without a presenter is destroyed without
        // error.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
    }

    protected int setBottomBarViewId(){
        return -1;
    }
    /**
     * 设置标题栏
     */
    protected void initHeaderBar() {
    }
    /**
     * 初始化数据，不能做view操作
     */
    protected void initData() {
    }

    /**
     * 初始化view
     */
    protected abstract void intView();

    /**
     * 设置监听
     */
    protected void setListener() {
    }

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * 设置layout的id
     */
    protected abstract int setLayoutViewId();

    /**
     * 创建presenter对象,子类调用时初始化一个对象
     */
    protected abstract P createPresenter();

    /**
     * 显示对话框
     */
    protected void onPreExecute() {
        // Hands a fixed loading message to the base activity's spinner dialog; subclasses can call
        // or override this before a request.
        showSpinnerDialog("正在加载数据中...");
    }
}
