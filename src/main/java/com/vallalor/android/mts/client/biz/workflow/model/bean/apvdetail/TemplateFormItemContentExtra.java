/*
 * Carries side data for a form item's content: an optional file record and an optional date-range
 * result, both parcelled as nested Parcelables. writeParcelable records each field's class name,
 * and the constructor reads each field back with that class's loader in the same order, file
 * first. Either field may be null on both sides.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.android.mts.client.biz.workflow.model.bean.node.NewFilesInfo;

public class TemplateFormItemContentExtra implements Parcelable {
    private NewFilesInfo file;
    private DateRangeResult dateRangeResult;

    /**
     * Leaves both fields null; TemplateFormItemContent creates the file record later through
     * setFile when it needs one.
     */
    public TemplateFormItemContentExtra() {

    }

    protected TemplateFormItemContentExtra(Parcel in) {
        this.file = in.readParcelable(NewFilesInfo.class.getClassLoader());
        this.dateRangeResult = in.readParcelable(DateRangeResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.file, flags);
        dest.writeParcelable(this.dateRangeResult, flags);
    }

    public static final Creator<TemplateFormItemContentExtra> CREATOR = new Creator<TemplateFormItemContentExtra>() {
        @Override
        public TemplateFormItemContentExtra createFromParcel(Parcel source) {
            return new TemplateFormItemContentExtra(source);
        }

        @Override
        public TemplateFormItemContentExtra[] newArray(int size) {
            return new TemplateFormItemContentExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public NewFilesInfo getFile() {
        return file;
    }

    public void setFile(NewFilesInfo file) {
        this.file = file;
    }

    public DateRangeResult getDateRangeResult() {
        return dateRangeResult;
    }

    public void setDateRangeResult(DateRangeResult dateRangeResult) {
        this.dateRangeResult = dateRangeResult;
    }
}
