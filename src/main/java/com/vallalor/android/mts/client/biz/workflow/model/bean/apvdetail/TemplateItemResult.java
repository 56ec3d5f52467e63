/*
 * Holds one form item's answer in four typed slots (integer, double, string and date) and parcels
 * all four whichever one the item uses. Unused primitive slots stay 0 and travel as 0, so the
 * value alone does not show whether a slot was set to zero or left unset.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateItemResult implements Parcelable {
    private int integerValue;
    private double doubleValue;
    private String stringValue;
    private long dateValue;

    public TemplateItemResult() {

    }

    /**
     * Must match writeToParcel exactly (int, double, string, long), or every later value is read
     * from the wrong bytes.
     */
    protected TemplateItemResult(Parcel in) {
        this.integerValue = in.readInt();
        this.doubleValue = in.readDouble();
        this.stringValue = in.readString();
        this.dateValue = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.integerValue);
        dest.writeDouble(this.doubleValue);
        // writeString accepts null, and readString returns it as null.
        dest.writeString(this.stringValue);
        dest.writeLong(this.dateValue);
    }

    public static final Creator<TemplateItemResult> CREATOR = new Creator<TemplateItemResult>() {
        @Override
        public TemplateItemResult createFromParcel(Parcel source) {
            return new TemplateItemResult(source);
        }

        @Override
        public TemplateItemResult[] newArray(int size) {
            return new TemplateItemResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(int integerValue) {
        this.integerValue = integerValue;
    }

    public long getDateValue() {
        return dateValue;
    }

    public void setDateValue(long dateValue) {
        this.dateValue = dateValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
