/*
 * Parcelable base for template form data holding an id, a title, a description and two long time
 * values. The fields are protected so subclasses can reach them, and the Parcel constructor is
 * protected so a subclass constructor can read these base fields first and then its own.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateFormBase implements Parcelable {

    protected String templateFormId;
    protected String title;
    protected long addTime;
    protected long editTime;
    protected String descr;

    public TemplateFormBase() {
    }

    /**
     * Read order mirrors writeToParcel: id, title, addTime, editTime, then descr; changing one
     * side without the other shifts every later field.
     */
    protected TemplateFormBase(Parcel in) {
        templateFormId = in.readString();
        title = in.readString();
        addTime = in.readLong();
        editTime = in.readLong();
        descr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(templateFormId);
        parcel.writeString(title);
        parcel.writeLong(addTime);
        parcel.writeLong(editTime);
        parcel.writeString(descr);
    }

    /**
     * Always builds a plain TemplateFormBase, so a subclass that adds fields needs its own Creator
     * to get those fields back from a Parcel.
     */
    public static final Parcelable.Creator<TemplateFormBase> CREATOR = new Parcelable.Creator<TemplateFormBase>() {

        public TemplateFormBase createFromParcel(Parcel in) {
            return new TemplateFormBase(in);
        }


        public TemplateFormBase[] newArray(int size) {
            return new TemplateFormBase[size];
        }
    };

    public String getTemplateFormId() {
        return templateFormId;
    }

    public void setTemplateFormId(String templateFormId) {
        this.templateFormId = templateFormId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

}
