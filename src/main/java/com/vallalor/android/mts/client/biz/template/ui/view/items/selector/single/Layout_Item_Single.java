/*
 * Shows one form row whose value is a single option of its template item, stored as that option's
 * index. A tap on an editable row opens Activity_Single with the current index. Its RESULT_OK
 * answer and any saved content both go through setData(int), which looks the index up among the
 * item's options and shows the option's text. getResult turns the stored option back into content
 * in the same index form.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.single;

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

public class Layout_Item_Single extends Layout_Item_Base_ActivityResult {

    private View view;
    private TextView txv_name, txv_content;
    private View img_arrow_in_list, img_required;

    /**
     * Null means no choice; otherwise it is one of the template item's options.
     */
    private Option selectOption;

    public Layout_Item_Single(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    protected View getView() {
        view = View.inflate(getContext(), R.layout.layout_template_item_single, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        txv_content = (TextView) view.findViewById(R.id.txv_content);
        img_required = view.findViewById(R.id.img_required);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);
        return view;
    }

    @Override
    public void onViewCreated() {
        initViews(templateItem);
        initRequired(isRequired);
        initEditable(editable);
    }


    private void initViews(TemplateItem templateItem) {
        txv_name.setText(templateItem.getName());
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK changes the choice. A missing result extra gives -1, which clears it.
            int selectIndex = data.getIntExtra("result", -1);
            setData(selectIndex);
        }
    }

    @Override
    public void setData(ItemContent itemContent) {
        int selectedIndex = -1;
        // Content holds the option's getIndex value as text. Content 2 selects the option whose
        // getIndex is 2, while empty or non-numeric content such as abc ends as -1 and clears the
        // row.
        if (itemContent != null && !TextUtils.isEmpty(itemContent.getContent())) {
            try {
                selectedIndex = Integer.valueOf(itemContent.getContent());
            } catch (Exception e) {

            }
        }
        setData(selectedIndex);
    }

    @Override
    public ItemContent getResult() {
        // Null when nothing is chosen. Otherwise the content is the option's getIndex as a string,
        // the same form that setData(ItemContent) parses.
        ItemContent itemContent = null;
        if (selectOption != null) {
            itemContent = new ItemContent();
            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent(String.valueOf(selectOption.getIndex()));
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
        // Read-only rows get no click listener, and their arrow is hidden while keeping its space.
        img_arrow_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initRequired(boolean required) {
        img_required.setVisibility(required ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Every path that changes the choice ends here. An index that matches no option is treated
     * like no choice and collapses the content text.
     */
    private void setData(int selectIndex) {
        selectOption = getSelectOptionByIndex(selectIndex);
        if (selectOption == null) {
            txv_content.setVisibility(View.GONE);
            txv_content.setText("");
        } else {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(selectOption.getContent());
        }
    }

    /**
     * Returns the first option whose getIndex equals the value. Negative values return null
     * without searching.
     */
    private Option getSelectOptionByIndex(int selectIndex) {
        if (selectIndex >= 0) {
            for (Option option : templateItem.getOptions()) {
                if (option.getIndex() == selectIndex) {
                    return option;
                }
            }
        }
        return null;
    }

    private void startSelectActivity() {
        // Sends -1 when nothing is chosen. Activity_Single.detail leaves that value out, so its
        // screen opens with no mark.
        int selectedIndex = selectOption == null ? -1 : selectOption.getIndex();
        Activity_Single.detail(activity, templateItem, selectedIndex, editable);
    }
}
