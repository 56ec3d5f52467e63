/*
 * Holds the tag data for one customer visit: a flag for whether tags are associated, the full list
 * of workflow tags and the selected subset. The constructor and setters keep the lists exactly as
 * given, so this object and its caller share the same ArrayList instances.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.customertag;

import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;

import java.util.ArrayList;

public class CustomerVisitTagsResult {
    /**
     * Starts as false, but the only constructor overwrites it with the value passed in.
     */
    private boolean isAssociateTag = false;
    private ArrayList<WorkFlowTag> allWorkTags;
    private ArrayList<WorkFlowTag> selectWorkTags;

    public CustomerVisitTagsResult(boolean isAssociateTag, ArrayList<WorkFlowTag> allWorkTags,ArrayList<WorkFlowTag> selectWorkTags){
        this.isAssociateTag = isAssociateTag;
        this.allWorkTags = allWorkTags;
        this.selectWorkTags = selectWorkTags;
    }

    public boolean isAssociateTag() {
        return isAssociateTag;
    }

    public void setAssociateTag(boolean associateTag) {
        isAssociateTag = associateTag;
    }

    public ArrayList<WorkFlowTag> getAllWorkTags() {
        return allWorkTags;
    }

    public void setAllWorkTags(ArrayList<WorkFlowTag> allWorkTags) {
        this.allWorkTags = allWorkTags;
    }

    public ArrayList<WorkFlowTag> getSelectWorkTags() {
        return selectWorkTags;
    }

    public void setSelectWorkTags(ArrayList<WorkFlowTag> selectWorkTags) {
        this.selectWorkTags = selectWorkTags;
    }
}
