/*
 * Pairs an approval task with the task after it and the operation that links them, and moves all
 * three through a Parcel. Its only constructor reads from a Parcel, so in the shown code instances
 * come from CREATOR, for example when ApprovalDetail rebuilds its typed list. Both task fields
 * load with ApprovalTaskInfo's class loader, and the read order (current, next, operation) mirrors
 * writeToParcel.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.workflow.model.bean.node.ApprovalTaskInfo;
import com.vallalor.android.mts.client.biz.workflow.model.bean.node.Operation;

public  class ApprovalNodeTaskOperation implements Parcelable {
    private ApprovalTaskInfo currentTask;
    private ApprovalTaskInfo nextTask;
    private Operation operation;

    /**
     * Protected, so together with CREATOR it is the only way shown to create an instance; the
     * setters can then replace each field.
     */
    protected ApprovalNodeTaskOperation(Parcel in) {
        this.currentTask = in.readParcelable(ApprovalTaskInfo.class.getClassLoader());
        this.nextTask = in.readParcelable(ApprovalTaskInfo.class.getClassLoader());
        this.operation = in.readParcelable(Operation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currentTask, flags);
        // nextTask may be null: writeParcelable writes a null marker and readParcelable returns
        // null for it, so the fields after it stay aligned.
        dest.writeParcelable(this.nextTask, flags);
        dest.writeParcelable(this.operation, flags);
    }

    public static final Creator<ApprovalNodeTaskOperation> CREATOR = new Creator<ApprovalNodeTaskOperation>() {
        @Override
        public ApprovalNodeTaskOperation createFromParcel(Parcel source) {
            return new ApprovalNodeTaskOperation(source);
        }

        @Override
        public ApprovalNodeTaskOperation[] newArray(int size) {
            return new ApprovalNodeTaskOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ApprovalTaskInfo getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(ApprovalTaskInfo currentTask) {
        this.currentTask = currentTask;
    }

    public ApprovalTaskInfo getNextTask() {
        return nextTask;
    }

    public void setNextTask(ApprovalTaskInfo nextTask) {
        this.nextTask = nextTask;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

}
