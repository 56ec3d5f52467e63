/*
 * Binds each Measure to one adapter_measures row, with the name as the title and a one-line area
 * and perimeter summary below it.
 */
package com.vallalor.android.mts.client.biz.measure.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

public class MeasureAdapter extends CommonAdapter<Measure> {
    public MeasureAdapter(Context context, List<Measure> datas) {
        super(context, R.layout.adapter_measures, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Measure measure, int position) {
        holder.setText(R.id.txv_title, measure.getName());
        // For example, area 1234.56, mu 1.8518 and perimeter 140.0 give "面积1234.6平方米(1.85亩)
        // 周长140.0米". String.format uses the default locale, so the decimal mark follows the
        // device.
        holder.setText(R.id.txv_describe, String.format("面积%.1f平方米(%.2f亩)  周长%.1f米",
                measure.getArea(), measure.getMu(), measure.getPerimeter()));
    }
}
