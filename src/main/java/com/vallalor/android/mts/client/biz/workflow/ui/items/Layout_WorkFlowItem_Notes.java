/*
 * Shows a read-only annotation from the template's special property under the item's name. getView
 * inflates the layout and binds both text views, which onViewCreated then fills and configures, so
 * getView must run first. The item never contributes a value: getResult returns null, and setData
 * fills the text only when no saved content is passed in.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 注释项,只显示模板中的注释内容
 */
public class Layout_WorkFlowItem_Notes extends Layout_WorkFlow_ItemBase {
    private TextView tvt_name;
    private TextView edt_content;

    public Layout_WorkFlowItem_Notes(SimpleActivity activity, TemplateFormItem templateFormItem, boolean editable) {
        super(activity, templateFormItem, editable);
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.layout_workflow_item_notes, null);
        tvt_name = (TextView) view.findViewById(R.id.txv_name_notes);
        edt_content = (TextView) view.findViewById(R.id.edt_content_notes);
        return view;
    }

    @Override
    public void onViewCreated() {
        tvt_name.setText(templateFormItem.getName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(TemplateFormItemContent formItemContent) {
        if (formItemContent == null) {
            // Any non-null content is ignored and leaves the text as it was; only the null case
            // shows the template annotation.
            edt_content.setText(templateFormItem.getSpecialProperty().getAnnotation());
        }
    }

    @Override
    public TemplateFormItemContent getResult() {
        return null;
    }

    @Override
    public boolean isValidate() {
        // With isRequired set, the item is valid only while the annotation text is non-empty.
        return !isRequired ||
                !TextUtils.isEmpty(edt_content.getText());
    }

    @Override
    protected void initEditable(boolean editable) {
        edt_content.setEnabled(editable);
        // Editable layouts cap the name at 5 ems over up to 2 lines; read-only layouts allow 10
        // ems on 1 line.
        tvt_name.setMaxEms(editable ? 5 : 10);
        tvt_name.setMaxLines(editable ? 2 : 1);

    }

    @Override
    protected void initRequired(boolean required) {

    }
}
