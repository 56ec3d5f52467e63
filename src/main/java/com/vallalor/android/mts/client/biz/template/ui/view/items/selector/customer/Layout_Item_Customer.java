/*
 * A template form row for picking a customer. It inflates a single-value row and shows the item
 * name and a required marker; when editable it also shows an arrow and sets a click handler that
 * opens Activity_Template_Item_Customer with the current choice. The chosen customer arrives by
 * one of two paths: onActivityResult reads a string from the "result" extra, and
 * setData(ItemContent) reads saved content. Both paths end in the private setData(CustomerInfo),
 * the only writer of selectedCustomer and of the shown name. getResult turns that selection back
 * into an ItemContent. getView must run before onViewCreated and setData, because they use the
 * views it looks up.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;

/**
 * Description: V 客户选择
 */
public class Layout_Item_Customer extends Layout_Item_Base_ActivityResult {

    private View view;

    private TextView txv_name;

    private View img_required;

    private TextView txv_content;

    private View img_arrow_in_list;

    /**
     * The current choice. Null means nothing is selected: getResult then returns null and the
     * content line is hidden.
     */
    private CustomerInfo selectedCustomer;

    public Layout_Item_Customer(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
    }

    @Override
    protected View getView() {
        view = View.inflate(getContext(), R.layout.layout_template_item_single, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        img_required = view.findViewById(R.id.img_required);
        txv_content = (TextView) view.findViewById(R.id.txv_content);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);

        return view;
    }

    @Override
    public void onViewCreated(){
        // isRequired and editable come from the base class. initRequired and initEditable here
        // only set marker visibility and the click listener.
        txv_name.setText(templateItem.getName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void onActivityResult(final int resultCode, final Intent data) {
        // A cancelled pick keeps the previous customer. Only RESULT_OK replaces it, and an OK with
        // an empty or absent "result" clears it to null.
        if (resultCode == Activity.RESULT_OK) {
            String json_selectCustomer = data.getStringExtra("result");

            CustomerInfo customer = null;
            if (!TextUtils.isEmpty(json_selectCustomer)) {
                customer = G.fromJson(json_selectCustomer, CustomerInfo.class);
            }
            setData(customer);
        }
    }

    @Override
    public void setData(ItemContent itemContent) {
        CustomerInfo customerInfo = null;
        // The customer is restored only when the content string is non-empty, and the object
        // itself is read from the extra. Any exception while reading it, such as getExtra()
        // returning null, leaves the selection null.
        if (itemContent != null && !TextUtils.isEmpty(itemContent.getContent())) {
            try {
                customerInfo = itemContent.getExtra().getCustomer();
            }catch (Exception e){}
        }
        setData(customerInfo);
    }

    @Override
    public ItemContent getResult() {
        ItemContent itemContent = null;
        if (selectedCustomer != null) {
            // The content holds only the customer's id, while the full CustomerInfo goes in the
            // extra. This lets setData(ItemContent) restore the shown name from the extra alone.
            itemContent = new ItemContent();
            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent(selectedCustomer.getId());
            itemContent.setType(templateItem.getType());

            ItemContentExtra itemContentExtra = new ItemContentExtra();
            itemContentExtra.setCustomer(selectedCustomer);
            itemContent.setExtra(itemContentExtra);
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
            // Only editable rows get a listener. INVISIBLE rather than GONE keeps the arrow's
            // space reserved, so read-only rows keep the same layout.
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

    private void setData(CustomerInfo customer){
        this.selectedCustomer = customer;
        // GONE collapses the content line when nothing is chosen. The text is cleared as well, so
        // an earlier name does not linger.
        if(selectedCustomer == null){
            txv_content.setVisibility(View.GONE);
            txv_content.setText("");
        } else {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(customer.getName());
        }
    }

    private void startSelectActivity(){
        // Passes the current selection and the editable flag to the picker. The chosen customer is
        // read back from the "result" extra in onActivityResult.
        Activity_Template_Item_Customer.detail(activity, templateItem, selectedCustomer, editable);
    }
}
