/*
 * Shows one single-choice customer field as a row with a title, the selected value, a required
 * marker and an arrow, and lets the user pick a value on a separate selection screen. Stored
 * content is parsed as an integer option key and matched against the field config's option list.
 * The chosen key comes back through onActivityResult. When the config has no options, a click
 * first fetches customer groups over the network and turns them into options keyed 0, 1, 2 by list
 * position. It stores them on the config, so later clicks open the picker without fetching again.
 * getResult and getCustomerInfo then report the choice, handled differently depending on whether
 * the field is the group field.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.single;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.Option;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_ItemBase_ActivityResult;
import com.vallalor.android.mts.client.biz.protocal.customer.CustomerGroup;
import com.vallalor.android.mts.client.biz.protocal.customer.CustomerGroups;
import com.vallalor.android.mts.client.biz.protocal.customer.PostListCustomerGroupsListener;
import com.vallalor.android.mts.client.biz.protocal.customer.PostListCustomerGroupsResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostListCustomerGroupsThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Layou_Customer_Item_Single extends
        Layout_Customer_ItemBase_ActivityResult {

    private View view;

    private TextView txv_content;

    private TextView txv_name;

    private View img_required;

    private View img_arrow_in_list;

    /**
     * Option currently shown; null means nothing is selected, and startSelectActivity derives the
     * preselected key from it.
     */
    private Option selectOption;
    /**
     * A value of -1 means no selection, which getCustomerInfo reports as null content.
     */
    private int mSelectIndex = -1;// 该index是选择项的key

    /**
     * Set only by a successful group fetch; getResult reads a group id from it at mSelectIndex,
     * which matches because group options are keyed by their list position.
     */
    PostListCustomerGroupsResponse mResponse;

    /**
     * Saved value passed to the second constructor; its content holds the selected option key as
     * text, e.g. "2".
     */
    private CustomerFieldContent customCustomerContent;


    private String Group_Id;

    public Layou_Customer_Item_Single(SimpleActivity activity,
                                      CustomFieldConfig customFieldConfig,
                                      boolean editable, boolean isRequired) {
        super(activity, customFieldConfig, editable, isRequired);
    }

    public Layou_Customer_Item_Single(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable, boolean isRequired, CustomerFieldContent customCustomerContent) {
        super(activity, customFieldConfig, editable, isRequired);
        this.customCustomerContent = customCustomerContent;
    }

    @Override
    protected View getView() {
        view = View.inflate(getContext(), R.layout.layout_customer_item_single,
                null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        txv_content = (TextView) view.findViewById(R.id.txv_content);
        img_required = view.findViewById(R.id.img_required);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);
        return view;
    }


    @Override
    public void onViewCreated() {
        initViews();
        initRequired(isRequired);
        initEditable(editable);
    }


    @Override
    public void setData(CustomerInfoContent customerInfoContent) {
        int selectedIndex = -1;
        // The field named managerName[1] shows the group name straight from the customer data and
        // skips option lookup, leaving mSelectIndex unchanged.
        if (customFieldConfig.getName().equals(
                com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.CustomerGroup.managerName[1])) {
            if (customerInfoContent.getGroup_name() != null) {
                txv_content.setText(customerInfoContent.getGroup_name());
            }
        } else {
            if (customCustomerContent != null && customCustomerContent.getContent() != null) {
                // Non-numeric content such as "abc" makes valueOf throw, and the catch leaves
                // selectedIndex at -1, so the row shows no value.
                try {
                    selectedIndex = Integer.valueOf(customCustomerContent.getContent());
                } catch (Exception e) {

                }

            }
            mSelectIndex = selectedIndex;
            setData(selectedIndex);
        }
    }

    @Override
    public CustomerInfoContent getResult() {
        CustomerInfoContent customerInfoContent = new CustomerInfoContent();
        // For the group field the result carries the chosen group's id, e.g. mSelectIndex 1 picks
        // the second fetched group; with no option selected the result is null.
        if (customFieldConfig.getTitle().equals("分组")) {
            if (selectOption == null) {
                customerInfoContent = null;
            } else {
                Group_Id = mResponse.getResponse().getCustomerGroups().get(mSelectIndex).getId();
                customerInfoContent.setGroup_id(Group_Id);
            }
        } else {
            if (customCustomerContent == null) {
                customerInfoContent = null;
            } else {
                // Other fields pass their stored raw content through as the group id, or return
                // null if no stored content was given.
                customerInfoContent.setGroup_id(customCustomerContent.getContent());
            }
        }
        return customerInfoContent;
    }

    @Override
    public CustomerFieldContent getCustomerInfo() {
        CustomerFieldContent customerFieldContent = null;
        // The group field yields null here; its value is reported only through getResult.
        if (!customFieldConfig.getTitle().equals("分组")) {
            customerFieldContent = new CustomerFieldContent();
            customerFieldContent.setName(customFieldConfig.getName());
            customerFieldContent.setTitle(customFieldConfig.getTitle());
            customerFieldContent.setContentType(2);
            // Content is the selected key as text, e.g. 3 becomes "3", and -1 (nothing chosen)
            // becomes null.
            if (mSelectIndex == -1) {
                customerFieldContent.setContent(null);
            } else {
                customerFieldContent.setContent(String.valueOf(mSelectIndex));
            }
        }
        return customerFieldContent;
    }

    private void initViews() {
        txv_name.setText(customFieldConfig.getTitle());

    }

    /**
     * Key returned by the last selection; onSuccess also uses it as a list index into the fetched
     * groups.
     */
    int backSelectIndex;

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen option key in the "result" extra, and -1 is used if
            // the extra is absent.
            backSelectIndex = data.getIntExtra("result",
                    -1);
            mSelectIndex = data.getIntExtra("result", -1);
            setData(backSelectIndex);
        }
    }

    /**
     * 检测控件是否合法
     */
    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
        if (editable) {
            // Only editable rows react to clicks; otherwise the arrow is made INVISIBLE, so it
            // still takes its space in the layout.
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
    protected void initRequired(boolean isRequired) {
        img_required.setVisibility(isRequired ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up the option for a key and shows its value; for an unknown or negative key the text
     * is cleared and hidden.
     */
    private void setData(int selectIndex) {
        selectOption = getSelectOptionByIndex(selectIndex);
        if (selectOption == null) {
            txv_content.setVisibility(View.INVISIBLE);
            txv_content.setText("");
        } else {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(selectOption.getValue());
        }
    }

    private Option getSelectOptionByIndex(int selectIndex) {
        // Keys are matched by value, not by list position, so options need not be stored in key
        // order.
        if (selectIndex >= 0) {
            for (Option option : customFieldConfig.getOptionList()) {
                if (option.getKey() == selectIndex) {
                    return option;
                }
            }
        }
        return null;
    }

    private void startSelectActivity() {
        // Syncs mSelectIndex with the shown option so the picker opens with the current choice
        // marked.
        mSelectIndex = selectOption == null ? -1 : selectOption.getKey();
        // A non-null option list means options are already known, either configured or from an
        // earlier fetch; otherwise groups are fetched and onSuccess opens the picker.
        if (customFieldConfig.getOptionList() != null) {
            Activity_CustomerSingle.detail(activity, customFieldConfig,
                    mSelectIndex, editable);
        } else {
            PostListCustomerGroupsThread thread = new PostListCustomerGroupsThread(
                    activity, postListCustomerGroupsListener);
            thread.start();
        }

    }

    /**
     * Every callback except onPrev closes the spinner that onPrev opened; failures only show a
     * toast.
     */
    private PostListCustomerGroupsListener postListCustomerGroupsListener = new PostListCustomerGroupsListener() {

        @Override
        public void onUnavaiableNetwork() {
            activity.dismissSpinnerDialog();
            activity.showToast(getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            activity.dismissSpinnerDialog();
            activity.showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String serverErrorMsg) {
            activity.dismissSpinnerDialog();
            activity.showToast(serverErrorMsg);
        }

        @Override
        public void onPrev() {
            activity.showSpinnerDialog("查询分组中...");
        }

        @Override
        public void updatable() {
            activity.dismissSpinnerDialog();
            Intent intent = new Intent(activity,
                    Activity_VersionDialog.class);
            activity.startActivity(intent);
        }

        @Override
        public void onSuccess(PostListCustomerGroupsResponse response) {
            activity.dismissSpinnerDialog();
            mResponse = response;
            // Each group becomes an option whose key is its position, e.g. three groups give keys
            // 0, 1 and 2.
            List<Option> optionList = new ArrayList<Option>();
            int count = 0;
            for (CustomerGroup customerGroup : response.getResponse()
                    .getCustomerGroups()) {
                String group = customerGroup.getGroup();
                Option option = new Option();
                option.setKey(count);
                option.setValue(group);
                optionList.add(option);
                count++;
            }
            if (response.getResponse().getCustomerGroups().size() != 0) {

                Group_Id = response.getResponse().getCustomerGroups()
                        .get(backSelectIndex).getId();
                // Storing the options on the config makes later clicks skip the fetch and go
                // straight to the picker.
                customFieldConfig.setOptionList(optionList);
                Activity_CustomerSingle.detail(activity,
                        customFieldConfig, mSelectIndex, editable);
            } else {
                activity.showToast("未查询到分组信息");
            }
        }
    };

}
