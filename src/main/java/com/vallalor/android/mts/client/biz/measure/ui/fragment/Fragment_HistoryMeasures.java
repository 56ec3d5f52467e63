package com.vallalor.android.mts.client.biz.measure.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.android.mts.client.biz.measure.presenter.LocalMeasurePresenter;
import com.vallalor.android.mts.client.biz.measure.ui.adapter.MeasureAdapter;
import com.vallalor.android.mts.client.common.fragment.LazyRecyclerViewFragment;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录: the measurements kept on the device.
 */
public class Fragment_HistoryMeasures extends LazyRecyclerViewFragment<Measure> implements LocalMeasurePresenter.LocalMeasureView {

    private LocalMeasurePresenter mPresenter;

    public static Fragment_HistoryMeasures newInstance() {
        return new Fragment_HistoryMeasures();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new LocalMeasurePresenter(getActivity(), this);
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context activity, List<Measure> datas) {
        return new MeasureAdapter(activity, datas);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.getHistoryMeasures();
    }

    @Override
    public void loadLocalMeasuresSuccess(ArrayList<Measure> measures) {
        onLoadingSuccess(measures);
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
