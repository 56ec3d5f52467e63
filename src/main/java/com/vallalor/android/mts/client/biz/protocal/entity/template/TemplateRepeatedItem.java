/*
 * Template item that adds one template item ID string, exposed through a getter and setter.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.template;

public class TemplateRepeatedItem extends TemplateItem
{
    private String TEMPLATE_ITEM_ID;

	public String getTEMPLATE_ITEM_ID() {
		return TEMPLATE_ITEM_ID;
	}

	public void setTEMPLATE_ITEM_ID(String templateItemId) {
		this.TEMPLATE_ITEM_ID = templateItemId;
	}

    
}
