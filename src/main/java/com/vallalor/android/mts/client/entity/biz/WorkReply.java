package com.vallalor.android.mts.client.entity.biz;

import android.os.Parcel;
import android.os.Parcelable;

/** A reply to a work report. */
public class WorkReply implements Parcelable {
    private String id;
    private String creator;
    private String content;
    private long createTime;
    private int type;
    private int praiseNumber;

    public String getId() { return id; }
    public String getCreator() { return creator; }
    public String getContent() { return content; }
    public long getCreateTime() { return createTime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPraiseNumber() { return praiseNumber; }
    public void setPraiseNumber(int praiseNumber) { this.praiseNumber = praiseNumber; }

    public WorkReply() {
    }

    protected WorkReply(Parcel in) {
        id = in.readString();
        creator = in.readString();
        content = in.readString();
        createTime = in.readLong();
        type = in.readInt();
        praiseNumber = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(creator);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeInt(type);
        dest.writeInt(praiseNumber);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<WorkReply> CREATOR = new Creator<WorkReply>() {
        @Override public WorkReply createFromParcel(Parcel in) { return new WorkReply(in); }
        @Override public WorkReply[] newArray(int size) { return new WorkReply[size]; }
    };
}
