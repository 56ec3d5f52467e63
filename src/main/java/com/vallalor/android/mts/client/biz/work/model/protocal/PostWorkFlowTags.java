/*
 * Wraps a list of workflow tags in one object, read and replaced through a getter and setter; the
 * list stays null until setTags is called.
 */
package com.vallalor.android.mts.client.biz.work.model.protocal;

import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;

import java.util.ArrayList;

/**
 * 上传工作流标签集合
 */
public class PostWorkFlowTags {

    ArrayList<WorkFlowTag> tags;

    public ArrayList<WorkFlowTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<WorkFlowTag> tags) {
        this.tags = tags;
    }
    
    
    
}
