/*
 * Shows one record of a repeated form and collects its values. startActivity serializes the item
 * definitions and any existing contents into JSON extras. onCreate restores them, creates a field
 * view for each known item type, fills it and registers it in viewMap by item id. Results from
 * screens opened by those fields are routed back through viewMap. Leaving the screen in edit mode
 * gathers each field's content into a map that is returned with the record index.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateRepeatedItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Attachment;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Audio;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Barcode;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Date;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_DateTime;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Double;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Node;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Number;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Photo;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Recognition;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Signature;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Text;
import com.vallalor.android.mts.client.biz.template.ui.view.items.Layout_Item_Video;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.customer.Layout_Item_Customer;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.multiple.Layout_Item_Multiple;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product.Layout_Item_Product;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.single.Layout_Item_Single;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.templateline.Layout_Item_line;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Activity_Form_Detail extends SimpleActivity {
    public static final String INTENT_MAPPED_RESULT = "INTENT_MAPPED_RESULT";
    public static final String INTENT_INDEX = "INTENT_INDEX";

    /**
     * Item definitions for this record, restored from the JSON extra in init.
     */
    ArrayList<TemplateRepeatedItem> templateRepeatedItems;
    /**
     * Field views keyed by item id; used to route activity results to the right field and to
     * gather values on exit.
     */
    ArrayMap<String, Layout_Item_Base> viewMap = new ArrayMap<>();
    boolean editable;  //是否是查看明细状态 or 编辑状态
    /**
     * Record index on the list screen; it is returned unchanged so the caller knows which record
     * to replace.
     */
    int index;

    LinearLayout layout_container;

    /**
     * Lists and maps travel as JSON strings; a null content map is left out, which init reads as a
     * new record.
     */
    public static void startActivity(
            SimpleActivity activity,
            ArrayList<TemplateRepeatedItem> templateRepeatedItems,
            ArrayMap<String, ItemRepeatedContent> itemRepeatedContent,
            boolean editable, int index, int requetCode) {
        Intent intent = new Intent(activity, Activity_Form_Detail.class);
        intent.putExtra("templateRepeatedItems", G.toJson(templateRepeatedItems));
        intent.putExtra("editable", editable);
        intent.putExtra("index", index);
        if (itemRepeatedContent != null) {
            intent.putExtra("itemRepeatedContent", G.toJson(itemRepeatedContent));
        }
        // The caller gets its own request code back in onActivityResult; Activity_Form_List passes
        // REQUESTCODE_DETAIL.
        activity.startActivityForResult(intent, requetCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        setContentView(R.layout.activity_templatedetail);
        setOnBackButtonClickListener(onBackButtonClickListener);

        layout_container = (LinearLayout) findViewById(R.id.layout_container);

        init();
    }

    private void init() {
        // Missing extras default to view-only mode and index 0.
        editable = getIntent().getBooleanExtra("editable", false);
        index = getIntent().getIntExtra("index", 0);

        //恢复 templates
        String json_templateRepeatedItems = getIntent().getStringExtra("templateRepeatedItems");
        // startActivity always writes the definitions extra, so it is deserialized without an
        // empty check.
        templateRepeatedItems = G.fromJson(json_templateRepeatedItems, new TypeToken<ArrayList<TemplateRepeatedItem>>() {
        });

        //恢复 Item
        String json_itemRepeatedContent = getIntent().getStringExtra("itemRepeatedContent");
        ArrayMap<String, ItemRepeatedContent> itemRepeatedContent = null;
        // The contents extra is absent for a new record, which leaves itemRepeatedContent null.
        if (!TextUtils.isEmpty(json_itemRepeatedContent)) {
            itemRepeatedContent = G.fromJson(json_itemRepeatedContent, new TypeToken<ArrayMap<String, ItemRepeatedContent>>() {
            });
        }

        for (TemplateRepeatedItem item : templateRepeatedItems) {
            ItemRepeatedContent content = null;
            // Saved content is looked up by item id; when there is none, the field gets null
            // unless the case below applies.
            if (itemRepeatedContent != null && itemRepeatedContent.containsKey(item.getId())) {
                content = itemRepeatedContent.get(item.getId());
            } else {
                // Content is pre-filled only for a new record (no map at all), when the
                // TemplateLine singleton reports work mode and the item is type 27. In that case a
                // fresh TemplateLine copying the singleton's line id and name goes into the extra.
                if (itemRepeatedContent == null &&
                        TemplateLine.getInstance().getIsWork() &&
                        item.getType() == 27) {
                    //是工作模板
                    content = new ItemRepeatedContent();
                    TemplateLine line = new TemplateLine();
                    line.setLineId(TemplateLine.getInstance().getLineId());
                    line.setName(TemplateLine.getInstance().getName());
                    ItemContentExtra itemContentExtra = new ItemContentExtra();
                    itemContentExtra.setTemplateLine(line);
                    content.setExtra(itemContentExtra);
                }
            }

            addItem(item, content);
        }
    }

    private void addItem(TemplateItem item, ItemContent content) {
        Layout_Item_Base view = null;

        // Maps the numeric item type to its field view; for example, type 5 gives
        // Layout_Item_Number. A type not listed leaves view null, so that item gets no view, no
        // divider and no viewMap entry, and therefore no value in the result.
        switch (item.getType()) {
            case 1:
                view = new Layout_Item_Text(this, item, editable);
                break;
            case 2:
                view = new Layout_Item_Single(this, item, editable);
                break;
            case 3:
                view = new Layout_Item_Multiple(this, item, editable);
                break;
            case 5:
                view = new Layout_Item_Number(this, item, editable);
                break;
            case 6:
                view = new Layout_Item_Double(this, item, editable);
                break;
            case 7:
                view = new Layout_Item_Customer(this, item, editable);
                break;
            case 8:
                view = new Layout_Item_Product(this, item, editable);
                break;
            case 11:
                view = new Layout_Item_Date(this, item, editable);
                break;
            case 12:
                view = new Layout_Item_DateTime(this, item, editable);
                break;
            case 13:
                view = new Layout_Item_Location(this, item, editable);
                break;
            case 14:
                view = new Layout_Item_Photo(this, item, editable);
                break;
            case 21:
                view = new Layout_Item_Video(this, item, editable);
                break;
            case 22:
                view = new Layout_Item_Attachment(this, item, editable);
                break;
            case 23:
                view = new Layout_Item_Barcode(this, item, editable);
                break;
            case 24:
                view = new Layout_Item_Node(this, item, editable);
                break;
            case 26:
                view = new Layout_Item_Signature(this, item, editable);
                break;
            case 27:
                view = new Layout_Item_line(this, item, editable);
                break;
            case 28:
                view = new Layout_Item_Audio(this, item, editable);
                break;
            case 29:
                view = new Layout_Item_Recognition(this, item, editable);
                break;
        }

        if (view != null) {
            View line = new View(this);
            line.setBackgroundColor(UIUtils.getColor(this, R.color.mts_diver));

            layout_container.addView(view);
            // A divider 2 pixels high, stretched across the container, follows each field.
            layout_container.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 2);
            viewMap.put(item.getId(), view);
            //设置结果
            view.setData(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the shared field request code are handled. The returning screen must
        // put the launching item's id under INTENT_RESULT_EXTRA, as Activity_Form_List does.
        if (requestCode == Layout_Item_Base_ActivityResult.RequestCode) {
            if (data == null) {
                return;
            }

            String templateId = data.getStringExtra("INTENT_RESULT_EXTRA");
            if (!TextUtils.isEmpty(templateId)) {
                // The view registered under that id is expected to extend
                // Layout_Item_Base_ActivityResult; an id with no registered view is ignored.
                Layout_Item_Base_ActivityResult view = (Layout_Item_Base_ActivityResult) viewMap.get(templateId);
                if (view != null) {
                    view.onActivityResult(resultCode, data);
                }
            }
        }
    }

    /**
     * Builds the record's values from every field view, keyed by each content's column id and
     * tagged with this record's index. Fields returning null are skipped, and if all of them do,
     * null is returned rather than an empty map. For example, three fields with one returning null
     * give a map of two entries.
     */
    private ArrayMap<String, ItemRepeatedContent> getResults() {
        ArrayMap<String, ItemRepeatedContent> result = null;
        for (Layout_Item_Base view : viewMap.values()) {
            ItemContent c = view.getResult();
            if (c != null) {
                if (result == null) {
                    result = new ArrayMap<>();
                }

                result.put(c.getColumnId(), new ItemRepeatedContent(c, index));
            }
        }

        return result;
    }

    private void release() {
        // Drops the field view references when the activity is destroyed.
        viewMap.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the title back button both go through resultAndExit, so edits
        // are returned either way.
        resultAndExit();
    }

    ///////////////
    //TitleButton//
    ///////////////
    private View.OnClickListener onBackButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resultAndExit();
        }
    };

    private void resultAndExit() {
        // In view-only mode no result is set, so the caller receives RESULT_CANCELED and keeps its
        // data.
        if (editable) {
            ArrayMap<String, ItemRepeatedContent> result = getResults();
            Intent data = new Intent();
            // When no field produced content, only the index is sent, and Activity_Form_List then
            // removes the record at that index.
            if (result != null) {
                data.putExtra(INTENT_MAPPED_RESULT, G.toJson(result));
            }
            data.putExtra(INTENT_INDEX, index);
            setResult(RESULT_OK, data);
        }

        finish();
    }
}
