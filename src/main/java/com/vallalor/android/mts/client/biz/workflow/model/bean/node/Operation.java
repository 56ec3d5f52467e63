package com.vallalor.android.mts.client.biz.workflow.model.bean.node;

import android.os.Parcel;
import android.os.Parcelable;

/** An operation done on an approval task. */
public class Operation implements Parcelable {
    private int type;
    private long time;
    private String operatorName;
    private String reply;
    private NewFilesInfo attachment;

    public int getType() { return type; }
    public long getTime() { return time; }
    public String getOperatorName() { return operatorName; }
    public String getReply() { return reply; }
    public NewFilesInfo getAttachment() { return attachment; }

    public Operation() {
    }

    protected Operation(Parcel in) {
        type = in.readInt();
        time = in.readLong();
        operatorName = in.readString();
        reply = in.readString();
        attachment = in.readParcelable(NewFilesInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(operatorName);
        dest.writeString(reply);
        dest.writeParcelable(attachment, flags);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override public Operation createFromParcel(Parcel in) { return new Operation(in); }
        @Override public Operation[] newArray(int size) { return new Operation[size]; }
    };
}
