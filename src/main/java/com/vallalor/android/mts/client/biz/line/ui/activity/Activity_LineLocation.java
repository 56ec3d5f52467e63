package com.vallalor.android.mts.client.biz.line.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.ui.adapter.LinePointAdapter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 巡检点: the checkpoints of a line, whose positions can be updated from here.
 */
public class Activity_LineLocation extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        setTitle("巡检点");
        LineDetail lineDetail = getIntent().getParcelableExtra("INTENT_FRAGMENT_VALUE");
        LinePointAdapter adapter = new LinePointAdapter(this, lineDetail.getCheckPoints());
        adapter.setLineId(lineDetail.getLineId());
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.txv_empty));
        listView.setAdapter(adapter);
    }
}
