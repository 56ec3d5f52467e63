package com.vallalor.android.mts.client.common.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpPresenter;
import com.vallalor.android.mts.client.common.mvp.view.MvpView;

/***
 * 构建MVP的Fragment：视图创建后依次 createPresenter、initView、setListener、initData
 */
public abstract class MvpSimpleFragment<P extends MvpPresenter> extends BaseFragment implements MvpView {

    protected P mPresenter;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setContentView(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView();
        setListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 在根视图中查找控件
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * layout的id
     */
    protected abstract int setContentView();

    protected abstract P createPresenter();

    protected void initView() {
    }

    protected void setListener() {
    }

    protected void initData() {
    }
}
