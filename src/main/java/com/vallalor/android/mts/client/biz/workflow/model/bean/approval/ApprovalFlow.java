/*
 * Extends WorkFlow with an execution id, an active status, a type id and a form base, and carries
 * them across a Parcel after the parent's own fields. The parent writes and reads its part first,
 * and then the four fields follow in the same order in both writeToParcel and the Parcel
 * constructor. Changing the order in one without the other would misread every later value.
 * CREATOR rebuilds instances from a Parcel.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.approval;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormBase;

public class ApprovalFlow  extends WorkFlow {

    private String executionId;
    private int activeStatus;
    private String typeId;
    private TemplateFormBase formBase;

    protected ApprovalFlow(Parcel in) {
        super(in);
        executionId = in.readString();
        activeStatus = in.readInt();
        typeId = in.readString();
        // formBase is a nested Parcelable. It is read with TemplateFormBase's class loader and
        // written with the same flags that were passed to writeToParcel.
        formBase = in.readParcelable(TemplateFormBase.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(executionId);
        dest.writeInt(activeStatus);
        dest.writeString(typeId);
        dest.writeParcelable(formBase, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ApprovalFlow> CREATOR = new Parcelable.Creator<ApprovalFlow>() {
        @Override
        public ApprovalFlow createFromParcel(Parcel in) {
            return new ApprovalFlow(in);
        }

        @Override
        public ApprovalFlow[] newArray(int size) {
            return new ApprovalFlow[size];
        }
    };

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public TemplateFormBase getFormBase() {
        return formBase;
    }

    public void setFormBase(TemplateFormBase formBase) {
        this.formBase = formBase;
    }



}
