/*
 * Holds a locally stored workflow reply record (work id, reply id, an mdn value, a reply count and
 * a creation time) and lets Android pass it between components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the fields in the same order: three strings, an int,
 * then the time as a boxed value.
 */
package com.vallalor.android.mts.client.biz.work.model.protocal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地存储工作流回复类
 */
public class WorkReplyLocal implements Parcelable {

    private String workId;
    private String replyId;
    private String mdn;
    //数量
    private int replyNum;
    /**
     * Boxed Long, so it can be null; getCreateTime then returns null rather than 0.
     */
    private Long createTime;

    /**
     * Argument order differs from field order: createTime comes before replyNum, so swapping them
     * at a call site is easy to miss.
     */
    public WorkReplyLocal(String workId, String replyId, String mdn, Long createTime, int replyNum) {
        this.workId = workId;
        this.replyNum = replyNum;
        this.createTime = createTime;
        this.mdn = mdn;
        this.replyId = replyId;
    }

    public WorkReplyLocal() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * makes every later field read the wrong data.
     */
    protected WorkReplyLocal(Parcel in) {
        workId = in.readString();
        replyId = in.readString();
        mdn = in.readString();
        replyNum = in.readInt();
        // readValue with the Long class loader restores the boxed value, including a null written
        // by writeValue.
        createTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createTime may be null, so it is written as a value.
        dest.writeString(workId);
        dest.writeString(replyId);
        dest.writeString(mdn);
        dest.writeInt(replyNum);
        dest.writeValue(createTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<WorkReplyLocal> CREATOR = new Creator<WorkReplyLocal>() {
        @Override
        public WorkReplyLocal createFromParcel(Parcel in) {
            return new WorkReplyLocal(in);
        }

        @Override
        public WorkReplyLocal[] newArray(int size) {
            return new WorkReplyLocal[size];
        }
    };

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
