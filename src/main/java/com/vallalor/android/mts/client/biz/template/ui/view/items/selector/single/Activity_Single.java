/*
 * Lists the options of one template item so the user can pick exactly one, then returns that pick
 * to the caller. detail packs the item as JSON with an optional preselected index and an editable
 * flag, and onCreate unpacks them before building the list. Rows are marked by comparing option
 * index values with the current selection. On an editable screen a tap stores the option, returns
 * its index with RESULT_OK and closes; back returns RESULT_CANCELED. Both results carry the item
 * id.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Option;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 单选
 */
public class Activity_Single extends SimpleActivity {

    ListView listView;

    String templateName;
    String templateId; //本次操作的模板模块(Item)的ID

    boolean editable;
    /**
     * Matched against options by Option.getIndex, not by list position. Null means no row is
     * marked.
     */
    Option selectedOption;

    List<Option> options = new ArrayList<>();

    /**
     * Sends the item as JSON and adds selectedIndex only when it is zero or more. A negative index
     * therefore arrives as the default -1 and nothing starts selected. The answer comes back under
     * request code 10010.
     */
    public static final void detail(SimpleActivity activity, TemplateItem templateItem, int selectOptionIndex, boolean editable) {
        Intent intent = new Intent(activity, Activity_Single.class);
        String json_templateItem = G.toJson(templateItem);
        intent.putExtra("templateItem", json_templateItem);
        if (selectOptionIndex >= 0) {
            intent.putExtra("selectedIndex", selectOptionIndex);
        }
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, 10010);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_item_single);

        initData();
        initViews();
    }

    private void initData() {
        editable = getIntent().getBooleanExtra("editable", false);
        String json_templateItem = getIntent().getStringExtra("templateItem");
        TemplateItem templateItem = G.fromJson(json_templateItem, TemplateItem.class);

        templateName = templateItem.getName();
        templateId = templateItem.getId();

        // Copies the options into this list, which the adapter and the click listener both read.
        options.addAll(templateItem.getOptions());

        //初始化选中项
        int selectedIndex = getIntent().getIntExtra("selectedIndex", -1);
        // For options whose getIndex values are 1, 2 and 3, a selectedIndex of 2 marks the second
        // row. An index that matches no option leaves nothing marked.
        if (selectedIndex >= 0) {
            for (Option option : options) {
                if (option.getIndex() == selectedIndex) {
                    selectedOption = option;
                    break;
                }
            }
        }
    }

    private void initViews() {
        setTitle("单项选择");

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Without the listener, a read-only screen only shows the options and the current mark.
        if (editable) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Every row this adapter creates is a ViewHolder, so a recycled view can be cast back
            // and refilled instead of being inflated again.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView;
            } else {
                viewHolder = new ViewHolder();
            }
            viewHolder.setDetails(options.get(position));
            return viewHolder;
        }
    };

    class ViewHolder extends FrameLayout {
        TextView txv_name;
        ImageView img;

        public ViewHolder() {
            super(Activity_Single.this);
            getLayoutInflater().inflate(R.layout.adapter_template_item_single, this);
            txv_name = (TextView) findViewById(R.id.txv_name);
            img = (ImageView) findViewById(R.id.img);
        }


        public void setDetails(Option option) {
            txv_name.setText(option.getContent());

            // Compares getIndex values, so the mark follows the option and not the row position.
            if (selectedOption != null && selectedOption.getIndex() == option.getIndex()) {
                img.setImageResource(R.drawable.img_template_item_option_selected);
            } else {
                img.setImageResource(R.drawable.img_template_item_option_unselect);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedOption = options.get(position);
            // Redraws the marks and then returns the choice at once, so one tap is the whole
            // selection.
            adapter.notifyDataSetChanged();
            result();
        }
    };

    /**
     * Returns the chosen option's getIndex value, not its position, under result, with the item id
     * under INTENT_RESULT_EXTRA.
     */
    private void result() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_RESULT_EXTRA", templateId);
        intent.putExtra("result", selectedOption.getIndex());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_RESULT_EXTRA", templateId);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }
}
