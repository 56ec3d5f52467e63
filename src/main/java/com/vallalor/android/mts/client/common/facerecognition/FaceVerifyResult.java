package com.vallalor.android.mts.client.common.facerecognition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 人脸识别服务的返回：结果码与候选列表
 */
public class FaceVerifyResult implements Parcelable {
    private int code;
    private ArrayList<Candidates> candidates;

    public int getCode() {
        return code;
    }

    public ArrayList<Candidates> getCandidates() {
        return candidates;
    }

    protected FaceVerifyResult(Parcel in) {
        code = in.readInt();
        candidates = in.createTypedArrayList(Candidates.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeTypedList(candidates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceVerifyResult> CREATOR = new Creator<FaceVerifyResult>() {
        @Override
        public FaceVerifyResult createFromParcel(Parcel in) {
            return new FaceVerifyResult(in);
        }

        @Override
        public FaceVerifyResult[] newArray(int size) {
            return new FaceVerifyResult[size];
        }
    };
}
