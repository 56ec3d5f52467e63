/*
 * Shows a template form item's options as a single-choice list and hands the picked option back to
 * the caller. detail() packs the item as JSON with an optional preselected index and an editable
 * flag, then starts this screen with request code 10010. initData must run before initViews
 * because the adapter reads the options that initData fills. In editable mode a tap records the
 * option, redraws the check images and finishes at once with RESULT_OK; in read-only mode the
 * screen only displays the list.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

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
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.ItemOption;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;

import java.util.ArrayList;
import java.util.List;

public class Activity_WorkFlow_Single extends SimpleActivity {


    /**
     * For a negative selectedIndex the extra is left out, so the receiver reads its default of -1,
     * meaning nothing is preselected.
     */
    public static void detail(SimpleActivity activity, TemplateFormItem templateFormItem, int selectedIndex,boolean editable) {
        Intent intent = new Intent(activity, Activity_WorkFlow_Single.class);
        intent.putExtra("templateFormItem", G.toJson(templateFormItem));
        if(selectedIndex>=0)
            intent.putExtra("selectedIndex", selectedIndex);
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, 10010);
    }

    ListView listView;
    /**
     * The chosen option, or null; each row compares its indexOption against this option's to pick
     * its check image.
     */
    ItemOption  selectedOption;

    List<ItemOption> options = new ArrayList<ItemOption>();
    String templateName;
    String templateId;
    boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_workflow_item_single);
        initData();
        initViews();
    }

    private void initData() {
        editable = getIntent().getBooleanExtra("editable",false);
        String json_templateItem = getIntent().getStringExtra("templateFormItem");
        TemplateFormItem templateFormItem = G.fromJson(json_templateItem, TemplateFormItem.class);
        templateName = templateFormItem.getName();
        templateId = templateFormItem.getTemplateFormItemId();
        options.addAll(templateFormItem.getSpecialProperty().getOptions());


        // The preselection is matched by each option's indexOption, not by list position, so for
        // options indexed 3, 5 and 7 an index of 5 picks the second row; if nothing matches,
        // selectedOption stays null.
        int selectedIndex = getIntent().getIntExtra("selectedIndex",-1);
        if(selectedIndex>=0){
            for (ItemOption option : options) {
                if(option.getIndexOption()==selectedIndex){
                    selectedOption = option;
                    break;
                }
            }
        }
    }

    private void initViews() {
        setTitle("单项选择");
        listView = (ListView)this.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Without this listener taps do nothing, so a read-only screen never returns a result from
        // a tap.
        if(editable)
            listView.setOnItemClickListener(onItemClickListener);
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
            // Each row view is itself a ViewHolder, so a recycled convertView can be cast back
            // directly and only needs its details reset.
            ViewHolder vh=null;
            if(convertView!=null)
                vh = (ViewHolder)convertView;
            else
                vh = new ViewHolder();
            vh.setDetails(options.get(position));
            return vh;
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedOption = options.get(position);
            adapter.notifyDataSetChanged();
            result();
        }
    };


    private void result(){
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", templateId);
        // The result carries the option's indexOption, the same key that detail() accepts as
        // selectedIndex, plus the template item id under INTENT_RESULT_EXTRA.
        data.putExtra("result", selectedOption.getIndexOption());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Replies with RESULT_CANCELED and only the template item id, with no selection.
     */
    private void cancel(){
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", templateId);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }

    class ViewHolder extends FrameLayout{
        TextView txv_name;
        ImageView img;

        public ViewHolder(){
            super(Activity_WorkFlow_Single.this);
            Activity_WorkFlow_Single.this.getLayoutInflater().inflate(R.layout.adapter_workflow_item_single,this);
            txv_name = (TextView)this.findViewById(R.id.txv_name);
            img = (ImageView)this.findViewById(R.id.img);
        }
        public void setDetails(ItemOption option){
            txv_name.setText(option.getContent());
            // A row counts as selected when its indexOption equals the chosen one; with no choice,
            // every row shows the unselected image.
            if(selectedOption != null && selectedOption.getIndexOption() == option.getIndexOption()){
                img.setImageResource(R.drawable.img_template_item_option_selected);
            }else{
                img.setImageResource(R.drawable.img_template_item_option_unselect);
            }
        }
    }
}
