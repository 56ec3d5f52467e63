/*
 * Form item that holds at most one photo, shown through a PhotoItemView with a name label and a
 * prompt text. The picture lives in the pic field: setData loads it from saved content, the camera
 * result replaces it, the delete dialog clears it, and getResult wraps it as the item's file
 * extra. Adding a photo goes through permission requests on the host activity that end in
 * Activity_TakePhoto, whose result codes onActivityResult handles. A server picture with no local
 * copy is shown in download mode and fetched with a download dialog, after which the view is
 * refreshed from the cache.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.template.ui.view.PhotoItemView;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContentExtra;
import com.vallalor.android.mts.client.biz.workflow.model.bean.node.NewFilesInfo;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlowItem_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_TakePhoto;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Layout_WorkFlowItem_Photo extends Layout_WorkFlowItem_Base_ActivityResult {

    PhotoItemView photoView;
    NewFilesInfo pic;
    TextView txv_name;
    TextView tv_edit;
    String templateName;

    public Layout_WorkFlowItem_Photo(SimpleActivity activity, TemplateFormItem templateFormItem, boolean editable) {
        super(activity, templateFormItem, editable);
    }


    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // On success the returned path must point to an existing regular file; its MD5 is stored
        // with the path in a new NewFilesInfo that replaces any earlier picture.
        if (resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO) {
            String finalFilePath = data.getStringExtra("Intent_Return_PhotoPath");
            File file = new File(finalFilePath);
            if (file.isFile() && file.exists()) {
                pic = new NewFilesInfo();
                pic.setLocalFilePath(finalFilePath);
                pic.setMd5(EncodeUtils.MD5(file));
                setData(pic);
            } else {
                activity.showToast("拍照文件未找到");
            }
        } else if (resultCode == Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED) {
            activity.showToast("照片存储失败,请检查sd卡容量和状态");
        } else if (resultCode == Activity_TakePhoto.RESULTCODE_CANCEL) {
            activity.showToast("取消照片采集");
        }
    }

    @Override
    protected View getView() {
        View view = View.inflate(activity, R.layout.layout_workflow_item_photo, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        photoView = (PhotoItemView) view.findViewById(R.id.photoView);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        return view;
    }

    @Override
    public void onViewCreated() {
        txv_name.setText(templateFormItem.getName());
        // The view is given position 0 for its single slot, and its clicks go to
        // MyPhoneItemListener.
        photoView.init(0, new MyPhoneItemListener());
        initEditable(editable);
        initRequired(isRequired);

    }

    @Override
    public void setData(TemplateFormItemContent formItemContent) {
        // Null content, or content without an extra, yields no picture and puts the view in add
        // mode.
        pic = getNewFileByItemContent(formItemContent);
        setData(pic);
        if(pic != null){
            tv_edit.setVisibility(View.INVISIBLE);}
    }


    @Override
    public TemplateFormItemContent getResult() {
        TemplateFormItemContent result = new TemplateFormItemContent();
        result.setItemId(templateFormItem.getTemplateFormItemId());
        result.setItemType(templateFormItem.getType());

        // With no picture the extra is set to null, so the result carries only the item id and
        // type.
        if (pic != null) {
            TemplateFormItemContentExtra extra = new TemplateFormItemContentExtra();
            extra.setFile(pic);
            result.setExtra(extra);
        } else {
            result.setExtra(null);
        }
        return result;
    }

    @Override
    public boolean isValidate() {
        // A required item is valid only while a picture is held.
        return !isRequired || pic != null;
    }

    @Override
    protected void initEditable(boolean editable) {
        photoView.setEditable(editable);
        // Read-only items hide the prompt entirely; the name width follows the same 5 ems and 2
        // lines versus 10 ems and 1 line rule as the other items.
        tv_edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        txv_name.setMaxEms(editable ? 5 : 10);
        txv_name.setMaxLines(editable ? 2 : 1);
    }


    @Override
    protected void initRequired(boolean required) {
        if (required){
            tv_edit.setText("请选择(必填)");}
        else {
            tv_edit.setText("请选择");}
    }

    /**
     * Chooses how to show a picture: a local copy that exists is loaded and hides the prompt, a
     * server file without a local copy shows the download button, and anything else loads with no
     * file.
     */
    private void setData(NewFilesInfo newFile) {
        if (newFile == null) {
            photoView.addMode();
        } else {
            File file = getLocalFile(newFile);
            if (file != null) {
                photoView.loadPic(file);
                tv_edit.setVisibility(View.INVISIBLE);
            } else if (isUploadToServer(newFile)) {
                photoView.downloadMode();
            } else {
                photoView.loadPic(null);
            }
        }
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    private NewFilesInfo getNewFileByItemContent(TemplateFormItemContent formItemContent) {
        if (formItemContent != null) {
            TemplateFormItemContentExtra extra = formItemContent.getExtra();
            if (extra != null) {
                return extra.getFile();
            }
        }
        return null;
    }

    private boolean isUploadToServer(NewFilesInfo file) {
        return !TextUtils.isEmpty(file.getFile_url());
    }

    private File getLocalFile(NewFilesInfo newFilesInfo) {
        String filePath = newFilesInfo.getLocalFilePath();
        // For a server file the local path is ignored and the cache path derived from its URL and
        // file name is used instead, so a downloaded copy is found there.
        if (isUploadToServer(newFilesInfo)) {
            filePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newFilesInfo.getFile_url(), newFilesInfo.getFile_name());
        }
        // Returns null when the path is empty or no file exists at it.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }


    private void download() {
        // Uses pic's URL and file name, so pic must be set; on success the listener reloads the
        // picture from the cache.
        Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(activity, pic.getFile_url(), pic.getFile_name(), new AttachmentOnFileDownloadListener());
        dialog.show();
    }

    @Override
    public void doTakePicture() {
        if(activity != null){
            // Only requests the SD card mode; the camera activity is started from doRWSDcard.
            activity.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
        }
    }

    @Override
    public void doRWSDcard() {
        // templateName, set through setTemplateName, is passed on along with the item id; it stays
        // null if never set.
        Activity_TakePhoto.TakePhoto(activity, 10010, templateFormItem.getTemplateFormItemId(), templateName);
    }

    @Override
    public void doRequestPermissionFailed(String message) {
        if(activity != null){
            activity.showToast(message);
        }
    }


    private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clearing pic returns the slot to add mode and makes isValidate fail for a required item.
            pic = null;
            setData(pic);
        }
    };

    private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener {

        @Override
        public void OnTimeOut() {
            activity.showToast("附件下载失败");
        }

        @Override
        public void OnFailed(int status, String msg) {
            activity.showToast("附件下载失败:" + msg);
        }

        @Override
        public void Success(String filePath, Map<String, List<String>> headerFields) {
            // The downloaded file now sits at the cache path, so reloading pic makes getLocalFile
            // find it and show it.
            setData(pic);
        }

        @Override
        public void OnCancel(String message) {
            activity.showToast("已取消附件下载");
        }
    }

    private class MyPhoneItemListener implements PhotoItemView.PhotoItemListener {

        @Override
        public void onClick(int position) {
            if (pic != null) {
                // If pic is null, or opening the file throws, the code falls through to the toast
                // below.
                File file = getLocalFile(pic);
                try {
                    FileUtil.openFile(activity, file);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.showToast("没有可以浏览图片的软件");
        }

        @Override
        public void onDownload(int position) {
            download();
        }

        @Override
        public void onAdd() {
            if (activity != null) {
                // Registers this item with the activity as its permission manager before
                // requesting the take-photo mode.
                activity.setIPermissionManager(Layout_WorkFlowItem_Photo.this);
                activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            }
        }

        @Override
        public void onDelete(int position) {
            // The picture is cleared only in onDeleteClickListener, which is passed to the dialog.
            activity.getDialogManager().showFullDialog("提示", "您确认要删除这张照片吗?", "删除", "取消", null, onDeleteClickListener, null, null);
        }
    }
}
