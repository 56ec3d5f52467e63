/*
 * Shows a template as a vertical list of item views, one per supported item type, and returns what
 * the user entered to the caller as JSON. A caller launches it with startActivityForResult and
 * passes the template, any earlier item contents keyed by item id, an editable flag and an opaque
 * extra string. initData decodes these, pairs each template item with its content, and addItem
 * builds the matching view and registers it in viewMap. Results from pages opened by item views
 * come back through onActivityResult and go to the view whose id is in the result extra. On exit
 * in editable mode, getResults collects every view's content and sends it back along with the
 * extra; the same collection is written to saved state and, for photo items with auto-save on,
 * posted to an RxBus.
 */
package com.vallalor.android.mts.client.biz.template.ui;

import android.app.Activity;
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
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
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
import com.vallalor.android.mts.client.biz.template.ui.view.items.form.Layout_item_Form;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.customer.Layout_Item_Customer;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.multiple.Layout_Item_Multiple;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product.Layout_Item_Product;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.single.Layout_Item_Single;
import com.vallalor.android.mts.client.biz.template.ui.view.items.selector.templateline.Layout_Item_line;
import com.vallalor.android.mts.client.biz.work.ui.rxbus.SaveWorkAndTaskTemplateRxBus;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

public class Activity_TemplateDetail extends SimpleActivity {
    /**
     * Key under which the collected contents map travels as JSON, both in the result intent and in
     * the saved instance state.
     */
    public static final String INTENT_MAPPED_RESULT = "INTENT_MAPPED_RESULT";

    Template template;
    boolean editable;
    LinearLayout layout_container;
    String extra;

    /**
     * Item views keyed by template item id. addItem fills it, getResults reads it, and
     * onActivityResult uses it to route results. If two items share an id, the later view replaces
     * the earlier one here, but both stay in the layout.
     */
    ArrayMap<String, Layout_Item_Base> viewMap = new ArrayMap<>();
    /**
     * Read from the intent. A photo result triggers posting all contents to the RxBus only when
     * this and editable are both true.
     */
    boolean isNeedAutoSaveTemplate = false;

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resultAndExit();
        }
    };

    /**
     * Same as the full overload, with auto-save turned off.
     */
    public static void startActivity(SimpleActivity activity, Template template, ArrayMap<String, ItemContent> itemContents,  boolean editable, String extra, int requetCode) {
            startActivity(activity, template, itemContents, editable, extra, requetCode, false);
        }

    public static void startActivity(SimpleActivity activity,  Template template, ArrayMap<String, ItemContent> itemContents,  boolean editable, String extra, int requetCode, boolean isNeedAutoSaveTemplate) {
        Intent intent = new Intent(activity, Activity_TemplateDetail.class);
        intent.putExtra("template", G.toJson(template));
        intent.putExtra("editable", editable);
        intent.putExtra("isNeedAutoSaveTemplate", isNeedAutoSaveTemplate);
        // When itemContents is null the extra is left out, getStringExtra then returns null, and
        // initData starts with no stored contents.
        if (itemContents != null) {
            intent.putExtra("itemContents", G.toJson(itemContents));
        }
        intent.putExtra("INTENT_RESULT_EXTRA", extra);

        activity.startActivityForResult(intent, requetCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("模板详情");
        setContentView(R.layout.activity_templatedetail);
        layout_container = (LinearLayout) findViewById(R.id.layout_container);
        setOnBackButtonClickListener(onBackClickListener);

        // Runs after layout_container is looked up, because addItem adds each item view into it.
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        isNeedAutoSaveTemplate = this.getIntent().getBooleanExtra("isNeedAutoSaveTemplate", false);
        editable = this.getIntent().getBooleanExtra("editable", false);
        this.extra = this.getIntent().getStringExtra("INTENT_RESULT_EXTRA");

        String json_template = getIntent().getStringExtra("template");
        String json_content = getIntent().getStringExtra("itemContents");

        template = G.fromJson(json_template, Template.class);
        ArrayMap<String, ItemContent> itemContents = null;
        // After the activity is recreated, saved state takes priority over the intent contents, so
        // edits made before recreation are restored instead of the values first passed in.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString(INTENT_MAPPED_RESULT);
            itemContents = G.fromJson(json, new TypeToken<ArrayMap<String, ItemContent>>() {
            });
        } else {
            if (!TextUtils.isEmpty(json_content)) {
                itemContents = G.fromJson(json_content, new TypeToken<ArrayMap<String, ItemContent>>() {
                });
            }
        }

        for (TemplateItem item : template.getItems()) {
            ItemContent content = null;
            if (itemContents != null && itemContents.containsKey(item.getId())) {
                content = itemContents.get(item.getId());
            } else {
                // Line-type items (27) get a default only when there is no contents map at all and
                // the shared TemplateLine instance is flagged as work. The default is prefilled
                // with that instance's line id and name. If a map exists but lacks the item,
                // content stays null.
                if (itemContents == null && TemplateLine.getInstance().getIsWork()) {
                    if (item.getType() == 27) {
                        content = new ItemContent();
                        TemplateLine templateLine = new TemplateLine();
                        templateLine.setLineId(TemplateLine.getInstance().getLineId());
                        templateLine.setName(TemplateLine.getInstance().getName());
                        ItemContentExtra extra = new ItemContentExtra();
                        extra.setTemplateLine(templateLine);
                        content.setExtra(extra);
                    }
                }
            }

            addItem(item, content);
        }
    }

    /**
     * Chooses the view class from the numeric item type. Unknown types create no view and are
     * skipped, so they never appear in results. For example, type 14 builds a photo view that is
     * given the template title, or "" when the template is null.
     */
    private void addItem(TemplateItem item, ItemContent content) {
        Activity_TemplateDetail activity = this;
        Layout_Item_Base view = null;
        switch (item.getType()) {
            case 27:
                view = new Layout_Item_line(this, item, editable);
                break;
            case 1:
                Layout_Item_Text layout_item_text = new Layout_Item_Text(this, item, editable);
                layout_item_text.setEditTextSaveEnabled(false);
                view = layout_item_text;
                break;
            case 2:
                view = new Layout_Item_Single(this, item, editable);
                break;
            case 3:
                view = new Layout_Item_Multiple(this, item, editable);
                break;
            case 4:
                view = new Layout_item_Form(this, item, editable);
                break;
            case 5:
                view = new Layout_Item_Number(this, item, editable);
                break;
            case 6:
                view = new Layout_Item_Double(this, item, editable);
                break;
            case 11:
                view = new Layout_Item_Date(this, item, editable);
                break;
            case 12:
                view = new Layout_Item_DateTime(this, item, editable);
                break;
            case 7:
                view = new Layout_Item_Customer(this, item, editable);
                break;
            case 8:
                view = new Layout_Item_Product(this, item, editable);
                break;
            case 13:
                view = new Layout_Item_Location(this, item, editable);
                break;
            case 14:
                Layout_Item_Photo layout_item_photo = new Layout_Item_Photo(this, item, editable);
                layout_item_photo.setTemplateName(template != null ? template.getTitle() : "");
                view = layout_item_photo;
                break;
            case 29:
                view = new Layout_Item_Recognition(this, item, editable);
                break;
            case 23:
                view = new Layout_Item_Barcode(activity, item, editable);
                break;
            case 26:
                view = new Layout_Item_Signature(this, item, editable);
                break;
            case 24:
                view = new Layout_Item_Node(this, item, editable);
                break;
            case 22:
                view = new Layout_Item_Attachment(this, item, editable);
                break;
            case 21:
                view = new Layout_Item_Video(this, item, editable);
                break;
            case 28:
                view = new Layout_Item_Audio(this, item, editable);
                break;
            default:
                break;
        }
        // Each view is followed by a full-width divider 2 pixels high. The view is registered
        // before setData runs, and content may be null.
        if (view != null) {
            View line = new View(this);
            line.setBackgroundColor(UIUtils.getColor(this, R.color.mts_diver));
            layout_container.addView(view);
            layout_container.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 2);

            viewMap.put(item.getId(), view);
            view.setData(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Item views open pages with a shared request code. The result carries the originating
        // item id in INTENT_RESULT_EXTRA, and that id selects the view. The cast expects the
        // registered view to implement Layout_Item_Base_ActivityResult.
        if (requestCode == Layout_Item_Base_ActivityResult.RequestCode) {//模板项发起页面的回调，按模板项id分发
            if (data != null) {
                String templateId = data.getStringExtra("INTENT_RESULT_EXTRA");
                if (!TextUtils.isEmpty(templateId)) {
                    Layout_Item_Base_ActivityResult view = (Layout_Item_Base_ActivityResult) viewMap.get(templateId);
                    if (view != null) {
                        view.onActivityResult(resultCode, data);
                    }
                    // This is reached even when no view matched. A null view fails the instanceof
                    // check in autoSavePhoto, so nothing is posted.
                    autoSavePhoto(view);
                }
            }
        }
    }

    /**
     * Posts all current contents as JSON only when auto-save was requested, the screen is editable
     * and the view is a photo item. Nothing is posted when no view has a result.
     */
    private void autoSavePhoto(Layout_Item_Base_ActivityResult view) {//自动保存图片模板
        if (isNeedAutoSaveTemplate && view instanceof Layout_Item_Photo && editable) {
            ArrayMap<String, ItemContent> r = getResults();
            if (r != null) {
                SaveWorkAndTaskTemplateRxBus.post(G.toJson(r));
            }
        }
    }

    /**
     * Asks each registered view for its result and keys the map by the content's column id, not by
     * item id. Views with a null result are skipped. Returns null rather than an empty map when no
     * view has a result. If two contents share a column id, the later one wins.
     */
    private ArrayMap<String, ItemContent> getResults() {
        ArrayMap<String, ItemContent> result = null;
        for (Layout_Item_Base view : viewMap.values()) {
            ItemContent content = view.getResult();
            if (content != null) {
                if (result == null) {
                    result = new ArrayMap<>();
                }
                result.put(content.getColumnId(), content);
            }
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores a snapshot of the current entries so initData can rebuild the views with them
            // after recreation.
            outState.putString(INTENT_MAPPED_RESULT, G.toJson(getResults()));
        }
    }

    /**
     * Clears the work flag on the shared TemplateLine instance, so the next screen will not
     * prefill line items unless the flag is set again.
     */
    private void release() {
        viewMap.clear();
        TemplateLine.getInstance().setWork(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onBackPressed() {
        resultAndExit();
    }

    /**
     * In read-only mode no result is set, so the caller receives Android's default
     * RESULT_CANCELED. In editable mode RESULT_OK is returned even if nothing was entered: the map
     * extra is then absent, but the caller's extra string is still echoed back.
     */
    private void resultAndExit() {
        if(editable) {
            ArrayMap<String, ItemContent> result = getResults();
            Intent intent = new Intent();
            if (result != null) {
                intent.putExtra(INTENT_MAPPED_RESULT, G.toJson(result));
            }
            intent.putExtra("INTENT_RESULT_EXTRA", extra);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

}
