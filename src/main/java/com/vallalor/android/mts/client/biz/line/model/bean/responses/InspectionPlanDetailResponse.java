/*
 * Carries a plan's LineItem list together with total and completed counts and the publishing
 * person. It is Parcelable so the whole result can be passed between Android components. Nothing
 * here ties completeCount to totalCount or to the list size; the setters store whatever they are
 * given.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.line.model.bean.LineItem;

import java.util.ArrayList;

public class InspectionPlanDetailResponse implements Parcelable {
    private ArrayList<LineItem> lines;

    private int totalCount;

    private int completeCount;
    private String publishPerson;

    public void setLines(ArrayList<LineItem> lines) {
        this.lines = lines;
    }

    public ArrayList<LineItem> getLines() {
        return lines;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setPublishPerson(String publishPerson) {
        this.publishPerson = publishPerson;
    }

    public String getPublishPerson() {
        return publishPerson;
    }

    public InspectionPlanDetailResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each LineItem through its own writeToParcel. It writes a null list
        // as a -1 length, which createTypedArrayList below turns back into null.
        dest.writeTypedList(this.lines);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.completeCount);
        dest.writeString(this.publishPerson);
    }

    protected InspectionPlanDetailResponse(Parcel in) {
        // Reads in the same order that writeToParcel writes. The list comes first, so any change
        // to how it is written shifts the reads of both counts and the name.
        this.lines = in.createTypedArrayList(LineItem.CREATOR);
        this.totalCount = in.readInt();
        this.completeCount = in.readInt();
        this.publishPerson = in.readString();
    }

    public static final Creator<InspectionPlanDetailResponse> CREATOR = new Creator<InspectionPlanDetailResponse>() {
        @Override
        public InspectionPlanDetailResponse createFromParcel(Parcel source) {
            return new InspectionPlanDetailResponse(source);
        }

        @Override
        public InspectionPlanDetailResponse[] newArray(int size) {
            return new InspectionPlanDetailResponse[size];
        }
    };
}
