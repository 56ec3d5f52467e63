/*
 * Single-choice form item: the chosen option is kept in selectOption and shown as text, with a
 * prompt shown until something is chosen. Editable items open Activity_WorkFlow_Single on a tap,
 * passing the current option index, and the picked index comes back through onActivityResult. Both
 * that result and saved content go through setData(int), which looks the index up among the
 * template's options; getResult sends the chosen option's index, or null content when none is
 * chosen.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateItemResult;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.ItemOption;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlowItem_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 单选
 */
public class Layout_WorkFlowItem_Single extends Layout_WorkFlowItem_Base_ActivityResult {

    private TextView txv_name;
    private TextView tv_edit;
    private TextView txv_content;
    private View img_arrow_in_list;
    /**
     * The root view is kept so initEditable can attach the tap handler to the whole row.
     */
    private View view;
    private ItemOption selectOption;

    public Layout_WorkFlowItem_Single(SimpleActivity activity, TemplateFormItem templateFormItem, boolean editable) {
        super(activity, templateFormItem, editable);
    }

    @Override
    protected View getView() {
        view = View.inflate(getContext(), R.layout.layout_workflow_item_single, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        txv_content = (TextView) view.findViewById(R.id.txv_content);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        return view;
    }

    @Override
    public void onViewCreated() {
        initViews(templateFormItem);
        initRequired(isRequired);
        initEditable(editable);
    }

    private void initViews(TemplateFormItem templateFormItem) {
        txv_name.setText(templateFormItem.getName());
    }


    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing "result" extra gives -1, which clears the selection.
            int selectIndex = data.getIntExtra("result", -1);
            setData(selectIndex);
        }
    }

    @Override
    public void setData(TemplateFormItemContent formItemContent) {
        int selectedIndex = -1;
        if (formItemContent != null) {
            // Any exception while reading the stored integer, such as missing content, leaves the
            // index at -1, meaning no selection.
            try {
                selectedIndex = formItemContent.getContent().getIntegerValue();
            } catch (Exception e) {

            }
        }
        setData(selectedIndex);
    }


    @Override
    public TemplateFormItemContent getResult() {
        TemplateFormItemContent result = new TemplateFormItemContent();
        result.setItemId(templateFormItem.getTemplateFormItemId());

        TemplateItemResult singleResult = new TemplateItemResult();
        result.setItemType(templateFormItem.getType());
        if(selectOption != null){
        // The stored value is the option's own index field, not its position in the options list.
        singleResult.setIntegerValue(selectOption.getIndexOption());
        result.setContent(singleResult);
        }else{
            result.setContent(null);
        }
        return result;
    }


    @Override
    public boolean isValidate() {
        // Valid when not required or when an option's text is shown; setData empties the text
        // whenever no option matches.
        return !isRequired
                || !TextUtils.isEmpty(txv_content.getText());
    }

    @Override
    protected void initEditable(boolean editable) {
        if(editable){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectActivity();
                }
            });
            // Inside this branch editable is always true, so the arrow is always made visible
            // here.
            img_arrow_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        }else{
            // Read-only items get no tap handler, so the picker never opens for them.
            tv_edit.setVisibility(View.INVISIBLE);
            img_arrow_in_list.setVisibility(View.INVISIBLE);
        }

        txv_name.setMaxEms(editable ? 5 : 10);
        txv_name.setMaxLines(editable ? 2 : 1);

    }

    @Override
    protected void initRequired(boolean required) {
        tv_edit.setText(required ? "请选择(必填)" : "请选择" );
    }

    private void setData(int selectIndex) {
        // For example, index 2 selects the option whose index field is 2; -1, or an index no
        // option has, gives null and hides the content text.
        selectOption = getSelectOptionByIndex(selectIndex);
        if (selectOption == null) {
            txv_content.setVisibility(View.GONE);
            txv_content.setText("");
        } else {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(selectOption.getContent());
            // The prompt is hidden once an option is shown; the null branch leaves the prompt's
            // visibility unchanged.
            tv_edit.setVisibility(View.INVISIBLE);
        }
    }

    private ItemOption getSelectOptionByIndex(int selectIndex) {
        // Negative indexes skip the search; otherwise the first option with a matching index wins.
        if (selectIndex >= 0) {
            for (ItemOption option : templateFormItem.getSpecialProperty().getOptions()) {
                if (option.getIndexOption() == selectIndex) {
                    return option;
                }
            }
        }
        return null;
    }

    private void startSelectActivity() {
        int selectIndex = selectOption == null ? -1 : selectOption.getIndexOption();
        Activity_WorkFlow_Single.detail(activity, templateFormItem, selectIndex, editable);
    }
}
