/*
 * Single-choice picker screen for a customer field: it lists the options of the given
 * CustomFieldConfig, marks the preselected one, and on a tap returns the chosen option's key.
 * detail is the entry point; it launches with CustomerRequestCode and passes the config, an
 * optional selected key and the editable flag. onCreate reads those extras and builds the list.
 * When the field is not editable, the list only displays options, because no click listener is
 * attached.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.single;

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
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.Option;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_ItemBase_ActivityResult;
import com.vallalor.android.mts.client.biz.protocal.customer.CustomerGroup;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

public class Activity_CustomerSingle extends SimpleActivity {

    private List<Option> options = new ArrayList<>();
    private ListView listView;
    private Option selectedOption;
    private CustomFieldConfig customFieldConfig;
    private ArrayList<CustomerGroup> groups;
    boolean editable;

    /**
     * selectedId is an option key, not a list position. A negative value is left out of the
     * intent, and AddOptions then reads the default -1, which means nothing is preselected.
     */
    public static final void detail(SimpleActivity activity, CustomFieldConfig customFieldConfig, int selectedId, boolean editable) {
        Intent intent = new Intent(activity, Activity_CustomerSingle.class);
        intent.putExtra("customFieldConfig", customFieldConfig);
        if (selectedId >= 0) {
            intent.putExtra("selectedIndex", selectedId);
        }
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, Layout_Customer_ItemBase_ActivityResult.CustomerRequestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_item_single);
        initData();
        initViews();
    }

    private void initData() {
        groups = this.getIntent().getParcelableArrayListExtra("groups");
        editable = getIntent().getBooleanExtra("editable", false);
        // The config extra is required, since initData and initViews call methods on it directly.
        customFieldConfig = getIntent().getParcelableExtra("customFieldConfig");
        // A config with no option list leaves options empty, so the list shows no rows.
        if (customFieldConfig.getOptionList() != null) {
            AddOptions();
        }
    }

    private void AddOptions() {
        options.addAll(customFieldConfig.getOptionList());
        int selectedIndex = getIntent().getIntExtra("selectedIndex", -1);
        if (selectedIndex >= 0) {
            for (Option option : options) {
                // Matching is by key, so selectedIndex 5 selects the option whose key is 5
                // wherever it sits in the list. The first match wins.
                if (option.getKey() == selectedIndex) {
                    selectedOption = option;
                    break;
                }
            }
        }
    }

    private void initViews() {
        setTitle(customFieldConfig.getTitle());
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        if (editable) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes options directly, because the adapter shows options in
            // list order.
            selectedOption = options.get(position);
            // Refreshes the rows so the check icon moves before the screen closes.
            adapter.notifyDataSetChanged();
            result();
        }
    };

    private void result() {
        Intent intent = new Intent();
        // The field's config name tells the caller which field the chosen key belongs to.
        intent.putExtra("INTENT_RESULT_EXTRA", customFieldConfig.getName());
        intent.putExtra("result", selectedOption.getKey());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        Intent intent = new Intent();

        // Without a selection no result is set, so the screen finishes with the default canceled
        // result.
        if(selectedOption!=null){
            intent.putExtra("INTENT_RESULT_EXTRA", selectedOption.getKey());
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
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
            ViewHolder vh;
            if (convertView != null) {
                // The cast holds because getView only ever returns ViewHolder rows, so recycled
                // views are always of that type.
                vh = (ViewHolder) convertView;
            } else {
                vh = new ViewHolder();
            }
            Option option = options.get(position);
            vh.setDetails(option);
            return vh;
        }
    };

    class ViewHolder extends FrameLayout {
        TextView txv_name;
        ImageView img;

        public ViewHolder() {
            super(Activity_CustomerSingle.this);
            getLayoutInflater().inflate(R.layout.adapter_template_item_single, this);
            txv_name = (TextView) findViewById(R.id.txv_name);
            img = (ImageView) findViewById(R.id.img);
        }

        public void setDetails(Option option) {

            txv_name.setText(option.getValue());
            // Selection is compared by key, so the check shows even when selectedOption and the
            // row's option are different objects with the same key.
            if (selectedOption != null && selectedOption.getKey() == option.getKey()) {
                img.setImageResource(R.drawable.img_template_item_option_selected);
            } else {
                img.setImageResource(R.drawable.img_template_item_option_unselect);
            }
        }
    }
}
