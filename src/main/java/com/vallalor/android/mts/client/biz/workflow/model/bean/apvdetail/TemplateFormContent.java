/*
 * Pairs a form id with the list of filled-in item contents and parcels both. The id string is
 * written first and the typed list second, and the Parcel constructor reads them in the same
 * order, so a new field must go in at the same position in both.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TemplateFormContent implements Parcelable {
    private String templateFormId;
    private ArrayList<TemplateFormItemContent> contents;

    public TemplateFormContent() {

    }

    protected TemplateFormContent(Parcel in) {
        this.templateFormId = in.readString();
        // Elements are rebuilt with TemplateFormItemContent.CREATOR because writeTypedList stores
        // no class names; a null list comes back null and an empty list comes back empty.
        this.contents = in.createTypedArrayList(TemplateFormItemContent.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateFormId);
        dest.writeTypedList(this.contents);
    }

    public static final Creator<TemplateFormContent> CREATOR = new Creator<TemplateFormContent>() {
        @Override
        public TemplateFormContent createFromParcel(Parcel source) {
            return new TemplateFormContent(source);
        }

        @Override
        public TemplateFormContent[] newArray(int size) {
            return new TemplateFormContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTemplateFormId() {
        return templateFormId;
    }

    public void setTemplateFormId(String templateFormId) {
        this.templateFormId = templateFormId;
    }

    public ArrayList<TemplateFormItemContent> getContents() {
        return contents;
    }

    public void setContents(ArrayList<TemplateFormItemContent> contents) {
        this.contents = contents;
    }

}
