package com.vallalor.android.mts.client.biz.workflow.model.bean.template;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** Extra settings of a form item. */
public class SpecialProperty implements Parcelable {
    private String name2;
    private String annotation;
    private ArrayList<ItemOption> options;

    public String getName2() { return name2; }
    public String getAnnotation() { return annotation; }
    public ArrayList<ItemOption> getOptions() { return options; }

    public SpecialProperty() {
    }

    protected SpecialProperty(Parcel in) {
        name2 = in.readString();
        annotation = in.readString();
        options = in.createTypedArrayList(ItemOption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name2);
        dest.writeString(annotation);
        dest.writeTypedList(options);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<SpecialProperty> CREATOR = new Creator<SpecialProperty>() {
        @Override public SpecialProperty createFromParcel(Parcel in) { return new SpecialProperty(in); }
        @Override public SpecialProperty[] newArray(int size) { return new SpecialProperty[size]; }
    };
}
