/*
 * Renders one single-line text field of the customer detail form and maps it to and from customer
 * data. The field's title decides which CustomerInfoContent property it shows and writes (code,
 * contact person, telephone, email, comments, type), along with its length limit and hint. A
 * required field is always treated as the customer name. Any other title reads its value from the
 * custom field list, and after getResult it is reported through getCustomerInfo as a
 * CustomerFieldContent. getView and onViewCreated run inside the base constructor, so the views
 * exist before any other method is called.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.speech.Activity_Speech;
import com.vallalor.views.edittext.limit.EditText_Limit_Rich;
import com.vallalor.views.edittext.limit.TextLengthIndicator;
import com.hwangjr.rxbus.RxBus;

import java.util.List;

/**
 * 单行文本布局
 */
public class Layout_Customer_Item_Text extends Layout_Customer_Item_Base implements View.OnClickListener {
    private TextView txv_name;
    private View img_required;
    private EditText_Limit_Rich edt_content;
    private TextLengthIndicator textLengthIndicator;
    /**
     * Custom field values read only by the default branch of setData. This is null with the first
     * constructor, and in every case it is still unset while getView and onViewCreated run inside
     * super().
     */
    private List<CustomerFieldContent> customCustomerContents;
    /**
     * Set by getResult when the title matches none of the fixed cases. getCustomerInfo returns
     * data only once this is true, and nothing here sets it back to false.
     */
    private boolean isCustomerInfo = false;

    public Layout_Customer_Item_Text(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable, boolean isRequire) {
        super(activity, customFieldConfig, editable, isRequire);
    }

    public Layout_Customer_Item_Text(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable, boolean isRequire,
                                     List<CustomerFieldContent> customCustomerContents) {
        super(activity, customFieldConfig, editable, isRequire);
        this.customCustomerContents = customCustomerContents;

    }
    @Override
    protected View getView() {
        View v = View.inflate(getContext(), R.layout.layout_customer_item_text, null);
        txv_name = v.findViewById(R.id.txv_name);
        img_required =  v.findViewById(R.id.img_required);
        edt_content = v.findViewById(R.id.edt_content);
        textLengthIndicator=v.findViewById(R.id.customer_indicator_length);
        textLengthIndicator.setHint("");
        return v;
    }

    @Override
    public void onViewCreated() {
        txv_name.setText(customFieldConfig.getTitle());
        indicatorLimit();
        initRequired(isRequired);
        initEditable(editable);
    }

    /**
     * 给不同字段设置不同最大字符数
     */
    private void indicatorLimit(){
        String name=customFieldConfig.getTitle();
            // A required field is the customer name and gets 40 characters whatever its title. For
            // example, a required field titled 备注 gets 40, not 400.
            if(isRequired){
                edt_content.init(40,textLengthIndicator);
            }else {
                switch (name){
                    case "编号":
                        edt_content.init(30,textLengthIndicator);
                        edt_content.setHint("只支持英文，数字，下划线和括号");
                        break;
                    case "联系人":
                        edt_content.init(20,textLengthIndicator);
                        break;
                    case "联系电话":
                        setHintAndAllowRich();
                        edt_content.init(40,textLengthIndicator);
                        break;
                    case "电子邮箱":
                        edt_content.init(40,textLengthIndicator);
                        break;
                    case "备注":
                        edt_content.init(400,textLengthIndicator);
                        break;
                    case "类型":
                        edt_content.init(10,textLengthIndicator);
                        break;
                    // Any other title, including custom fields, falls back to 20 characters.
                    default:
                        edt_content.init(20,textLengthIndicator);
                        break;
                }
             }
        }

    /**
     * 设置联系电话的输入类型和提示
     */
    private void setHintAndAllowRich(){
        edt_content.setRichText(true);
        edt_content.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        edt_content.setHint("多个号码请用\",\"隔开");

    }

    /**
     * 给不同字段赋值
     */
    @Override
    public void setData(CustomerInfoContent customerInfoContent) {
        if (customerInfoContent==null){
            return;
        }
        String name=customFieldConfig.getTitle();
            // Mirrors indicatorLimit: a required field always shows the customer name, whatever
            // its title.
            if (isRequired){
                edt_content.setText(customerInfoContent.getCustomer_name());
            }else {
                switch(name){
                    case "编号":
                        edt_content.setText(customerInfoContent.getCustomer_code());
                        break;
                    case "联系人":
                        edt_content.setText(customerInfoContent.getContactPerson());
                        break;
                    case "联系电话":
                        edt_content.setText(customerInfoContent.getTelephone());
                        break;
                    case "电子邮箱":
                        edt_content.setText(customerInfoContent.getEmail());
                        break;
                    case "备注":
                        edt_content.setText(customerInfoContent.getComments());
                        break;
                    case "类型":
                        edt_content.setText(customerInfoContent.getCustomer_type());
                        break;
                    default:
                        // Custom fields match on config name with content type 1. The loop has no
                        // break, so if several entries match, the last one's content is shown. A
                        // null list leaves the field empty.
                        if (null != customCustomerContents) {
                            for (CustomerFieldContent content : customCustomerContents) {
                                if (content.getContentType() == 1 && customFieldConfig.getName().equals(content.getName())) {
                                    edt_content.setText(content.getContent());
                                }
                            }
                        }
                        break;
                }
            }
    }

    public void setEditTextSaveEnabled(boolean SaveEnabled){
        if (edt_content!=null){
            edt_content.setSaveEnabled(SaveEnabled);
        }
    }

    /**
     * 获取输入的字段内容
     */
    @Override
    public CustomerInfoContent getResult() {

        String content = edt_content.getText().toString();
        CustomerInfoContent result;
        // Empty text returns null, so an empty field contributes nothing. Otherwise exactly one
        // property of a new object is set, chosen by the same title rules as setData.
        if (TextUtils.isEmpty(content)) {
            result = null;
        } else {
            result = new CustomerInfoContent();
            String name = customFieldConfig.getTitle();

                if (isRequired) {
                    result.setCustomer_name(content);
                } else {

                    switch (name) {

                        case "编号":
                            result.setCustomer_code(content);
                            break;
                        case "联系人":
                            result.setContactPerson(content);
                            break;
                        case "联系电话":
                            result.setTelephone(content);
                            break;
                        case "电子邮箱":
                            result.setEmail(content);
                            break;
                        case "备注":
                            result.setComments(content);
                            break;
                        case "类型":
                            result.setCustomer_type(content);
                            break;
                        default:
                            // A custom title sets no property, so the returned object stays empty
                            // here. The text is handed over later through getCustomerInfo.
                            isCustomerInfo = true;
                            break;
                    }
                }
        }
        return result;
    }

    @Override
    public CustomerFieldContent getCustomerInfo() {
        CustomerFieldContent customerFieldContent=null;
        // Requires an earlier getResult call with non-empty text on a custom field; before that,
        // or for fixed fields, this returns null. The text is read again here, so edits made after
        // getResult are included.
        if(isCustomerInfo){
            String content = edt_content.getText().toString();
            customerFieldContent = new CustomerFieldContent();
            customerFieldContent.setName(customFieldConfig.getName());
            customerFieldContent.setTitle(customFieldConfig.getTitle());
            // Type 1 is the value setData filters on, so the saved text can be loaded back into
            // this field.
            customerFieldContent.setContentType(1);
            customerFieldContent.setContent(content);
        }

        return customerFieldContent;
    }

    @Override
    public boolean isValidate() {
        boolean iserror=false;
        // Only required fields can fail: an empty required field is invalid, and an optional one
        // is always valid.
        if(isRequired){
            if(TextUtils.isEmpty(edt_content.getText())){
                iserror= true;
            }
        }
        return !iserror;
    }

    @Override
    protected void initEditable(boolean editable) {
        edt_content.setEnabled(editable);
    }

    @Override
    protected void initRequired(boolean required) {
        if(required){
            img_required.setVisibility(VISIBLE);
        }else{
            // INVISIBLE keeps the marker's space in the layout, unlike GONE.
            img_required.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Registers this object on the RxBus event bus, then opens the speech screen with the edit
        // text's maximum length.
        if (v.getId() == R.id.img_speech) {
            RxBus.get().register(this);
            Activity_Speech.startToActivity(activity,edt_content.getEditTextMaxLength());
        }
    }
}
