package com.vallalor.android.mts.client.biz.plan.model.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * planTargetType takes the codes from the comment below; PlanCommon names values 1 to 3 as
 * PLANTYPE_CREATE_VISIT_CUSTOMER, _COUNT and _LIST.
 */
public class VisitWorkPlan implements Parcelable {
    /*
     目标类型   0：没有目标 1：拜访指定多个客户 2：拜访任意客户多次  3：拜访列表内客户多次
     */


    private int planTargetType;
    private int planCustomerCount;
    private int designatedCustomerCount;
    private int planVisitCount;
    private int completeCustomerCount;
    private int completedesignatedCustomerCount;
    private int completeVisitCount;
    private ArrayList<VisitInfo> visitInfos;


    public VisitWorkPlan() {
    }

    /**
     * The parameter order is type, customer count, visit count, designated count, which differs
     * from the field order above. All completed counts start at 0 and visitInfos stays null.
     */
    public VisitWorkPlan(int planTargetType, int planCustomerCount, int planVisitCount, int designatedCustomerCount) {
        this.planTargetType = planTargetType;
        this.planCustomerCount = planCustomerCount;
        this.planVisitCount = planVisitCount;
        this.designatedCustomerCount = designatedCustomerCount;
    }

    /**
     * The read order is type, planned customers, planned visits, completed customers, completed
     * visits, designated, completed designated, then the visit list. This does not follow the
     * order the fields are declared in. It has to match writeToParcel exactly, because all seven
     * are bare ints and swapping two would silently exchange their values.
     */
    protected VisitWorkPlan(Parcel in) {
        planTargetType = in.readInt();
        planCustomerCount = in.readInt();
        planVisitCount = in.readInt();
        completeCustomerCount = in.readInt();
        completeVisitCount = in.readInt();
        designatedCustomerCount = in.readInt();
        completedesignatedCustomerCount = in.readInt();
        // A null visitInfos written by writeTypedList comes back as null rather than as an empty
        // list.
        visitInfos = in.createTypedArrayList(VisitInfo.CREATOR);
    }

    public static final Creator<VisitWorkPlan> CREATOR = new Creator<VisitWorkPlan>() {
        @Override
        public VisitWorkPlan createFromParcel(Parcel in) {
            return new VisitWorkPlan(in);
        }

        @Override
        public VisitWorkPlan[] newArray(int size) {
            return new VisitWorkPlan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the reference that the Parcel constructor mirrors; a field
        // moved here must be moved there too.
        dest.writeInt(planTargetType);
        dest.writeInt(planCustomerCount);
        dest.writeInt(planVisitCount);
        dest.writeInt(completeCustomerCount);
        dest.writeInt(completeVisitCount);
        dest.writeInt(designatedCustomerCount);
        dest.writeInt(completedesignatedCustomerCount);
        dest.writeTypedList(visitInfos);
    }

    public int getPlanTargetType() {
        return planTargetType;
    }

    public void setPlanTargetType(int planTargetType) {
        this.planTargetType = planTargetType;
    }

    public int getPlanCustomerCount() {
        return planCustomerCount;
    }

    public void setPlanCustomerCount(int planCustomerCount) {
        this.planCustomerCount = planCustomerCount;
    }

    public int getPlanVisitCount() {
        return planVisitCount;
    }

    public void setPlanVisitCount(int planVisitCount) {
        this.planVisitCount = planVisitCount;
    }

    public int getCompleteCustomerCount() {
        return completeCustomerCount;
    }

    public void setCompleteCustomerCount(int completeCustomerCount) {
        this.completeCustomerCount = completeCustomerCount;
    }

    public int getCompleteVisitCount() {
        return completeVisitCount;
    }

    public void setCompleteVisitCount(int completeVisitCount) {
        this.completeVisitCount = completeVisitCount;
    }

    public int getDesignatedCustomerCount() {
        return designatedCustomerCount;
    }

    public void setDesignatedCustomerCount(int designatedCustomerCount) {
        this.designatedCustomerCount = designatedCustomerCount;
    }

    public int getCompletedesignatedCustomerCount() {
        return completedesignatedCustomerCount;
    }

    public void setCompletedesignatedCustomerCount(int completedesignatedCustomerCount) {
        this.completedesignatedCustomerCount = completedesignatedCustomerCount;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public ArrayList<VisitInfo> getVisitInfos() {
        return visitInfos;
    }

    public void setVisitInfos(ArrayList<VisitInfo> visitInfos) {
        this.visitInfos = visitInfos;
    }

}
