package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.ui.adapter.InspectLocationAdapter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 查看线路: the checkpoints of an inspection and their check state; during an inspection a point's
 * position can be updated, and the detail goes back to the map (result 5001).
 */
public class Activity_InspectionRun extends SimpleActivity {

    private static final int RESULTCODE_DETAIL = 5001;
    private InspectionDetail inspectionDetail;

    public static void start(Activity activity, InspectionDetail detail, String lineId) {
        Intent intent = new Intent(activity, Activity_InspectionRun.class);
        intent.putExtra("INTENT_FRAGMENT_VALUE", detail);
        intent.putExtra("lineId", lineId);
        activity.startActivityForResult(intent, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        inspectionDetail = getIntent().getParcelableExtra("INTENT_FRAGMENT_VALUE");
        setTitle(inspectionDetail.getLineName());
        InspectLocationAdapter adapter = new InspectLocationAdapter(this, inspectionDetail.getCheckPointShots());
        adapter.setInspectionId(inspectionDetail.getId());
        adapter.setShowLoactinStatus(true);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.txv_empty));
        listView.setAdapter(adapter);
        // 巡检点更新后地图经UpdateMapRxBus重绘，这里只交回最新详情
        Intent data = new Intent();
        data.putExtra("inspectionDetail", inspectionDetail);
        data.putExtra("isModify", false);
        setResult(RESULTCODE_DETAIL, data);
    }
}
