/*
 * Response wrapper for a template form request; WorkFlowDataManager unwraps it and emits only
 * templateForm, or null when the wrapper itself is null.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.response;

import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateForm;

public class TemplateFormResponse {
    private TemplateForm templateForm;

    public TemplateForm getTemplateForm() {
        return templateForm;
    }

    public void setTemplateForm(TemplateForm templateForm) {
        this.templateForm = templateForm;
    }
}
