/*
 * A template form row for a multi-choice item. It keeps the chosen Option objects, rebuilt from
 * index strings that arrive either from Activity_Multiple's "result" extra or from saved content
 * such as "1&3". The row shows their contents one per line. getResult writes the selection back as
 * an "&"-joined index string, and tapping an editable row reopens Activity_Multiple with the
 * current indexes. Every change to the selection goes through the private
 * setData(ArrayList<String>).
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.multiple;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Option;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Description: V 多选框
 */
public class Layout_Item_Multiple extends Layout_Item_Base_ActivityResult {

    private View view;

    private TextView txv_name;

    private View img_required;

    private View img_arrow_in_list;

    private TextView txv_content;

    /**
     * Null until the first setData call, and afterwards a possibly empty list. The options follow
     * templateItem's option order, not the order in which they were picked.
     */
    private ArrayList<Option> selectOptions;

    public Layout_Item_Multiple(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    protected View getView() {
        view = View.inflate(getContext(), R.layout.layout_template_item_multiple, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        txv_content = (TextView) view.findViewById(R.id.txv_content);

        img_required = view.findViewById(R.id.img_required);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);


        return view;
    }

    @Override
    public void onViewCreated(){
        txv_name.setText(templateItem.getName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void onActivityResult(final int resultCode, final Intent data) {
        // A cancel keeps the old selection. An OK with no "result" extra, which Activity_Multiple
        // sends when nothing is chosen, clears it.
        if (resultCode == Activity.RESULT_OK) {
            String json_selectIndexes = data.getStringExtra("result");

            ArrayList<String> selectIndexes = null;
            if (!TextUtils.isEmpty(json_selectIndexes)) {
                selectIndexes = G.fromJson(json_selectIndexes, new TypeToken<ArrayList<String>>(){});
            }

            setData(selectIndexes);
        }
    }

    @Override
    public void setData(ItemContent itemContent) {
        ArrayList<String> selectIndexes = null;
        // Saved content is split on "&", so "0&2" becomes ["0","2"]. Any exception leaves the
        // index list null, and setData then produces an empty selection.
        if (itemContent != null && !TextUtils.isEmpty(itemContent.getContent())) {
            try {
                selectIndexes=getSelectIndexesByContent(itemContent);
            }catch (Exception e){}
        }

        setData(selectIndexes);
    }

    @Override
    public ItemContent getResult() {
        ItemContent itemContent = null;
        // An empty selection gives null content, so getResult returns null instead of an
        // ItemContent.
        String selectedContent=getContentFromSelectedOptions(selectOptions);
        if (!TextUtils.isEmpty(selectedContent)) {
            itemContent = new ItemContent();
            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent(selectedContent);
            itemContent.setType(templateItem.getType());
        }

        return itemContent;
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
        if (editable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectActivity();
                }
            });
        }

        img_arrow_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initRequired(boolean required) {
        img_required.setVisibility(required ? View.VISIBLE:View.INVISIBLE);
    }

    private void setData(ArrayList<String> selectIndexes){
        selectOptions=getSelectOptionByIndexes(selectIndexes);
        // Both an empty and a missing selection hide the content line and clear its text.
        if(selectOptions==null||selectOptions.size()==0){
            txv_content.setVisibility(View.GONE);
            txv_content.setText("");
        } else {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(getStringFromOptions(selectOptions));
        }
    }

    private String getStringFromOptions(ArrayList<Option> options){
        // Called only with a non-empty list. It joins option contents with newlines, so options
        // "Red" and "Blue" show as two lines.
        StringBuilder sb=new StringBuilder(options.get(0).getContent());
        for(int i=1;i<selectOptions.size();i++){
            sb.append("\n").append(selectOptions.get(i).getContent());
        }
        return sb.toString();
    }

    private ArrayList<Option> getSelectOptionByIndexes(ArrayList<String> selectIndexes){
        ArrayList<Option> options= new ArrayList<Option>();
        // Walks templateItem's options rather than the indexes. Unknown indexes are therefore
        // dropped, duplicates collapse and the result follows option order: indexes ["3","1"]
        // against options 1, 2, 3 give options 1 then 3.
        if(selectIndexes!=null&&selectIndexes.size()>=0){
            for(Option option:templateItem.getOptions()){
                if(selectIndexes.contains(String.valueOf(option.getIndex()))){
                    options.add(option);
                }
            }
        }

        return options;
    }

    private ArrayList<String> getSelectIndexesBySelectOptions(ArrayList<Option> options){
        ArrayList<String> selectedIndexes=null;
        // Returns null, not an empty list, when nothing is selected. detail() then adds no
        // selectedIndexes extra, and the picker starts empty.
        if(options!=null&&options.size()>0){
            selectedIndexes=new ArrayList<String>();
            for(Option option:options){
                selectedIndexes.add(String.valueOf(option.getIndex()));
            }
        }

        return selectedIndexes;
    }

    private ArrayList<String> getSelectIndexesByContent(ItemContent itemContent){
        ArrayList<String> selectedIndexes=new ArrayList<String>();
        // Tokens are neither trimmed nor checked here. A token that matches no option index is
        // dropped later by getSelectOptionByIndexes.
        String [] indexes = (itemContent.getContent()).split("&");
        for(String index:indexes){
            selectedIndexes.add(index);
        }

        return selectedIndexes;
    }

    private String getContentFromSelectedOptions(ArrayList<Option> options){
        String s=null;
        if (options!=null&&options.size()!=0) {
            StringBuilder sb=new StringBuilder();
            // The inverse of getSelectIndexesByContent: options with indexes 0 and 2 give "0&2".
            sb.append(options.get(0).getIndex());

            for(int i=1;i<options.size();i++){
                sb.append("&").append(options.get(i).getIndex());
            }

            s=sb.toString();
        }

        return s;
    }


    private void startSelectActivity(){
        // Hands the current indexes to the picker so it opens with them already checked.
        ArrayList<String> selectIndexes=getSelectIndexesBySelectOptions(selectOptions);
        Activity_Multiple.detail(activity, templateItem, selectIndexes, editable);
    }
}
