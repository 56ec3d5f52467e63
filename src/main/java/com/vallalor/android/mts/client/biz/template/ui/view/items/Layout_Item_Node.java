/*
 * Shows the template item's name in a text view and reports an ItemContent with no content for it.
 * The text comes from templateItem rather than from saved content. Strings posted on the RxBus tag
 * RXBUS_TAG_CONTENT can replace it. An event on either subscribed tag unregisters this object from
 * RxBus. getResult then sends only the item id and type, with empty content.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class Layout_Item_Node extends Layout_Item_Base {

    public Layout_Item_Node(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    private TextView edt_content;

    @Override
    protected View getView() {
        View v=View.inflate(getContext(), R.layout.layout_template_item_node,null);
        edt_content= (TextView) v.findViewById(R.id.edt_content);
        return v;
    }

    @Override
    public void onViewCreated() {
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(ItemContent itemContent) {edt_content.setText(templateItem.getName());}

    @Override
    public ItemContent getResult() {
        String content=edt_content.getText().toString();
        // Empty text gives null. Otherwise the text itself is dropped, and only the id and type
        // are sent, with content set to the empty string.
        ItemContent itemContent=TextUtils.isEmpty(content)?null:new ItemContent();
        if(itemContent!=null){
            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent("");
            itemContent.setType(templateItem.getType());
        }
        return itemContent;
    }

    @Override
    public boolean isValidate() {
        // Passes when the item is optional or the text view holds any text, such as the name set
        // by setData.
        return !isRequired||!TextUtils.isEmpty(edt_content.getText());
    }

    @Override
    protected void initEditable(boolean editable) {
        edt_content.setEnabled(editable);
    }

    @Override
    protected void initRequired( boolean required) {}

    /**
     * 接收语音识别返回的文字
     */
    @Subscribe(tags ={@Tag("RXBUS_TAG_CONTENT")})
    public void speechRxBus(String words) {
        // Unregistering right after the first delivery means one phrase is taken per registration.
        // Later posts are ignored until this item is registered again.
        edt_content.setText(words);
        RxBus.get().unregister(this);
    }

    @Subscribe(tags =@Tag("RXBUS_TAG_UNREGISTER"))
    public void unRegisterRxBus(String unregister){
        // The payload is ignored; any event on this tag detaches the item from the bus.
        RxBus.get().unregister(this);
    }
}
