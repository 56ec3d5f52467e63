/*
 * Holds one filled-in value of a form item: a typed result, the item's id and numeric type, and an
 * extra that can hold an attached file and a date range. Besides Parcelable it implements the
 * file-upload item methods, which read and fill the file record inside extra. isEmpty,
 * isPrevCheckSuccess, isUploaded and isValidate look only at extra's file and never at content.
 * setFileInfo and getFilePath create extra and its file when they are missing, so after either
 * call the file record is non-null.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.workflow.model.bean.node.NewFilesInfo;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;

public class TemplateFormItemContent implements Parcelable, CtcFileUploadItem {
    private TemplateItemResult content;
    private String itemId;
    private int itemType;
    private TemplateFormItemContentExtra extra;

    public TemplateFormItemContent() {

    }

    /**
     * Reads in write order: result, id, type, extra; any reordering here or in writeToParcel
     * shifts every later value.
     */
    protected TemplateFormItemContent(Parcel in) {
        this.content = in.readParcelable(TemplateItemResult.class.getClassLoader());
        this.itemId = in.readString();
        this.itemType = in.readInt();
        this.extra = in.readParcelable(TemplateFormItemContentExtra.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeParcelable(this.extra, flags);
    }

    public static final Creator<TemplateFormItemContent> CREATOR = new Creator<TemplateFormItemContent>() {
        @Override
        public TemplateFormItemContent createFromParcel(Parcel source) {
            return new TemplateFormItemContent(source);
        }

        @Override
        public TemplateFormItemContent[] newArray(int size) {
            return new TemplateFormItemContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public TemplateFormItemContentExtra getExtra() {
        return extra;
    }

    public void setExtra(TemplateFormItemContentExtra extra) {
        this.extra = extra;
    }

    public TemplateItemResult getContent() {
        return content;
    }

    public void setContent(TemplateItemResult content) {
        this.content = content;
    }

    /**
     * Only the listed types can be empty. Every other type returns false, and so does a listed
     * type whose file record exists even if its fields are blank.
     */
    public boolean isEmpty() {
        boolean result = false;
        // These item types count as empty while no file is attached in the extra
        switch (itemType) {
            case TemplateFormItem.TEXT:
            case TemplateFormItem.SIMPLE:
            case TemplateFormItem.TEXT_INT:
            case TemplateFormItem.TEXT_DOUBLE:
            case TemplateFormItem.DATE:
            case TemplateFormItem.DATE_TIME:
            case TemplateFormItem.PHOTO:
            case TemplateFormItem.ATTACHMENT:
            case TemplateFormItem.ANNOTATION:
            case TemplateFormItem.DATE_RANGE:
                if (getExtra() == null || getExtra().getFile() == null) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    public boolean isFileItemContent() {
        return itemType == TemplateFormItem.PHOTO || itemType == TemplateFormItem.ATTACHMENT;
    }

    @Override
    public boolean isPrevCheckSuccess() {
        // The null checks short-circuit, so a missing extra or file gives false instead of
        // throwing; otherwise the file's own MD5 flag decides.
        return (this.extra != null && this.extra.getFile() != null) && this.extra.getFile().isMd5CheckSuccess();
    }

    /**
     * True once the file record has a URL that is neither null nor "", since TextUtils.isEmpty
     * treats both alike.
     */
    public boolean isUploaded() {
        return this.extra != null && this.extra.getFile() != null && !TextUtils.isEmpty(this.extra.getFile().getFile_url());
    }


    /**
     * Checks the local path rather than the URL, so an item can pass this before upload, and
     * isUploaded can be true without a local path.
     */
    public boolean isValidate() {
        return this.extra != null && this.extra.getFile() != null && !TextUtils.isEmpty(this.extra.getFile().getLocalFilePath());
    }

    @Override
    public void setFileInfo(String url, String key, String fileName, String localPath, long length) {
        if (this.extra == null) {
            this.extra = new TemplateFormItemContentExtra();
        }
        if (this.extra.getFile() == null) {
            this.extra.setFile(new NewFilesInfo());
        }

        this.extra.getFile().file_url = url;
        this.extra.getFile().file_name = fileName;
        // The long length is cast to int, which keeps only its low 32 bits: 5,000,000,000 becomes
        // 705,032,704.
        this.extra.getFile().file_size = (int) length;
        this.extra.getFile().file_key = key;
        this.extra.getFile().localFilePath = localPath;
    }

    /**
     * Reading the path has a side effect: an item without a file gets an empty extra and file
     * record, and after that isEmpty returns false for the listed types.
     */
    @Override
    public String getFilePath() {
        if (this.extra == null) {
            this.extra = new TemplateFormItemContentExtra();
        }
        if (this.extra.getFile() == null) {
            this.extra.setFile(new NewFilesInfo());
        }
        return this.extra.getFile().getLocalFilePath();
    }

}
