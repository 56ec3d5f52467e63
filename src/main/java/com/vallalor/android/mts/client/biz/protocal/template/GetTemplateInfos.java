/*
 * Bean wrapping a list of TemplateInfo and used as GetTemplateInfosResponse's payload; the getter
 * returns the stored list itself.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import java.util.ArrayList;

public class GetTemplateInfos {

	ArrayList<TemplateInfo> templates;

	public ArrayList<TemplateInfo> getTemplates() {
		return templates;
	}

	public void setTemplates(ArrayList<TemplateInfo> templates) {
		this.templates = templates;
	}

}
