/*
 * Parcelable model of one step in a collection task's handling: a description text and a long time
 * value, both written to and read from a Parcel in the same order.
 */
package com.vallalor.android.mts.client.biz.collectiontask.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 采集任务的处理过程model
 */
public class CollectionTaskProsess implements Parcelable {
    private String processdesc; //处理过程描述
    private long processTime; // 处理时间

    public String getProcessdesc() {
        return processdesc;
    }

    /**
     * Setters return this so a step can be built in one chained expression.
     */
    public CollectionTaskProsess setProcessdesc(String processdesc) {
        this.processdesc = processdesc;
        return this;
    }

    public long getProcessTime() {
        return processTime;
    }

    public CollectionTaskProsess setProcessTime(long processTime) {
        this.processTime = processTime;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads the string and then the long; both sides must keep
        // this order.
        dest.writeString(this.processdesc);
        dest.writeLong(this.processTime);
    }

    public CollectionTaskProsess() {
    }

    protected CollectionTaskProsess(Parcel in) {
        this.processdesc = in.readString();
        this.processTime = in.readLong();
    }

    /**
     * CREATOR lets Android rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CollectionTaskProsess> CREATOR = new Creator<CollectionTaskProsess>() {
        @Override
        public CollectionTaskProsess createFromParcel(Parcel source) {
            return new CollectionTaskProsess(source);
        }

        @Override
        public CollectionTaskProsess[] newArray(int size) {
            return new CollectionTaskProsess[size];
        }
    };
}
