/*
 * Displays one template item whose answer is a chosen line, and round-trips that choice to and
 * from an ItemContent. getView inflates the row and caches its child views, and onViewCreated then
 * fills the label and sets the required and editable state, so getView has to run first. A
 * selection arrives either from stored content through setData(ItemContent) or from the picker
 * screen through onActivityResult. Both paths write the shared lineId and mName fields and then
 * refresh the text through setData(String). getResult later reads the same two fields to build the
 * answer.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.templateline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Layout_Item_line extends Layout_Item_Base_ActivityResult {

    /**
     * Root row view; initEditable attaches the click listener to it, so it must already be
     * inflated.
     */
    private View view;
    private View img_required;
    private TextView txv_name, txv_content;
    private View img_arrow_in_list;
    /**
     * The selection counts as made only when both lineId and mName are non-null; display and
     * getResult both check the pair.
     */
    private String lineId;
    private String mName;

    public Layout_Item_line(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    protected View getView() {
        view = View.inflate(getContext(), R.layout.layout_template_item_line, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        txv_content = (TextView) view.findViewById(R.id.txv_content);
        img_required = view.findViewById(R.id.img_required);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);
        return view;
    }

    @Override
    public void onViewCreated() {
        // Runs after getView has cached the child views that these three calls write to.
        initViews(templateItem);
        initRequired(isRequired);
        initEditable(editable);
    }

    private void initViews(TemplateItem templateItem) {
        txv_name.setText(templateItem.getName());
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Any other result code, such as a cancel, leaves the previous selection and display
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            String lineId = data.getStringExtra("lineId");
            String lineName = data.getStringExtra("name");
            this.lineId = lineId;
            this.mName = lineName;
            // Passes the freshly stored id, and the name was set just before, so both halves of
            // the pair are current when the text is refreshed.
            setData(this.lineId);

        }
    }

    @Override
    public void setData(ItemContent itemContent) {
        if (itemContent != null) {
            if (itemContent.getExtra() != null) {
                TemplateLine line = itemContent.getExtra().getTemplateLine();
                if (line != null) {
                    // Both fields are overwritten even when one comes back null; in that case the
                    // display is not refreshed, but getResult will then return null.
                    lineId = line.getLineId();
                    mName = line.getName();
                    if (lineId != null && mName != null) {
                        setData(lineId);
                    }
                }
            }
        }
    }

    @Override
    public ItemContent getResult() {
        ItemContent itemContent = null;

        // No selection yields null, not an empty ItemContent; otherwise content holds the line id
        // and the extra carries both id and name.
        if (lineId != null && mName != null) {
            itemContent = new ItemContent();
            ItemContentExtra itemContentExtra = new ItemContentExtra();
            TemplateLine templateLine = new TemplateLine();
            templateLine.setLineId(lineId);
            templateLine.setName(mName);
            itemContentExtra.setTemplateLine(templateLine);

            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent(lineId);
            itemContent.setExtra(itemContentExtra);
            itemContent.setType(templateItem.getType());
        }
        return itemContent;
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
        // The listener is only attached when editable; a read-only row ignores taps.
        if (editable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectActivity();
                }
            });
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
        // between modes.
        img_arrow_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initRequired(boolean required) {
        img_required.setVisibility(required ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only null checks are made here; the parameter shadows the field, and mName is always read
     * from the field.
     */
    private void setData(String lineId) {
        if (lineId != null && mName != null) {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(mName);
        } else {
            // GONE collapses the content text so an unselected row shows just the label.
            txv_content.setVisibility(View.GONE);
            txv_content.setText("");

        }

    }

    private void startSelectActivity() {
        // Passes the current lineId so the picker can mark the existing choice.
        Activity_Template_Line.detail(activity, templateItem, lineId, editable);
    }
}
