/*
 * Backs a numeric template field. getView inflates a label, a required marker and an EditText. The
 * remaining methods move text between that EditText and an ItemContent keyed by the template
 * item's id and type. Result building and validation look only at whether the text is empty, and
 * the typed characters are passed on unchanged.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 数字输入框
 */
public class Layout_Item_Number extends Layout_Item_Base {

    private TextView txv_name;
    private View img_required;
    private EditText edt_content;

    public Layout_Item_Number(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    protected View getView() {
        View v=View.inflate(getContext(), R.layout.layout_template_item_number,null);
        txv_name= (TextView) v.findViewById(R.id.txv_name);
        img_required = v.findViewById(R.id.img_required);
        edt_content= (EditText) v.findViewById(R.id.edt_content);
        return v;
    }

    /**
     * Needs the views bound by getView; the label comes from the template item name.
     */
    @Override
    public void onViewCreated() {
        txv_name.setText(templateItem.getName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(ItemContent itemContent) {if(itemContent!=null){edt_content.setText(itemContent.getContent());}}

    @Override
    public ItemContent getResult() {
        String content=edt_content.getText().toString();
        // Empty input maps to null, so an empty number field adds no entry to the result.
        ItemContent itemContent=TextUtils.isEmpty(content)?null:new ItemContent();
        if(itemContent!=null){
            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent(content);
            itemContent.setType(templateItem.getType());
        }
        return itemContent;
    }

    @Override
    public boolean isValidate() {
        // True when the item is optional or has any text. For example, a required field with "12"
        // passes, and a required field with "" fails.
        return !isRequired||!TextUtils.isEmpty(edt_content.getText());
    }

    @Override
    protected void initEditable(boolean editable) {edt_content.setEnabled(editable);}

    @Override
    protected void initRequired(boolean required) {
        if(required){
            img_required.setVisibility(View.VISIBLE);
        }else{
            img_required.setVisibility(View.INVISIBLE);
        }
    }
}
