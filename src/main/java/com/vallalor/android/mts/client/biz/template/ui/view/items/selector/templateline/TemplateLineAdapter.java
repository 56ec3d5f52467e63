/*
 * Binds a list of Line objects to rows that show each line's name and code. The code text is
 * coloured blue for the one line whose id equals the lineId given at construction, and gray for
 * every other line.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.templateline;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.Line;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;
import com.vallalor.views.utils.UIUtils;

import java.util.List;

public class TemplateLineAdapter extends CommonAdapter<Line> {


    private String lineId;
    private Context context;

    public TemplateLineAdapter(Context context, List<Line> datas, String lineId) {
        super(context, R.layout.adapter_template_item_lines, datas);
        this.lineId = lineId;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, Line line, int position) {
        holder.setText(R.id.txv_template_line_name, line.getName());
        holder.setText(R.id.txv_template_line_number, line.getCode());
        // equals is called on the row's id, so each Line needs a non-null id, while a null
        // selected lineId simply matches nothing.
        if (line.getLineId().equals(lineId)) {
            holder.setTextColor(R.id.txv_template_line_number, UIUtils.getColor(context, R.color.mts_blue));
        } else {
            // Both branches set the colour so a reused row never keeps the highlight of an earlier
            // binding.
            holder.setTextColor(R.id.txv_template_line_number, UIUtils.getColor(context, R.color.mts_gray_2));
        }
    }

}
