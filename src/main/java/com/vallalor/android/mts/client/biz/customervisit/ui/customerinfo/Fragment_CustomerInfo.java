/*
 * Builds the customer info screen by inflating a layout and appending one row view per field to a
 * vertical container, each row followed by a 2-pixel divider. Rows come from three sources in
 * order: the fixed customer fields in CustomerGroup, the custom field configs held by the
 * CustomerInfoConfig singleton, then the manager fields. addItem picks the row class from the
 * field type, records the row in viewMap by field name and fills it from CustomerInfoDetail when
 * customer info is loaded. initData must run before initView, because rows are built with
 * activity, customerId and isConnectPlan. The custom-field loop leaves its match in
 * mCustomerFieldContent, and addItem reads it from there.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.Layout_Customer_Item_Location;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.Layout_Customer_Item_Photo;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.Layout_Customer_Item_Text;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.CustomerGroup;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_Item_Base;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.single.Layou_Customer_Item_Single;
import com.vallalor.android.mts.client.biz.mainpage.MoudleConfig;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.UIUtils;

import java.util.List;

public class Fragment_CustomerInfo extends BaseFragment {
    /**
     * Container that every row and divider is appended to, in creation order.
     */
    private LinearLayout layout_customer;
    View view;
    /**
     * Content matched for the custom field being added; addItem passes it to single-choice and
     * photo rows.
     */
    private CustomerFieldContent mCustomerFieldContent;
    /**
     * 1-based position in the forbidden-status data, advanced only for fixed fields listed in
     * CustomerGroup.canDisable. For example, the first such field checks position 1 and the second
     * checks position 2, whether or not the first was shown.
     */
    int count = 1;
    /**
     * Set per fixed field (true only at index 0); after that loop it keeps the last fixed field's
     * value, which every custom and manager row then receives.
     */
    private boolean isRequired;
    /**
     * Keyed by field name; a repeated name replaces the earlier entry, while both rows stay in the
     * layout.
     */
    ArrayMap<String,Layout_Customer_Item_Base> viewMap = new ArrayMap<>();
    SimpleActivity activity = null;
    private boolean isConnectPlan;
    private String customerId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the returned view becomes the fragment's root.
        view = View.inflate(getContext(), R.layout.activity_add_customer,null);
        layout_customer = (LinearLayout) view.findViewById(R.id.layout_customer);
        initData();
        initView();
        return view;
    }

    private void initData(){
        activity = (SimpleActivity) getActivity();
        // getArguments() must be non-null here, so the fragment has to be created with both keys
        // set.
        isConnectPlan = getArguments().getBoolean("INTENT_FRAGMENT_VALUE");
        customerId = getArguments().getString("INTENT_CUSTOMERINFO");
        // Without a customer id the activity is asked to finish, but onCreateView goes on and
        // still runs initView.
        if(customerId==null){
            getParentActivity().showToast("数据异常");
            getActivity().finish();
        }

    }

    private void initView() {
        for (int i = 0; i < CustomerGroup.customerName.length; i++) {
            CustomFieldConfig customFieldConfig = new CustomFieldConfig();
            customFieldConfig.setName(CustomerGroup.customerName[i]);
            // Only customer_name takes its title from MTSUtils.menuCustom; every other fixed field
            // uses the title at the same index in customerTitle.
            if(CustomerGroup.customerName[i].equals("customer_name")){
                customFieldConfig.setTitle(MTSUtils.menuCustom("客户名称"));
            }else {
                customFieldConfig.setTitle(CustomerGroup.customerTitle[i]);
            }
            // location becomes a type 3 (location) row; every other fixed field is a plain text
            // row.
            if (CustomerGroup.customerName[i].equals("location")) {
                customFieldConfig.setType(3);
            } else {
                customFieldConfig.setType(1);
            }
            customFieldConfig.setOptionList(null);

            if (i == 0) {
                isRequired = true;
            } else {
                isRequired = false;
            }
            // Fields that can be disabled are shown only when their forbidden-status entry at
            // position count allows it; all other fixed fields are always added.
            if (isContain(CustomerGroup.customerTitle[i])) {
                if(!MoudleConfig.isForbidden(CustomerInfoConfig.GetInstance().getFieldForbiddenStatus(),count)){
                    addItem(0, false, customFieldConfig, isRequired);
                }
                count = count + 1;
            } else {
                addItem(0, false, customFieldConfig, isRequired);

            }

        }
        List<CustomFieldConfig> customFieldConfigs =
                CustomerInfoConfig.GetInstance().getCustomFieldConfigList();
        if (customFieldConfigs != null) {
            // This local count shadows the count field, so the forbidden-status position is not
            // touched here.
            int count = customFieldConfigs.size();
            for (int i = 0; i < count; i++) {
                CustomFieldConfig customFieldConfig = customFieldConfigs.get(i);
                // Looks for the first content of type 2 or 3 with this config's name. If none
                // matches, mCustomerFieldContent is null. Entries
                // whose comparison throws are skipped.
                mCustomerFieldContent = null;
                List<CustomerFieldContent> customerFieldContents = CustomerInfoDetail.GetInstance().getCustomCustomerContents();
                for (CustomerFieldContent customerFieldContent : customerFieldContents){
                    try {
                        if (customerFieldContent.getContentType() == 2
                                &&customFieldConfig.getName().equals(customerFieldContent.getName())){
                            mCustomerFieldContent = customerFieldContent;
                            break;
                        }else if (customerFieldContent.getContentType() == 3
                                &&customFieldConfig.getName().equals(customerFieldContent.getName())){
                            mCustomerFieldContent = customerFieldContent;
                            break;
                        }
                    }catch (Exception e){
                        // skip entries that cannot be compared
                    }
                }
                // isCustomer 1 makes text rows receive the whole custom content list, while
                // single-choice rows receive the match found above.
                addItem(1, false, customFieldConfig, isRequired);
            }
        }
        // group_name becomes a single-choice row. These rows use isCustomer 1, so that row
        // receives the mCustomerFieldContent left by the last custom field above.
        for (int i = 0; i < CustomerGroup.managerName.length; i++) {
            CustomFieldConfig customFieldConfig = new CustomFieldConfig();
            customFieldConfig.setName(CustomerGroup.managerName[i]);
            customFieldConfig.setTitle(CustomerGroup.managerTitle[i]);
            if (CustomerGroup.managerName[i].equals("group_name")) {
                customFieldConfig.setType(2);
            } else {
                customFieldConfig.setType(1);
            }
            customFieldConfig.setOptionList(null);
            addItem(1, false, customFieldConfig, isRequired);
        }
    }

    /**
     * Exact, case-sensitive search of the title in CustomerGroup.canDisable; an empty array gives
     * false.
     */
    private boolean isContain(String title) {
        boolean result = false;
        String[] canDisable = CustomerGroup.canDisable;
        for (String str : canDisable) {
            if (title.equals(str)) {
                result = true;
                break;
            }
        }
        return result;
    }

     /**
      * Type 1 is text, 2 single choice, 3 location and 4 photo; any other type adds nothing and
      * leaves viewMap unchanged. Every call in this class passes edit as false.
      */
     private void addItem(final int isCustomer, boolean edit, CustomFieldConfig customFieldConfig, final boolean isRequired) {
        Layout_Customer_Item_Base view = null;
        switch (customFieldConfig.getType()) {
            case 1:
                if (isCustomer == 1) {
                    view = new Layout_Customer_Item_Text(activity, customFieldConfig,  edit, isRequired, CustomerInfoDetail.GetInstance().getCustomCustomerContents());
                }else {
                    view = new Layout_Customer_Item_Text(activity, customFieldConfig,  edit, isRequired);
                }
                break;
            case 2:
                if (isCustomer == 1) {
                    view = new Layou_Customer_Item_Single(activity, customFieldConfig, edit, isRequired,mCustomerFieldContent);
                }else {
                    view = new Layou_Customer_Item_Single(activity, customFieldConfig, edit, isRequired);
                }
                break;
            case 3:
                // Location rows take the customer id and plan flag and ignore isCustomer.
                view = new Layout_Customer_Item_Location(activity, customFieldConfig, edit, isRequired,customerId,isConnectPlan);
                break;
            case 4:
                // Photo rows always get the current mCustomerFieldContent, whatever isCustomer is.
                view = new Layout_Customer_Item_Photo(activity, customFieldConfig, edit, isRequired,mCustomerFieldContent);
                break;

        }

        if (view != null) {
            View line = new View(activity);
            line.setBackgroundColor(UIUtils.getColor(activity, R.color.mts_diver));
            layout_customer.addView(view);
            // The divider's height of 2 is in pixels, because LayoutParams sizes are raw pixels.
            layout_customer.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 2);
            viewMap.put(customFieldConfig.getName(), view);
            // Rows are filled only when customer info has been loaded; otherwise they stay empty.
            if (CustomerInfoDetail.GetInstance().getCustomerInfo() != null) {
                view.setData(CustomerInfoDetail.GetInstance().getCustomerInfo());
            }
        }


    }


}
