/*
 * Form item with an extra TEMPLATE_ITEM_ID string; it inherits writeToParcel and CREATOR
 * unchanged, so a Parcel carries only the inherited fields.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.template;

public class TemplateRepeatedFormItem extends TemplateFormItem{

    private  String TEMPLATE_ITEM_ID;

    public String getTEMPLATE_ITEM_ID() {
        return TEMPLATE_ITEM_ID;
    }

    public void setTEMPLATE_ITEM_ID(String TEMPLATE_ITEM_ID) {
        this.TEMPLATE_ITEM_ID = TEMPLATE_ITEM_ID;
    }
}
