package com.vallalor.android.mts.client.biz.workflow.model.bean.approval;

import android.os.Parcel;
import android.os.Parcelable;

/** Base of an approval flow: its name; subclasses parcel their fields after it. */
public abstract class WorkFlow implements Parcelable {
    private String name;

    public WorkFlow() {
    }

    protected WorkFlow(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public String getName() { return name; }
}
