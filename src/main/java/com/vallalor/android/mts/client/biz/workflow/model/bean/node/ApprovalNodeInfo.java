package com.vallalor.android.mts.client.biz.workflow.model.bean.node;

import android.os.Parcel;
import android.os.Parcelable;

/** A node of an approval flow. */
public class ApprovalNodeInfo implements Parcelable {
    private String nodeId;
    private String title;

    public String getNodeId() { return nodeId; }
    public String getTitle() { return title; }

    public ApprovalNodeInfo() {
    }

    protected ApprovalNodeInfo(Parcel in) {
        nodeId = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(title);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ApprovalNodeInfo> CREATOR = new Creator<ApprovalNodeInfo>() {
        @Override public ApprovalNodeInfo createFromParcel(Parcel in) { return new ApprovalNodeInfo(in); }
        @Override public ApprovalNodeInfo[] newArray(int size) { return new ApprovalNodeInfo[size]; }
    };
}
