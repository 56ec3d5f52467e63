package com.vallalor.android.mts.client.common.facerecognition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸比对候选：相似度分数
 */
public class Candidates implements Parcelable {
    private int score;

    public int getScore() {
        return score;
    }

    protected Candidates(Parcel in) {
        score = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Candidates> CREATOR = new Creator<Candidates>() {
        @Override
        public Candidates createFromParcel(Parcel in) {
            return new Candidates(in);
        }

        @Override
        public Candidates[] newArray(int size) {
            return new Candidates[size];
        }
    };
}
