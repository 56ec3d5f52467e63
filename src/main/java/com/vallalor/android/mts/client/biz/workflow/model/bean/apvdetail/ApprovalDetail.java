/*
 * Holds one approval's detail, made of the flow's base info, the current node, a list of task
 * operations and the filled-in form content, and carries it between Android components as a
 * Parcelable. CREATOR hands a Parcel to the protected constructor, which reads the four fields
 * back in exactly the order writeToParcel writes them, so the two methods must change together.
 * The getters and setters do no checks, and any field may be null.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;
import com.vallalor.android.mts.client.biz.workflow.model.bean.node.ApprovalNodeInfo;

import java.util.ArrayList;

public class ApprovalDetail implements Parcelable {
    private ApprovalFlow baseInfo;
    private ApprovalNodeInfo currentNode;
    private ArrayList<ApprovalNodeTaskOperation> taskOperateList;
    private TemplateFormContent templateFormContent;

    public ApprovalDetail() {

    }

    /**
     * Any nested object may come back null, because readParcelable and createTypedArrayList return
     * null wherever a null was written.
     */
    protected ApprovalDetail(Parcel in) {
        this.baseInfo = in.readParcelable(ApprovalFlow.class.getClassLoader());
        this.currentNode = in.readParcelable(ApprovalNodeInfo.class.getClassLoader());
        this.taskOperateList = in.createTypedArrayList(ApprovalNodeTaskOperation.CREATOR);
        this.templateFormContent = in.readParcelable(TemplateFormContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.baseInfo, flags);
        dest.writeParcelable(this.currentNode, flags);
        // writeTypedList stores only each element's own data and no class name, so the reader must
        // use ApprovalNodeTaskOperation.CREATOR as the constructor does; a null list is written as
        // a marker and read back as null.
        dest.writeTypedList(this.taskOperateList);
        dest.writeParcelable(this.templateFormContent, flags);
    }

    public static final Creator<ApprovalDetail> CREATOR = new Creator<ApprovalDetail>() {
        @Override
        public ApprovalDetail createFromParcel(Parcel source) {
            return new ApprovalDetail(source);
        }

        @Override
        public ApprovalDetail[] newArray(int size) {
            return new ApprovalDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field here carries a file descriptor.
        return 0;
    }

    public ApprovalFlow getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(ApprovalFlow baseInfo) {
        this.baseInfo = baseInfo;
    }

    public ApprovalNodeInfo getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(ApprovalNodeInfo currentNode) {
        this.currentNode = currentNode;
    }

    public ArrayList<ApprovalNodeTaskOperation> getTaskOperateList() {
        return taskOperateList;
    }

    public void setTaskOperateList(ArrayList<ApprovalNodeTaskOperation> taskOperateList) {
        this.taskOperateList = taskOperateList;
    }

    public TemplateFormContent getTemplateFormContent() {
        return templateFormContent;
    }

    public void setTemplateFormContent(TemplateFormContent templateFormContent) {
        this.templateFormContent = templateFormContent;
    }

}
