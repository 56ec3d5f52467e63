/*
 * Parcelable description of one field in a template form: its id, display name, integer type code,
 * indexItem, required flag and an optional SpecialProperty. The int constants name the type codes
 * a field may carry, plus a NO/YES pair of 0 and 1. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模板中的type：
 * 1: 多行文本(String)  备注
 * 2: 简单选择 单选
 * 5: 数字（int类型）
 * 6: 数字（double类型）
 * 11: 日期
 * 12: 日期+时间
 * 14: 单张图片
 */

public class TemplateFormItem implements Parcelable{
    public static final int NO = 0;
    public static final int YES = 1;

    /**
     * Type codes are sparse (1, 2, 5, 6, 11, 12, 14, 22, 24, 25, 26), so a value in a gap matches
     * no constant; TEXT shares the value 1 with YES, so compare type only against these type
     * constants.
     */
    public static final int TEXT = 1;
    public static final int SIMPLE = 2;
    public static final int TEXT_INT = 5;
    public static final int TEXT_DOUBLE = 6;
    public static final int DATE = 11;
    public static final int DATE_TIME = 12;
    public static final int PHOTO = 14;
    public static final int ATTACHMENT = 22;
    public static final int ANNOTATION = 24;
    public static final int DATE_RANGE = 25;
    public static final int SIGN_BOARD = 26;


    private String templateFormItemId;
    private String name;
    private int type;
    private int indexItem;
    private int required;
    /**
     * May be null; writeParcelable and readParcelable carry a null through the Parcel as null.
     */
    private SpecialProperty specialProperty;

    public TemplateFormItem() {
    }

    protected TemplateFormItem(Parcel in) {
        templateFormItemId = in.readString();
        name = in.readString();
        type = in.readInt();
        indexItem = in.readInt();
        required = in.readInt();
        // Needs the SpecialProperty class loader to rebuild the nested object, and must stay last
        // to match the order in writeToParcel.
        specialProperty = in.readParcelable(SpecialProperty.class.getClassLoader());
    }

    public static final Creator<TemplateFormItem> CREATOR = new Creator<TemplateFormItem>() {
        @Override
        public TemplateFormItem createFromParcel(Parcel in) {
            return new TemplateFormItem(in);
        }

        @Override
        public TemplateFormItem[] newArray(int size) {
            return new TemplateFormItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(templateFormItemId);
        parcel.writeString(name);
        parcel.writeInt(type);
        parcel.writeInt(indexItem);
        parcel.writeInt(required);
        // The flags are passed on to the nested SpecialProperty; every other field is a string or
        // an int.
        parcel.writeParcelable(specialProperty, i);
    }

    public String getTemplateFormItemId() {
        return templateFormItemId;
    }

    public void setTemplateFormItemId(String templateFormItemId) {
        this.templateFormItemId = templateFormItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndexItem() {
        return indexItem;
    }

    public void setIndexItem(int indexItem) {
        this.indexItem = indexItem;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public SpecialProperty getSpecialProperty() {
        return specialProperty;
    }

    public void setSpecialProperty(SpecialProperty specialProperty) {
        this.specialProperty = specialProperty;
    }

}
