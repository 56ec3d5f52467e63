package com.vallalor.android.mts.client.biz.workflow.model.bean.node;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.vallalor.utils.EncodeUtils;
import java.io.File;

/** A file of an approval form or a distribution report, in the object store. */
public class NewFilesInfo implements Parcelable {
    public String file_url;
    public String file_key;
    public String file_name;
    public int file_size;
    public String localFilePath;
    private String md5;

    public String getFile_url() { return file_url; }
    public void setFile_url(String file_url) { this.file_url = file_url; }
    public void setFile_key(String file_key) { this.file_key = file_key; }
    public String getFile_name() { return file_name; }
    public void setFile_name(String file_name) { this.file_name = file_name; }
    public void setFile_size(int file_size) { this.file_size = file_size; }
    public String getLocalFilePath() { return localFilePath; }
    public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }

    /** The local file exists and, when an md5 was taken, still has it. */
    public boolean isMd5CheckSuccess() {
        if (TextUtils.isEmpty(localFilePath)) return false;
        File f = new File(localFilePath);
        if (!f.exists()) return false;
        return TextUtils.isEmpty(md5) || md5.equals(EncodeUtils.MD5(f));
    }

    public void setMd5(String md5) { this.md5 = md5; }

    public NewFilesInfo() {
    }

    protected NewFilesInfo(Parcel in) {
        file_url = in.readString();
        file_key = in.readString();
        file_name = in.readString();
        file_size = in.readInt();
        localFilePath = in.readString();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_url);
        dest.writeString(file_key);
        dest.writeString(file_name);
        dest.writeInt(file_size);
        dest.writeString(localFilePath);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<NewFilesInfo> CREATOR = new Creator<NewFilesInfo>() {
        @Override public NewFilesInfo createFromParcel(Parcel in) { return new NewFilesInfo(in); }
        @Override public NewFilesInfo[] newArray(int size) { return new NewFilesInfo[size]; }
    };
}
