/*
 * Manages a single photo for a template field. The photo is held in pic as a NewFile that points
 * either at a local file or at a server URL whose copy is looked up in the application's file
 * cache; setData(NewFile) uses this to choose the PhotoItemView mode: add, show or download.
 * Adding a photo runs through a chain of permission callbacks that ends in Activity_TakePhoto,
 * whose result returns in onActivityResult. Deleting and downloading each go through a dialog
 * before pic is changed or reloaded. getResult sends the file in the ItemContent extra, with no
 * content string.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.PhotoItemView;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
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

public class Layout_Item_Photo extends Layout_Item_Base_ActivityResult {

    TextView txv_name;
    private View img_required;
    PhotoItemView photoView;
    NewFile pic;
    /**
     * Passed to the photo activity; it stays null unless setTemplateName is called first.
     */
    String templateName;

    public Layout_Item_Photo(SimpleActivity activity, TemplateItem templateItem, boolean editable) {

        super(activity, templateItem, editable);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {

        // Only a success code with an existing file replaces pic. The storage-failure and cancel
        // codes just show a toast and keep the previous photo.
        if (resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO) {
            String fileFullName = data.getStringExtra("Intent_Return_PhotoPath");
            File resultFile = new File(fileFullName);
            if (resultFile.isFile() && resultFile.exists()) {
                pic = new NewFile();
                pic.setLocalFilePath(fileFullName);
                // The new NewFile holds the local path and the file's MD5 but no URL, so
                // isUploadToServer is false for it.
                pic.setMd5(EncodeUtils.MD5(resultFile));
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
        View view = View.inflate(activity, R.layout.layout_template_item_photo, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        img_required = view.findViewById(R.id.img_required);
        photoView = (PhotoItemView) view.findViewById(R.id.photoView);
        return view;
    }

    @Override
    public void onViewCreated() {
        txv_name.setText(templateItem.getName());
        // The listener's callbacks drive opening, downloading, adding and deleting this one photo.
        photoView.init(0, new MyPhoneItemListener());
        initEditable(editable);
        initRequired(isRequired);
    }

    @Override
    public void setData(ItemContent itemContent) {
        // A missing content or extra gives a null pic, which switches the view to add mode.
        pic = getNewFileByItemContent(itemContent);
        setData(pic);
    }

    @Override
    public ItemContent getResult() {
        ItemContent content;
        // No photo means no entry; when there is one, the result carries the file only in the
        // extra.
        if (pic != null) {
            content = new ItemContent();
            content.setColumnId(templateItem.getId());
            content.setType(templateItem.getType());
            ItemContentExtra exta = new ItemContentExtra();
            exta.setFile(pic);
            content.setExtra(exta);
        } else {
            content = null;
        }
        return content;
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
        photoView.setEditable(editable);
    }

    @Override
    protected void initRequired(boolean required) {
        if (required) {
            img_required.setVisibility(View.VISIBLE);
        } else {
            img_required.setVisibility(View.INVISIBLE);
        }
    }

    private void setData(NewFile newFile) {
        // Handles four cases. No file shows the add control. A locally present file is displayed.
        // A file with a URL but no local copy offers download. A file with neither gets
        // loadPic(null).
        if (newFile == null) {
            photoView.addMode();
        } else {
            File file = getLocalFile(newFile);
            if (file != null) {
                photoView.loadPic(file);
            } else {
                if (isUploadToServer(newFile)) {
                    photoView.downloadMode();
                } else {
                    photoView.loadPic(null);
                }
            }
        }
    }

    public void setTemplateName(String name) {
        this.templateName = name;
    }

    private NewFile getNewFileByItemContent(ItemContent content) {
        if (content != null) {
            ItemContentExtra extra = content.getExtra();
            if (extra != null) {
                return extra.getFile();
            }
        }
        return null;
    }

    private boolean isUploadToServer(NewFile file) {
        return !TextUtils.isEmpty(file.getFile_url());
    }

    private File getLocalFile(NewFile newfile) {
        File file;
        String pictureSavePath = newfile.getLocalFilePath();
        // For an uploaded file, the cache path derived from its URL and name replaces the local
        // path, so after upload the photo is looked for in the cache only.
        if (isUploadToServer(newfile)) {
            pictureSavePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newfile.getFile_url(), newfile.getFile_name());
        }
        // Returns null when the chosen path is empty or nothing exists there.
        if (!TextUtils.isEmpty(pictureSavePath)) {
            file = new File(pictureSavePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private void download() {
        Dialog_CTCFileDownload dialog_fileDownload = new Dialog_CTCFileDownload(activity, pic.getFile_url(), pic.getFile_name(), new AttachmentOnFileDownloadListener());
        dialog_fileDownload.show();
    }

    @Override
    public void doTakePicture() {
        if(activity!=null){
            activity.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
        }
    }

    @Override
    public void doRWSDcard() {
        Activity_TakePhoto.TakePhoto(activity, 10010, templateItem.getId(), templateName);
    }

    @Override
    public void doRequestPermissionFailed(String errorMsg) {
        if(activity!=null){
            activity.showToast(errorMsg);
        }
    }

    private class MyPhoneItemListener implements PhotoItemView.PhotoItemListener {
        @Override
        public void onClick(int currentItem) {
            if (pic != null) {
                File file = getLocalFile(pic);
                try {
                    // Returning on success skips the toast. If pic is null or opening throws, the
                    // toast below is shown.
                    FileUtil.openFile(activity, file);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.showToast("没有可以浏览图片的软件");
        }

        @Override
        public void onDownload(int currentItem) {
            download();
        }

        /**
         * 添加照片
         */
        @Override
        public void onAdd() {
            if(activity!=null){
                // Registering first routes the permission callbacks, doTakePicture and doRWSDcard,
                // to this item.
                activity.setIPermissionManager(Layout_Item_Photo.this);
                activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            }
        }

        @Override
        public void onDelete(final int currentItem) {
            // Deletion waits for the dialog; onDeleteClickListener then clears pic and returns the
            // view to add mode.
            activity.getDialogManager().showFullDialog("提示", "您确认要删除这张照片吗?", "删除", "取消", null, onDeleteClickListener, null, null);
        }
    }

    private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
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
        public void OnFailed(int statusCode, String errorResponse) {
            activity.showToast("附件下载失败:" + errorResponse);
        }

        @Override
        public void Success(String fileSavePath, Map<String, List<String>> responseHeaders) {
            // Running setData again looks the file up in the cache, so a finished download
            // switches the view from download mode to the picture.
            setData(pic);
        }

        @Override
        public void OnCancel(String message) {
            activity.showToast("已取消附件下载");
        }
    }
}
