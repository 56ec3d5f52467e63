package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.templateline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Line;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.presenter.LineInspectPresenter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.List;

/**
 * 线路模板项: picks one line; returns its id ("lineId") and name ("name") with the item id.
 */
public class Activity_Template_Line extends RecyclerViewActivity<Line> implements LineInspectPresenter.OnLineInspectionView {

    private String templateItemId;
    private String lineId;
    private boolean editable;
    private LineInspectPresenter mPresenter;

    public static void detail(SimpleActivity activity, TemplateItem templateItem, String lineId, boolean editable) {
        Intent intent = new Intent(activity, Activity_Template_Line.class);
        intent.putExtra("templateItemId", templateItem.getId());
        intent.putExtra("title", templateItem.getName());
        intent.putExtra("lineId", lineId);
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, 10010);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        templateItemId = getIntent().getStringExtra("templateItemId");
        lineId = getIntent().getStringExtra("lineId");
        editable = getIntent().getBooleanExtra("editable", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        setTitle(getIntent().getStringExtra("title"));
        mPresenter = new LineInspectPresenter(this, this);
        initView();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<Line> datas) {
        return new TemplateLineAdapter(context, datas, lineId);
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return (ExtendXRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.loadLinesFromServer(LIMIT, 0);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadLinesFromServer(LIMIT, mDatas.size());
    }

    @Override
    public void onLoadLinesSuccess(LineInspectInfo lineInspectInfo, boolean isPlaned) {
        onLoadingSuccess(lineInspectInfo == null ? null : lineInspectInfo.getLines());
    }

    @Override
    public void onLoadLineDetailSuccess(LineDetail lineDetail) {
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Line line, int position) {
        if (!editable) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("INTENT_RESULT_EXTRA", templateItemId);
        intent.putExtra("lineId", line.getLineId());
        intent.putExtra("name", line.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
