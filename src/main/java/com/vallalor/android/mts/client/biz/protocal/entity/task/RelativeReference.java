package com.vallalor.android.mts.client.biz.protocal.entity.task;

import android.os.Parcel;
import android.os.Parcelable;

/** What a task was made from: a work report (type 2) and who handed it on. */
public class RelativeReference implements Parcelable {
    private String referenceId;
    private String referenceName;
    private int referenceType;
    private Operator operator;

    /** The colleague who handed the task on. */
    public static class Operator implements Parcelable {
        private String name;
        private String mdn;

        public String getName() { return name; }
        public String getMdn() { return mdn; }

        protected Operator(Parcel in) {
            name = in.readString();
            mdn = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(mdn);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<Operator> CREATOR = new Creator<Operator>() {
            @Override public Operator createFromParcel(Parcel in) { return new Operator(in); }
            @Override public Operator[] newArray(int size) { return new Operator[size]; }
        };
    }

    public String getReferenceId() { return referenceId; }
    public String getReferenceName() { return referenceName; }
    public int getReferenceType() { return referenceType; }
    public Operator getOperator() { return operator; }

    public RelativeReference() {
    }

    protected RelativeReference(Parcel in) {
        referenceId = in.readString();
        referenceName = in.readString();
        referenceType = in.readInt();
        operator = in.readParcelable(Operator.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceId);
        dest.writeString(referenceName);
        dest.writeInt(referenceType);
        dest.writeParcelable(operator, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RelativeReference> CREATOR = new Creator<RelativeReference>() {
        @Override public RelativeReference createFromParcel(Parcel in) { return new RelativeReference(in); }
        @Override public RelativeReference[] newArray(int size) { return new RelativeReference[size]; }
    };
}
