package com.vallalor.android.mts.client.biz.imyunxin.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A contact of the messaging module. */
public class ContactPersonInfo implements Parcelable {
    private String userId;
    private String name;
    private String pinyin;
    private String type;
    private String number;
    private String departmentId;
    private String portraitUri;

    public String getUserId() { return userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPinyin() { return pinyin; }
    public String getType() { return type; }
    public String getNumber() { return number; }
    public String getDepartmentId() { return departmentId; }
    public String getPortraitUri() { return portraitUri; }

    public ContactPersonInfo() {
    }

    protected ContactPersonInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        pinyin = in.readString();
        type = in.readString();
        number = in.readString();
        departmentId = in.readString();
        portraitUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(type);
        dest.writeString(number);
        dest.writeString(departmentId);
        dest.writeString(portraitUri);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override public ContactPersonInfo createFromParcel(Parcel in) { return new ContactPersonInfo(in); }
        @Override public ContactPersonInfo[] newArray(int size) { return new ContactPersonInfo[size]; }
    };
}
