/*
 * Carries two lists, WorkReply and WorkPraise, and can cross process or component boundaries as a
 * Parcelable. writeToParcel and the protected Parcel constructor must handle the lists in the same
 * order. CREATOR rebuilds instances on the receiving side.
 */
package com.vallalor.android.mts.client.entity.biz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReplyAndPraise implements Parcelable {
    private ArrayList<WorkReply> replies;
    private ArrayList<WorkPraise> recordPraises;

    /**
     * The read order must match writeToParcel: replies first, then praises. Swapping either side
     * would make each list read the other's data.
     */
    protected ReplyAndPraise(Parcel in) {
        replies = in.createTypedArrayList(WorkReply.CREATOR);
        recordPraises = in.createTypedArrayList(WorkPraise.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list with length -1, and createTypedArrayList returns null
        // for it, so a null list stays null after the round trip.
        dest.writeTypedList(replies);
        dest.writeTypedList(recordPraises);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<ReplyAndPraise> CREATOR = new Creator<ReplyAndPraise>() {
        @Override
        public ReplyAndPraise createFromParcel(Parcel in) {
            return new ReplyAndPraise(in);
        }

        @Override
        public ReplyAndPraise[] newArray(int size) {
            return new ReplyAndPraise[size];
        }
    };

    public ArrayList<WorkReply> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<WorkReply> replies) {
        this.replies = replies;
    }

    public ArrayList<WorkPraise> getRecordPraises() {
        return recordPraises;
    }

    public void setRecordPraises(ArrayList<WorkPraise> recordPraises) {
        this.recordPraises = recordPraises;
    }
}
