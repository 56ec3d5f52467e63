/*
 * Binds a template field to a single-line text entry. getView inflates a layout with a label, a
 * required marker and an EditText, and the label is filled from the template item. The other
 * methods move text between that EditText and an ItemContent keyed by the item's id and type:
 * setData shows saved content, getResult packages the current text, and isValidate checks it
 * against the required flag. getView must run before any of them, since it is where the view
 * fields are bound.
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

public class Layout_Item_Double extends Layout_Item_Base {
    public Layout_Item_Double(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem,  editable);
    }

    private TextView txv_name;
    private View img_required;
    private EditText edt_content;

    @Override
    protected View getView() {
        View v = View.inflate(getContext(), R.layout.layout_template_item_double, null);
        txv_name = (TextView) v.findViewById(R.id.txv_name);
        img_required = v.findViewById(R.id.img_required);
        edt_content = (EditText) v.findViewById(R.id.edt_content);
        return v;
    }

    /**
     * Depends on getView having bound the views already; if called earlier, each view field is
     * still null.
     */
    @Override
    public void onViewCreated() {
        txv_name.setText(templateItem.getName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(ItemContent itemContent) {
        // A null itemContent leaves whatever text the field already shows.
        if(itemContent!=null){edt_content.setText(itemContent.getContent());}
    }

    @Override
    public ItemContent getResult() {
        String content=edt_content.getText().toString();
        // Empty text gives null rather than an ItemContent with blank content, so an untouched
        // field adds nothing to the result.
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
        // Passes when the item is optional or the text is non-empty. Only emptiness is checked, so
        // a single space counts as filled.
        return !isRequired||!TextUtils.isEmpty(edt_content.getText());
    }

    @Override
    protected void initEditable(boolean editable) {
        edt_content.setEnabled(editable);
    }

    @Override
    protected void initRequired(boolean required) {
        if(required){
            img_required.setVisibility(View.VISIBLE);
        }else{
            img_required.setVisibility(View.INVISIBLE);
        }
    }
}
