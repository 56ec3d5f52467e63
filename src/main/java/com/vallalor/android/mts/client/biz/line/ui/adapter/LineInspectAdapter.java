/*
 * Binds each Line into a row of adapter_item_lines, filling only the name and code fields.
 */
package com.vallalor.android.mts.client.biz.line.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Line;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

/**
 * 线路Adapter
 */
public class LineInspectAdapter extends CommonAdapter<Line> {

    public LineInspectAdapter(Context context, List<Line> datas) {
        super(context, R.layout.adapter_item_lines, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Line line, int position) {
        // Name and code go to separate text views of the row; no other Line field is shown.
        holder.setText(R.id.txv_line_name, line.getName());
        holder.setText(R.id.txv_line_number, line.getCode());
    }
}
