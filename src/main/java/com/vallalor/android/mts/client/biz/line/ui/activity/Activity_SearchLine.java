/*
 * Searches lines by keyword and opens a tapped line's detail, using the home screen's presenter
 * and adapter. The base search activity supplies the keyword. onSearchByKeyword returns an
 * Observable to that base class, while onSearchFromServerByKeyword starts a presenter load whose
 * result comes back through onLoadLinesSuccess.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.line.model.bean.Line;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.presenter.LineInspectPresenter;
import com.vallalor.android.mts.client.biz.line.ui.adapter.LineInspectAdapter;
import com.vallalor.android.mts.client.common.mvp.MvpSearchActivity;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class Activity_SearchLine extends MvpSearchActivity<LineInspectPresenter, Line> implements LineInspectPresenter.OnLineInspectionView {


    @Override
    protected LineInspectPresenter createPresenter() {
        return new LineInspectPresenter(this, this);
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<Line> lines) {
        return new LineInspectAdapter(context, lines);
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Line item, int position) {
        // A null item does nothing; otherwise the detail arrives in onLoadLineDetailSuccess.
        if (item != null){
            mPresenter.loadLineDetailFromServer(item.getLineId());
        }
    }

    @Override
    protected Observable<ArrayList<Line>> onSearchByKeyword(String keyword) {
        return mPresenter.loadSearchLineFormServer(keyword);
    }

    @Override
    protected void onSearchFromServerByKeyword(String keyword) {
        mPresenter.loadSearchLineByKeyword(keyword);
    }

    @Override
    public void onLoadLinesSuccess(LineInspectInfo lineInspectInfo, boolean isDelayRefresh) {
        // A null result is passed on to the base class as a null list.
        onLoadSearchDataSuccess(lineInspectInfo == null ? null : lineInspectInfo.getLines());
    }

    @Override
    public void onLoadLineDetailSuccess(LineDetail lineDetail) {
        dismissSpinnerDialog();
        // No plan id is passed, unlike the plan line search.
        Activity_LineDetail.start(this, lineDetail, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 3000 closes this screen as well; other results are
        // ignored and super is not called.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            finish();
        }
    }
}
