/*
 * Shows a table-type template item as one tappable row whose data is a nested map of repeated
 * contents. Tapping the row passes the current map, the template item and the editable flag to
 * Activity_Form_List. The map comes back as JSON in onActivityResult and replaces the stored one.
 * setData(ItemContent) loads the same map from saved content, and getResult wraps it back into an
 * ItemContent, so all three paths share the itemRepeatedContents field. getView must run before
 * onViewCreated, which uses the views it looks up.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.form;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

/**
 * [表格]
 */

public class Layout_item_Form extends Layout_Item_Base_ActivityResult {


    TextView txv_name;
    ImageView img_required;
    View view;
    /**
     * Nested map from Integer keys to String-keyed ItemRepeatedContent entries; null means the
     * form holds no data.
     */
    ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> itemRepeatedContents;

    public Layout_item_Form(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        //得到新Activity 关闭后返回的数据
        if (resultCode == Activity.RESULT_OK) {
            String json_itemRepeatedContents = data.getStringExtra("INTENT_MAPPED_RESULT");
            if (TextUtils.isEmpty(json_itemRepeatedContents)) {
                itemRepeatedContents = null;
            } else {
                // The anonymous TypeToken subclass keeps the full nested generic type at runtime,
                // so Gson can rebuild both map levels.
                itemRepeatedContents = G.fromJson(json_itemRepeatedContents, new TypeToken<ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>>>() {
                });
            }
        }

        // On a non-OK result this stores the field back into itself, so earlier data survives a
        // cancelled edit.
        setData(itemRepeatedContents);
    }

    @Override
    protected View getView() {
        // The inflated root is kept in a field because onViewCreated attaches the click listener
        // to it.
        view = View.inflate(getContext(), R.layout.layout_template_item_form, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        img_required = (ImageView) view.findViewById(R.id.img_required);
        return view;
    }

    @Override
    public void onViewCreated() {
        txv_name.setText(templateItem.getName());
        img_required.setVisibility(View.INVISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starFormListActivity();
            }
        });

        initEditable(editable);
        initRequired(isRequired);

    }

    @Override
    public void setData(ItemContent itemContent) {
        ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> temp_itemRepeatedContents = null;
        // Null content, or content without an extra, clears the stored map rather than leaving old
        // data.
        if (itemContent != null && itemContent.getExtra() != null) {
            temp_itemRepeatedContents = itemContent.getExtra().getRepeatedContents();
        }
        setData(temp_itemRepeatedContents);
    }

    @Override
    public ItemContent getResult() {
        ItemContent results_itemContent = null;
        // Null and empty maps both give a null result, so an untouched form reports nothing; one
        // entry yields an ItemContent tagged with this item's id and type.
        if (itemRepeatedContents != null && itemRepeatedContents.keySet().size() > 0) {
            results_itemContent = new ItemContent();
            results_itemContent.setColumnId(templateItem.getId());
            results_itemContent.setType(templateItem.getType());
            ItemContentExtra exta = new ItemContentExtra();
            exta.setRepeatedContents(itemRepeatedContents);
            results_itemContent.setExtra(exta);
        }

        return results_itemContent;
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
    }

    @Override
    protected void initRequired(boolean required) {

    }


    /**
     * This private overload differs from the public one only in parameter type, and every path
     * that updates the map goes through it.
     */
    private void setData(ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> itemRepeatedContents) {
        this.itemRepeatedContents = itemRepeatedContents;
    }

    private void starFormListActivity() {
        Activity_Form_List.detail(activity, templateItem, itemRepeatedContents, editable);
    }
}
