/*
 * One picture in a distribution: a name plus a NewFilesInfo that describes the stored or local
 * file. It can be passed through Android Parcels. Through CtcFileUploadItem, upload code reads the
 * local path, writes the upload result back and asks whether the pre-check passed.
 */
package com.vallalor.android.mts.client.biz.product.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.workflow.model.bean.node.NewFilesInfo;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;

public class DistributionPic implements Parcelable, CtcFileUploadItem {
    private String picName;
    private NewFilesInfo file;

    public DistributionPic() {
    }

    /**
     * The reads must follow the write order in writeToParcel, the name string and then the file
     * parcelable, or the fields would be read out of place.
     */
    protected DistributionPic(Parcel in) {
        picName = in.readString();
        file = in.readParcelable(NewFilesInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picName);
        dest.writeParcelable(file, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<DistributionPic> CREATOR = new Creator<DistributionPic>() {
        @Override
        public DistributionPic createFromParcel(Parcel in) {
            return new DistributionPic(in);
        }

        @Override
        public DistributionPic[] newArray(int size) {
            return new DistributionPic[size];
        }
    };

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public NewFilesInfo getFile() {
        return file;
    }

    public void setFile(NewFilesInfo file) {
        this.file = file;
    }

    @Override
    public String getFilePath() {
        // Creates an empty NewFilesInfo when none is attached, so the path lookup never
        // dereferences null; as a side effect the picture now holds a file object.
        if (file == null)
            file = new NewFilesInfo();
        return file.getLocalFilePath();
    }

    @Override
    public void setFileInfo(String fileUrl, String fId, String fileName, String localFilePath, long length) {
        // Lazily creates the file info, so an upload result can be written onto a picture that
        // arrived without one.
        if (file == null)
            file = new NewFilesInfo();
        file.setFile_url(fileUrl);
        file.setFile_name(fileName);
        // Narrows the long length to int; lengths above 2147483647 do not fit and wrap.
        file.setFile_size((int) length);
        file.setFile_key(fId);
        file.setLocalFilePath(localFilePath);
    }

    @Override
    public boolean isPrevCheckSuccess() {
        // Returns false when no file is attached, without creating one.
        return file != null && file.isMd5CheckSuccess();
    }
}
