/*
 * Parcelable pair of a task id and its ApprovalNodeInfo, so both pass through an Android Parcel
 * together. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them, the string before the nested node, because a Parcel carries no field names and a mismatch
 * would misread every later value.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.node;

import android.os.Parcel;
import android.os.Parcelable;

public class ApprovalTaskInfo implements Parcelable {

    private String taskId;
    private ApprovalNodeInfo nodeInfo;

    protected ApprovalTaskInfo(Parcel in) {
        taskId = in.readString();
        // The ApprovalNodeInfo class loader is needed to rebuild the nested object; a null node
        // written by writeParcelable comes back here as null.
        nodeInfo = in.readParcelable(ApprovalNodeInfo.class.getClassLoader());
    }

    public static final Creator<ApprovalTaskInfo> CREATOR = new Creator<ApprovalTaskInfo>() {
        @Override
        public ApprovalTaskInfo createFromParcel(Parcel in) {
            return new ApprovalTaskInfo(in);
        }

        @Override
        public ApprovalTaskInfo[] newArray(int size) {
            return new ApprovalTaskInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeParcelable(nodeInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ApprovalNodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(ApprovalNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
