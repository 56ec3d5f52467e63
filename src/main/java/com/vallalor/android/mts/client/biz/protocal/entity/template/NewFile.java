package com.vallalor.android.mts.client.biz.protocal.entity.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.vallalor.utils.EncodeUtils;
import java.io.File;

/** A file sent to or got from the object store; the md5 taken when it was made guards it before upload. */
public class NewFile implements Parcelable {
    String file_url;
    String file_key;
    String file_name;
    long file_size;
    String localFilePath;
    private String md5;

    public String getFile_url() { return file_url; }
    public void setFile_url(String file_url) { this.file_url = file_url; }
    public String getFile_key() { return file_key; }
    public void setFile_key(String file_key) { this.file_key = file_key; }
    public String getFile_name() { return file_name; }
    public void setFile_name(String file_name) { this.file_name = file_name; }
    public long getFile_size() { return file_size; }
    public void setFile_size(long file_size) { this.file_size = file_size; }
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

    public NewFile() {
    }

    protected NewFile(Parcel in) {
        file_url = in.readString();
        file_key = in.readString();
        file_name = in.readString();
        file_size = in.readLong();
        localFilePath = in.readString();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_url);
        dest.writeString(file_key);
        dest.writeString(file_name);
        dest.writeLong(file_size);
        dest.writeString(localFilePath);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<NewFile> CREATOR = new Creator<NewFile>() {
        @Override public NewFile createFromParcel(Parcel in) { return new NewFile(in); }
        @Override public NewFile[] newArray(int size) { return new NewFile[size]; }
    };
}
