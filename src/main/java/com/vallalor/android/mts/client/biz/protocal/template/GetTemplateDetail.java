/*
 * Plain get/set bean holding one Template; GetTemplateDetailResponse uses it as its payload type.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;

public class GetTemplateDetail {

	Template template;

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}
	
}
