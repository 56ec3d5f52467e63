/*
 * A full-screen multi-choice picker for a template item. detail() packs the item, the currently
 * selected option indexes and the editable flag into an Intent and starts it for result. onCreate
 * rebuilds the options and the selection from those extras, then fills a ListView whose rows show
 * a selected or unselected image. The selection is kept as option indexes in string form. A row
 * tap toggles one index, and the txv_selector button switches between select-all and select-none;
 * after each change checkSelector updates the button's label and flag. The "完成" button returns the
 * selection with RESULT_OK, and back calls cancel(), which sets RESULT_CANCELED.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.multiple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Option;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: V 多选框
 */
public class Activity_Multiple extends SimpleActivity{

    boolean editable;

    ListView listView;

    String templateName;

    String templateId;

    /**
     * Selected option indexes, stored as String.valueOf(option.getIndex()). Set in initData before
     * the adapter or checkSelector reads it.
     */
    ArrayList<String> selectedIndexes;

    List<Option> options = new ArrayList<Option>();

    @BindView(R.id.txv_selector)
    TextView txv_selector;

    public static final void detail(SimpleActivity activity, TemplateItem templateItem,
                                    ArrayList<String> selectedIndexes, boolean editable){
        Intent intent = new Intent(activity, Activity_Multiple.class);
        intent.putExtra("templateItem", G.toJson(templateItem));

        // The selection is sent only when a list exists. Without it, initData starts from an empty
        // list.
        if(selectedIndexes != null && selectedIndexes.size() >= 0){
            intent.putExtra("selectedIndexes",G.toJson(selectedIndexes));
        }

        intent.putExtra("editable", editable);
        // Started under request code 10010. result() and cancel() both put the template id in
        // INTENT_RESULT_EXTRA alongside the reply.
        activity.startActivityForResult(intent, 10010);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_item_multiple, R.layout.layout_button_template_item_multiple);

        // Order matters here. checkSelector, called from initData, writes to txv_selector, so that
        // field must already be bound when initData runs. initViews then attaches the adapter,
        // which reads options and selectedIndexes.
        initData();
        initViews();
    }

    private void initData(){
        editable = getIntent().getBooleanExtra("editable", false);

        String json_templateItem = getIntent().getStringExtra("templateItem");
        TemplateItem templateItem = G.fromJson(json_templateItem, TemplateItem.class);
        templateName=templateItem.getName();
        templateId=templateItem.getId();
        // A selection is identified by option index, not list position, so the list order only
        // affects display.
        options.addAll(templateItem.getOptions());

        String json_selectedIndexes = getIntent().getStringExtra("selectedIndexes");
        if (!TextUtils.isEmpty(json_selectedIndexes)) {
            selectedIndexes = G.fromJson(json_selectedIndexes, new TypeToken<ArrayList<String>>(){});
        } else {
            selectedIndexes = new ArrayList<String>();
        }

        checkSelector();
    }

    private void initViews(){
        setTitle("多项选择");

        listView=(ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Read-only mode shows the list with no tap handling and no finish button, so back is the
        // only way out.
        if(editable){
            listView.setOnItemClickListener(onItemClickListener);

            setRightButton("完成",onRightButtonClickListener);
        }
    }

    public boolean isSelected(Option option){
        return option != null && selectedIndexes.contains(String.valueOf(option.getIndex()));
    }

    private void result(){
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", templateId);
        // An empty selection adds no "result" extra. The caller then reads a null string, and
        // Layout_Item_Multiple treats that as nothing selected.
        if(selectedIndexes != null && selectedIndexes.size() > 0){
            data.putExtra("result", G.toJson(selectedIndexes));
        }

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void cancel(){
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", templateId);

        setResult(Activity.RESULT_CANCELED, data);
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
            // Rows are ViewHolder instances, so a recycled convertView is cast directly. Every
            // row, new or reused, is refreshed from its option.
            if(convertView != null){
                vh = (ViewHolder) convertView;
            } else {
                vh = new ViewHolder();
            }

            vh.setDetails(options.get(position));
            return vh;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Option option = options.get(position);
            // Toggles by index. For example, with selection ["1"], a tap on the option with index
            // 2 gives ["1","2"], and a second tap removes "2" again.
            if(isSelected(option)){
                selectedIndexes.remove(String.valueOf(option.getIndex()));
            } else {
                selectedIndexes.add(String.valueOf(option.getIndex()));
            }

            checkSelector();
            adapter.notifyDataSetChanged();
        }
    };

    @OnClick(R.id.txv_selector)
    protected void selector(){
        // When every option is selected, the button clears the list. Otherwise it clears and
        // rebuilds the list from every option, so a partial selection becomes a full one without
        // duplicate entries.
        if(isUnSelectorEnable){
            selectedIndexes.clear();
        } else {
            selectedIndexes.clear();
            for(Option option: options){
                selectedIndexes.add(String.valueOf(option.getIndex()));
            }
        }

        checkSelector();
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by checkSelector. It is true when the selection is non-empty and its count equals the
     * option count, and it decides which way selector() acts.
     */
    private boolean isUnSelectorEnable = false;
    private void checkSelector(){
        // The test compares counts only. With 3 options and 3 selected indexes the label reads
        // "全不选". With 0 options it stays "全选" because of the size > 0 guard.
        if(selectedIndexes.size() > 0 && selectedIndexes.size() == options.size()){
            isUnSelectorEnable = true;
            txv_selector.setText("全不选");
        } else {
            isUnSelectorEnable = false;
            txv_selector.setText("全选");
        }
    }

    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            result();
        }
    };

    /**
     * A row view that serves as its own holder; a new one is inflated only when no row is
     * recycled.
     */
    class ViewHolder extends FrameLayout {

        TextView txv_name;

        ImageView img;

        public ViewHolder() {
            super(Activity_Multiple.this);

            getLayoutInflater().inflate(R.layout.adapter_template_item_single, this);

            txv_name = (TextView) findViewById(R.id.txv_name);
            img = (ImageView) findViewById(R.id.img);
        }

        public void setDetails(Option option){
            txv_name.setText(option.getContent());
            if (isSelected(option)){
                img.setImageResource(R.drawable.img_template_item_option_selected);
            } else {
                img.setImageResource(R.drawable.img_template_item_option_unselect);
            }
        }

        public boolean isSelected(Option option){
            return option != null && selectedIndexes.contains(String.valueOf(option.getIndex()));
        }
    }
}
