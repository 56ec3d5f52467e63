/*
 * Lists the records of one repeated form item and lets the user add, open and delete them. Records
 * live in itemRepeatedContents, an ArrayMap from record index to that record's field contents,
 * restored from JSON in initData. Adding or opening a record starts Activity_Form_Detail with
 * REQUESTCODE_DETAIL, and the map it returns replaces or removes the entry for that index. On exit
 * in edit mode, the whole map is returned with the item id under INTENT_RESULT_EXTRA, so the
 * launching screen can route it to the field that opened this list.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

public class Activity_Form_List extends SimpleActivity {
    /**
     * Request code for detail screens started here, distinct from the shared field request code
     * used to open this list.
     */
    private final static int REQUESTCODE_DETAIL = 10011;
    public static final String INTENT_MAPPED_RESULT = "INTENT_MAPPED_RESULT";

    ListView listView;

    TemplateItem templateItem;
    /**
     * Keyed by record index. ArrayMap keeps keys ordered by hash code, which for an Integer is its
     * value, so list positions follow ascending indexes.
     */
    ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> itemRepeatedContents;

    boolean editable;

    ///////////////
    // Launch    //
    ///////////////
    public static final void detail(SimpleActivity activity,
                                    TemplateItem templateItem,
                                    ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> itemRepeatedContents,
                                    boolean editable) {
        // Started with the shared field request code, so a hosting form routes the result back by
        // the item id set in resultAndExit.
        Intent intent = new Intent(activity, Activity_Form_List.class);
        intent.putExtra("templateItem", G.toJson(templateItem));
        if (itemRepeatedContents != null) {
            intent.putExtra("itemRepeatedContents", G.toJson(itemRepeatedContents));
        }
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, Layout_Item_Base_ActivityResult.RequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("表单");
        setContentView(R.layout.activity_form_list);

        listView = (ListView) findViewById(R.id.listView);

        initData();
        initTitleButton();
        initListView();
    }

    private void initTitleButton() {
        // The add button and the title back handler are installed only in edit mode; onBackPressed
        // goes through resultAndExit in either mode.
        if (editable) {
            setRightButton("新增", onRightButtonClickListener);
            setOnBackButtonClickListener(onBackButtonClickListener);
        }
    }

    /**
     * The next index is one past the last key, which is the largest because keys sort ascending.
     * For example, keys 1, 2 and 5 give 6, and an empty map gives 1. Deleting the highest record
     * lets its index be reused.
     */
    private int getNextIndex() {
        int index = 1;
        if (itemRepeatedContents != null && itemRepeatedContents.size() > 0) {
            Integer lastIndex = itemRepeatedContents.keyAt(itemRepeatedContents.size() - 1);
            index = lastIndex + 1;
        }

        return index;
    }

    private void initData() {
        editable = getIntent().getBooleanExtra("editable", false);

        String json_templateItem = getIntent().getStringExtra("templateItem");
        // detail always writes this extra, so it is deserialized without an empty check.
        templateItem = G.fromJson(json_templateItem, TemplateItem.class);

        String json_itemRepeatedContents = getIntent().getStringExtra("itemRepeatedContents");
        if (!TextUtils.isEmpty(json_itemRepeatedContents)) {
            itemRepeatedContents = G.fromJson(json_itemRepeatedContents, new TypeToken<ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>>>() {
            });
        } else {
            // With no saved records an empty map is used, so the adapter and getNextIndex start
            // from nothing.
            itemRepeatedContents = new ArrayMap<>();
        }
    }

    private void initListView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void startFormDetailActivity(int index, ArrayMap<String, ItemRepeatedContent> itemRepeatedContent) {
        // Only the item's repeated sub-items go to the detail screen; a null content map marks a
        // new record.
        Activity_Form_Detail.startActivity(this, templateItem.getRepeatedItems(), itemRepeatedContent, editable, index, REQUESTCODE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is applied, which the detail screen sends only in edit mode; a
        // cancelled or view-only return leaves the list unchanged.
        if (requestCode == REQUESTCODE_DETAIL && resultCode == RESULT_OK) {
            //获取结果吧
            Integer index = data.getIntExtra(Activity_Form_Detail.INTENT_INDEX, 0);
            String json_contents = data.getStringExtra(Activity_Form_Detail.INTENT_MAPPED_RESULT);

            if (!TextUtils.isEmpty(json_contents)) {
                ArrayMap<String, ItemRepeatedContent> contents = G.fromJson(json_contents, new TypeToken<ArrayMap<String, ItemRepeatedContent>>() {
                });
                // put adds a new record or replaces the one already at that index.
                itemRepeatedContents.put(index, contents);
            } else {
                // An empty result means the detail screen's fields produced nothing, so the record
                // at that index is dropped.
                if (itemRepeatedContents != null && itemRepeatedContents.containsKey(index)) {
                    itemRepeatedContents.remove(index);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row view for one record, holding a label and a delete icon; it inflates into itself so it
     * can be recycled as convertView.
     */
    private class ViewHolder extends FrameLayout {
        TextView txv_name;
        ImageView img_delete;

        public ViewHolder() {
            super(Activity_Form_List.this);

            View.inflate(Activity_Form_List.this, R.layout.adapter_template_item_form_list, this);

            txv_name = (TextView) findViewById(R.id.txv_name);
            img_delete = (ImageView) findViewById(R.id.img_delete);
        }

        public void setDetail(int position) {
            Integer index = itemRepeatedContents.keyAt(position);
            // The label is the item name plus the record index; for example, index 3 shows as
            // name_3.
            StringBuilder sb = new StringBuilder(templateItem.getName()).append("_").append(index);
            txv_name.setText(sb.toString());

            if (editable) {
                img_delete.setVisibility(View.VISIBLE);
                // A new listener is bound on each rebind, so a recycled row deletes the record at
                // its current position.
                img_delete.setOnClickListener(new OnDeleteClickListener(position));
            } else {
                img_delete.setVisibility(View.GONE);
            }
        }

        private class OnDeleteClickListener implements OnClickListener {
            int position;

            public OnDeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The index key is read when the icon is tapped and captured before the dialog, so
                // the confirmed delete removes that record.
                final Integer index = itemRepeatedContents.keyAt(position);
                getDialogManager().showYesNoDialog("提示", "确认要删除此条记录?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        itemRepeatedContents.remove(index);
                        // Refreshing the adapter re-reads positions from the map after the
                        // removal.
                        adapter.notifyDataSetChanged();
                    }
                }, null);
            }
        }
    }

    /************************
     *   Title Button 事件
     ************************/
    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens an empty detail screen for the next free index; the record appears only after
            // that screen returns with content.
            int index = getNextIndex();
            startFormDetailActivity(index, null);
        }
    };

    /**********************
     * BackButton Click   *
     **********************/
    private View.OnClickListener onBackButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resultAndExit();
        }
    };

    @Override
    public void onBackPressed() {
        resultAndExit();
    }

    private void resultAndExit() {
        // In view-only mode no result is set, so the caller gets RESULT_CANCELED.
        if (editable) {
            Intent data = new Intent();
            if (itemRepeatedContents != null) {
                data.putExtra(Activity_Form_List.INTENT_MAPPED_RESULT,
                        G.toJson(itemRepeatedContents));
            }
            // The item id lets the launching screen find the field view that opened this list.
            data.putExtra("INTENT_RESULT_EXTRA", templateItem.getId());
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /*************
     * Adapter   *
     *************/
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Rows map one to one onto map entries, in key order.
            return itemRepeatedContents.size();
        }

        @Override
        public Object getItem(int position) {
            Integer index = itemRepeatedContents.keyAt(position);
            return itemRepeatedContents.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled ViewHolder is reused when given, and setDetail rebinds it to the new
            // position.
            if (convertView == null) {
                vh = new ViewHolder();
            } else {
                vh = (ViewHolder) convertView;
            }
            vh.setDetail(position);
            return vh;
        }
    };

    /**************************
     * ListView Item Click
     **************************/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is turned into an index key with keyAt, so an existing record opens
            // with its own index and contents.
            Integer index = itemRepeatedContents.keyAt(position);
            ArrayMap<String, ItemRepeatedContent> contents = itemRepeatedContents.get(index);
            startFormDetailActivity(index, contents);
        }
    };
}
