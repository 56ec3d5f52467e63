/*
 * Holds an approval's flow information and its current task operation, and carries both across a
 * Parcel. writeToParcel writes the flow and then the operation, and the Parcel constructor reads
 * them back in the same order, so any new field must be added to both at the same place. CREATOR
 * rebuilds instances from a Parcel.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.approval;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalNodeTaskOperation;

public class Approval implements Parcelable {

    private ApprovalFlow baseInfo;

    private ApprovalNodeTaskOperation currentOperation;

    /**
     * Each nested value is read with its own class's loader. A null written by writeParcelable
     * comes back as null.
     */
    protected Approval(Parcel in) {
        baseInfo = in.readParcelable(ApprovalFlow.class.getClassLoader());
        currentOperation = in.readParcelable(ApprovalNodeTaskOperation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(baseInfo, flags);
        dest.writeParcelable(currentOperation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Approval> CREATOR = new Creator<Approval>() {
        @Override
        public Approval createFromParcel(Parcel in) {
            return new Approval(in);
        }

        @Override
        public Approval[] newArray(int size) {
            return new Approval[size];
        }
    };

    public ApprovalFlow getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(ApprovalFlow baseInfo) {
        this.baseInfo = baseInfo;
    }

    public ApprovalNodeTaskOperation getCurrentOperation() {
        return currentOperation;
    }

    public void setCurrentOperation(ApprovalNodeTaskOperation currentOperation) {
        this.currentOperation = currentOperation;
    }

}
