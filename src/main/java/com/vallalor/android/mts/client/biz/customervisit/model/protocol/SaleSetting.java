/*
 * A sale setting with a type, name, required flag and status, filled from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel writes the four fields in a fixed
 * order, and CREATOR reads them back in that same order before handing them to the four-argument
 * constructor.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SaleSetting implements Parcelable {
    private int type;
    private String name;

    /**
     * Gson fills this field from the JSON key "required" rather than from the field's own name.
     */
    @SerializedName("required")
    private boolean isRequired;

    private int status;

    public SaleSetting() {

    }

    /**
     * isRequired is a boxed Boolean that is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public SaleSetting(int type, String name, Boolean isRequired, int status) {
        this.type = type;
        this.name = name;
        this.isRequired = isRequired;
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        // The boolean travels as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeInt(status);
    }

    public static final Parcelable.Creator<SaleSetting> CREATOR = new Parcelable.Creator<SaleSetting>() {
        @Override
        public SaleSetting createFromParcel(Parcel in) {
            // Reads must follow the write order in writeToParcel (int, string, byte, int).
            // Changing the order on either side makes each field read another field's bytes.
            int type = in.readInt();
            String name = in.readString();
            // Any non-zero byte is read as true, which matches the 1 that is written for true.
            boolean isRequired  = in.readByte() !=0;
            int status = in.readInt();
            SaleSetting saleSettingInfo = new SaleSetting(type, name, Boolean.valueOf(isRequired), status);
            return saleSettingInfo;
        }

        @Override
        public SaleSetting[] newArray(int size) {
            return new SaleSetting[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
