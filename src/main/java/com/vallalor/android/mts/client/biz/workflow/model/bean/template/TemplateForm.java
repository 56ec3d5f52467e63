package com.vallalor.android.mts.client.biz.workflow.model.bean.template;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** An approval form template with its items; parcels its items after the base fields. */
public class TemplateForm extends TemplateFormBase {
    private ArrayList<TemplateFormItem> items;

    public TemplateForm() {
    }

    protected TemplateForm(Parcel in) {
        super(in);
        items = in.createTypedArrayList(TemplateFormItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<TemplateForm> CREATOR = new Parcelable.Creator<TemplateForm>() {
        @Override public TemplateForm createFromParcel(Parcel in) { return new TemplateForm(in); }
        @Override public TemplateForm[] newArray(int size) { return new TemplateForm[size]; }
    };

    public ArrayList<TemplateFormItem> getItems() { return items; }
}
