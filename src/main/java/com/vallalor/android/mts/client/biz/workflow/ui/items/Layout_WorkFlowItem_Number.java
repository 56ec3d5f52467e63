/*
 * Form item for entering a whole number, shown as a name label, a placeholder text and an edit
 * field. getView inflates and binds the views and, when editable, wires the placeholder and field
 * so that only one of them shows at a time; onViewCreated then sets the name, the placeholder
 * wording and the enabled state. setData fills the field from a stored integer, and getResult
 * turns the field text back into a content object whose content is null when no number was
 * entered.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateItemResult;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Layout_WorkFlowItem_Number extends Layout_WorkFlow_ItemBase {
    private TextView txv_name;
    private TextView tv_edit;
    private EditText edt_content;

    public Layout_WorkFlowItem_Number(SimpleActivity activity, TemplateFormItem templateFormItem, boolean editable) {
        super(activity, templateFormItem, editable);
    }

    @Override
    protected View getView() {
        View v = View.inflate(getContext(), R.layout.layout_workflow_item_number, null);
        txv_name = (TextView) v.findViewById(R.id.txv_name);
        tv_edit = (TextView) v.findViewById(R.id.tv_edit);
        edt_content = (EditText)v.findViewById(R.id.edt_content);

        if (editable) {
            // Touching the placeholder swaps it for the edit field, focuses the field and opens
            // the soft keyboard; returning false leaves the touch event unconsumed for other
            // handlers.
            tv_edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    edt_content.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.INVISIBLE);
                    edt_content.requestFocus();
                    edt_content.setFocusableInTouchMode(true);

                    InputMethodManager inputManager = (InputMethodManager) edt_content.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edt_content, 0);
                    return false;
                }
            });
            edt_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // When the field loses focus while empty, the placeholder comes back; a field
                    // holding text stays visible.
                    if (!b &&
                            edt_content.getText().toString().equals("")) {
                        edt_content.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            // Read-only items always show the field and drop the placeholder, so stored values are
            // visible without touching anything.
            edt_content.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onViewCreated() {
        txv_name.setText(templateFormItem.getName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(TemplateFormItemContent formItemContent) {
        // Null content leaves the view as it is. A stored value of 15 is written as the text "15",
        // with the field shown in place of the placeholder.
        if (formItemContent != null && formItemContent.getContent() != null) {
            edt_content.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.INVISIBLE);
            edt_content.setText("" + formItemContent.getContent().getIntegerValue());
        }
    }

    public void setEditTextSaveEnabled(boolean isSaveEnabled){
        // edt_content is bound only in getView, so calls made before the view is built are
        // ignored. setSaveEnabled controls whether Android saves and restores the field's state
        // with the view hierarchy.
        if (edt_content != null) {
            edt_content.setSaveEnabled(isSaveEnabled);
        }
    }

    @Override
    public TemplateFormItemContent getResult() {
        String number = edt_content.getText().toString();
        TemplateItemResult numberResult = new TemplateItemResult();
        if (!TextUtils.isEmpty(number)) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number or
            // is outside int range, for example "3000000000".
            // Such text is sent as no value, like empty input.
            try {
                numberResult.setIntegerValue(Integer.parseInt(number));
            } catch (NumberFormatException e) {
                number = "";
            }
        }

        TemplateFormItemContent result = new TemplateFormItemContent();
        result.setItemId(templateFormItem.getTemplateFormItemId());
        result.setItemType(templateFormItem.getType());
        // For example, "42" gives content with integer value 42, while empty or unparsable text
        // gives null content.
        if (!"".equals(number)) {
            result.setContent(numberResult);
        } else {
            result.setContent(null);
        }
        return result;
    }

    @Override
    public boolean isValidate() {
        // A required item is valid once the field holds any text.
        return !isRequired
                || !TextUtils.isEmpty(edt_content.getText());
    }

    @Override
    protected void initEditable(boolean editable) {
        edt_content.setEnabled(editable);
        txv_name.setMaxEms(editable ? 5 : 10);
        txv_name.setMaxLines(editable ? 2 : 1);

    }

    @Override
    protected void initRequired(boolean required) {
        // The required flag only changes the placeholder wording.
        if (required){
            tv_edit.setText("请输入(必填)");}
        else {
            tv_edit.setText("请输入");}
    }
}
