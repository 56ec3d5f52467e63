/*
 * Bundles one work plan with its list of operations and its customers so the whole set can pass
 * through an Android Parcel. The Parcel constructor reads the plan, the operations and then the
 * customers, which is the order writeToParcel writes them in. Any field that is added must go in
 * at the same position in both methods, because a Parcel is read by position, not by name.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.plan.model.bean.visit.CustomerBaseInfo;

import java.util.ArrayList;

public class PlanDetail implements Parcelable {

    private WorkPlan workPlan;
    private ArrayList<WorkPlanOperate> operations;
    private ArrayList<CustomerBaseInfo> customers;


    public PlanDetail() {
    }

    protected PlanDetail(Parcel in) {
        // The WorkPlan class loader is passed so the nested parcelable can be rebuilt. A null plan
        // written by writeParcelable comes back as null.
        workPlan = in.readParcelable(WorkPlan.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so either
        // list may be null after a round trip.
        operations = in.createTypedArrayList(WorkPlanOperate.CREATOR);
        customers = in.createTypedArrayList(CustomerBaseInfo.CREATOR);
    }

    public static final Creator<PlanDetail> CREATOR = new Creator<PlanDetail>() {
        @Override
        public PlanDetail createFromParcel(Parcel in) {
            return new PlanDetail(in);
        }

        @Override
        public PlanDetail[] newArray(int size) {
            return new PlanDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested plan so it is written under the same
        // parcelable-write flags.
        dest.writeParcelable(workPlan, flags);
        dest.writeTypedList(operations);
        dest.writeTypedList(customers);
    }


    public WorkPlan getWorkPlan() {
        return workPlan;
    }

    public void setWorkPlan(WorkPlan workPlan) {
        this.workPlan = workPlan;
    }

    public ArrayList<WorkPlanOperate> getOperations() {
        return operations;
    }

    public void setOperations(ArrayList<WorkPlanOperate> operations) {
        this.operations = operations;
    }

    public ArrayList<CustomerBaseInfo> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<CustomerBaseInfo> customers) {
        this.customers = customers;
    }


}
