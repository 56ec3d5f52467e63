package com.vallalor.android.mts.client.biz.workflow.model.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

/** An option of a single-select form item. */
public class ItemOption implements Parcelable {
    private int indexOption;
    private String content;

    public int getIndexOption() { return indexOption; }
    public String getContent() { return content; }

    public ItemOption() {
    }

    protected ItemOption(Parcel in) {
        indexOption = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(indexOption);
        dest.writeString(content);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ItemOption> CREATOR = new Creator<ItemOption>() {
        @Override public ItemOption createFromParcel(Parcel in) { return new ItemOption(in); }
        @Override public ItemOption[] newArray(int size) { return new ItemOption[size]; }
    };
}
