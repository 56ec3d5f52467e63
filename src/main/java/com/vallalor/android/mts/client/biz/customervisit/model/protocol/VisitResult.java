package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import java.util.List;

/** Filled template of a visit; stored as json in the visit result table. */
public class VisitResult {
    private String templateId;
    private List<ItemContent> contents;
    private List<ItemRepeatedContent> repeatedContents;

    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public List<ItemContent> getContents() { return contents; }
    public void setContents(List<ItemContent> contents) { this.contents = contents; }
    public List<ItemRepeatedContent> getRepeatedContents() { return repeatedContents; }
    public void setRepeatedContents(List<ItemRepeatedContent> repeatedContents) { this.repeatedContents = repeatedContents; }
}
