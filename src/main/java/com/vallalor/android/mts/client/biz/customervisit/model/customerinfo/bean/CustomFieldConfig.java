package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** One configured field of the customer form. */
public class CustomFieldConfig implements Parcelable {
    private String name;
    private String title;
    private int type;
    private List<Option> optionList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public List<Option> getOptionList() { return optionList; }
    public void setOptionList(List<Option> optionList) { this.optionList = optionList; }

    public CustomFieldConfig() {
    }

    protected CustomFieldConfig(Parcel in) {
        name = in.readString();
        title = in.readString();
        type = in.readInt();
        optionList = in.createTypedArrayList(Option.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeTypedList(optionList);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CustomFieldConfig> CREATOR = new Creator<CustomFieldConfig>() {
        @Override public CustomFieldConfig createFromParcel(Parcel in) { return new CustomFieldConfig(in); }
        @Override public CustomFieldConfig[] newArray(int size) { return new CustomFieldConfig[size]; }
    };
}
