/*
 * Searches the lines of one inspection plan, named by the plan id in the start intent, and opens a
 * line's detail with that plan id attached. start and initIntentData share the two extra keys, so
 * both must change together. Before a detail load, a tap records in InspectConfigManager whether
 * the plan inspection counts as started. It uses the caller's flag unless the item's inspection
 * status is 4.
 */
package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineItem;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionPlanPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.mvp.MvpSearchActivity;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class Activity_SearchPlanLine extends MvpSearchActivity<InspectionPlanPresenter, LineItem> implements InspectionPlanPresenter.OnSearchInspectionLineView {

    private String mPlanId;
    private boolean isInspectPlanStart;

    /**
     * Writes the plan id and the started flag under the keys that initIntentData reads back.
     */
    public static void start(SimpleActivity context, String mPlanId, boolean isInspectPlanStart) {
        Intent intent = new Intent(context, Activity_SearchPlanLine.class);
        intent.putExtra("INTENT_FRAGMENT_VALUE_ID", mPlanId);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isInspectPlanStart);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        // Without the extra, mPlanId is null and every search and detail call gets a null plan id;
        // the flag defaults to false.
        mPlanId = getIntent().getStringExtra("INTENT_FRAGMENT_VALUE_ID");
        isInspectPlanStart = getIntent().getBooleanExtra("INTENT_FRAGMENT_BOOLEAN", false);
    }

    @Override
    protected InspectionPlanPresenter createPresenter() {
        return new InspectionPlanPresenter(this, this);
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<LineItem> lineItems) {
        return new InspectionPlanLineAdapter(context, lineItems);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, LineItem item, int position) {
        // Only items with status 1 react; null items and any other status are ignored.
        if (item != null && item.getStatus() ==1) {
            // Status 4 overrides the caller's flag: a true flag with status 4 stores false, while
            // with status 3 it stores true.
            if (item.getInspectionStatus() == 4){
                InspectConfigManager.getInstance().setInspectPlanStart(false);
            }else {
                InspectConfigManager.getInstance().setInspectPlanStart(isInspectPlanStart);
            }
            mPresenter.loadSearchLineDetail(item.getLineId());
        }
    }

    @Override
    protected Observable<ArrayList<LineItem>> onSearchByKeyword(String keyword) {
        // Searches are scoped to mPlanId, unlike the plain line search.
        return mPresenter.loadSearchInspectionPlanLineByKeyword(mPlanId, keyword);
    }

    @Override
    protected void onSearchFromServerByKeyword(String keyword) {
        mPresenter.loadSearchInspectionPlanLine(mPlanId, keyword);
    }

    @Override
    public void loadInspectionPlanLine(List<LineItem> lineItems) {
        // Presenter results go straight to the base class's search handling.
        onLoadSearchDataSuccess(lineItems);
    }

    @Override
    public void onLoadLineDetailSuccess(LineDetail lineDetail) {
        dismissSpinnerDialog();
        // The plan id goes with the detail, so the detail screen knows which plan the line came
        // from.
        Activity_LineDetail.start(this, lineDetail, mPlanId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 3000) {
            finish();
        }
    }


    /**
     * Binds each LineItem's name and code to the shared line row layout.
     */
    private class InspectionPlanLineAdapter extends CommonAdapter<LineItem> {

        public InspectionPlanLineAdapter(Context context, List<LineItem> datas) {
            super(context, R.layout.adapter_item_lines, datas);
        }

        @Override
        protected void convert(ViewHolder holder, LineItem lineItem, int position) {
            holder.setText(R.id.txv_line_name, lineItem.getName());
            holder.setText(R.id.txv_line_number, lineItem.getCode());
            // The marker image shows only for status 0, the same field the tap handler checks for
            // 1.
            holder.setVisible(R.id.img_line_stuate, lineItem.getStatus() == 0);
        }
    }
}
