/*
 * Shows a form for an event report (name, description, photos and a location), keeps it as a local
 * draft and submits it. Startup picks the initial data from saved instance state, from the local
 * store through the presenter, or from blank fields. Every save or upload first calls bindData,
 * which copies the views into one shared WorkResult that is reused each time. Submitting checks
 * the fields, uploads any pending files in a dialog, then hands the bound work to the presenter,
 * whose callbacks show toasts and close the screen. The flag saveAndExit, set before a local save,
 * decides whether a successful save also finishes the activity.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.presenter.UnfinishWorkDetailPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.Logger;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the presenter's view, so load, save and upload results all come back through the
 * callback methods near the end of the class.
 */
public class Activity_CreateSanitationWork extends SimpleActivity implements UnfinishWorkDetailPresenter.UnfinishWorkDetailView {
    /**
     * Creation modes passed in the intent; when the extra is missing, init falls back to the local
     * mode.
     */
    public static final int TYPE_CREATEWORK_LOCAL = 0;
    public static final int TYPE_CREATEWORK_NEW = 1;
    private static final String INTENT_LOCAL_WORK = "INTENT_LOCAL_WORK";
    /**
     * Bundle keys used by onSaveInstanceState and init: the bound work as JSON, and the work id.
     */
    private static final String WORKRESULT_SAVE = "WORKRESULT_SAVE";
    private static final String WORKRESULT_ID = "WORKRESULT_ID";
    /**
     * Read by saveWorkToLocalSuccess; saveAndExit() sets it to true and save() resets it to false,
     * while saveWorkPic leaves it as it is.
     */
    boolean saveAndExit = false;
    Layout_Common_Text view_name;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;
    Layout_Common_Location view_location;
    ImageView img_toolbar_photo;
    ImageView img_toolbar_location;
    RelativeLayout layout_toolbar_save;
    /**
     * One instance is reused for the whole screen: each bindData call overwrites its fields, and
     * saveWorkPic relies on the id a previous bind left in it.
     */
    private WorkResult temp_result = new WorkResult();
    /**
     * Both lists are cleared and refilled by every bindData call, and the same list objects are
     * handed to temp_result each time.
     */
    private ArrayList<ItemContent> temp_content = new ArrayList<>();
    private ArrayList<ItemRepeatedContent> temp_repeatedContent = new ArrayList<>();
    private String workResultId;
    UnfinishWorkDetailPresenter unfinishWorkDetailPresenter;
    /**
     * When null, bindData leaves the content lists empty and only the fixed fields are bound.
     */
    private ArrayMap<String, ItemContent> itemContents;
    private boolean isLocalWork = false;
    /**
     * Cleared at the start of each upload and set as soon as any one file succeeds; it decides
     * whether a failed or cancelled upload triggers an automatic save.
     */
    private boolean isUploadFileSuccess = false;
    boolean isSavePic = false;

    /**
     * Collects the files the upload dialog reports, and deletes them only after the work itself
     * has been submitted.
     */
    private ArrayList<File> mNeedDeleteFile = new ArrayList<>();

    public static void startNew(Activity context) {
        Intent it = new Intent(context, Activity_CreateSanitationWork.class);
        it.putExtra("INTENT_WORKINFO_CREATETYPE", TYPE_CREATEWORK_NEW);
        context.startActivity(it);
    }

    /**
     * The id is added only when it is non-empty; otherwise init creates a new UUID and the
     * presenter looks up that unused id.
     */
    public static void startLocal(Activity context, String workResultId) {
        Intent it = new Intent(context, Activity_CreateSanitationWork.class);
        it.putExtra("INTENT_WORKINFO_CREATETYPE", TYPE_CREATEWORK_LOCAL);
        if (!TextUtils.isEmpty(workResultId)) {
            it.putExtra("INTENT_WORKINFO_ID", workResultId);
        }

        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("事件上报");
        setRightButton("提交", onSubmitClickListener);
        setOnBackButtonClickListener(onBackClickListener);
        setContentView(R.layout.activity_sanitation_works_create, R.layout.layout_buttons_create_sanitation_work);
        // Must be created before init, because loadLocalData calls into it while the activity
        // starts.
        unfinishWorkDetailPresenter = new UnfinishWorkDetailPresenter(this, this);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        view_name = (Layout_Common_Text) findViewById(R.id.view_name);
        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);
        img_toolbar_photo = (ImageView) findViewById(R.id.img_toolbar_photo);
        img_toolbar_location = (ImageView) findViewById(R.id.img_toolbar_location);
        layout_toolbar_save = (RelativeLayout) findViewById(R.id.layout_toolbar_save);
        // Views are given their hints and listeners before any data is loaded into them.
        initTextViews();
        initSaveEnabled();
        initPhotoViews();
        initLocationViews();
        initSaveViews();
        int createType = getIntent().getIntExtra("INTENT_WORKINFO_CREATETYPE", TYPE_CREATEWORK_LOCAL);
        // An id from the intent takes priority over one restored from saved state.
        workResultId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
        if (TextUtils.isEmpty(workResultId) && savedInstanceState != null) {
            workResultId = savedInstanceState.getString(WORKRESULT_ID);
        }
        // With no id passed in or restored, a fresh UUID is made once. Every later save and
        // upload from this screen carries that id.
        if (TextUtils.isEmpty(workResultId)) {
            workResultId = DataUtil.getUUID();
        }
        if (createType == TYPE_CREATEWORK_LOCAL) {
            // Saved state wins over the stored copy, so edits made since the last save survive
            // recreation. A new work starts empty unless saved state is present.
            if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(WORKRESULT_SAVE))) {
                WorkResult workResult = G.fromJson(savedInstanceState.getString(WORKRESULT_SAVE),
                        new TypeToken<WorkResult>() {
                        });
                if (workResult != null)
                    initWithWorkResult(workResult);
            } else {
                loadLocalData();
            }
        } else if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(WORKRESULT_SAVE))) {
            WorkResult workResult = G.fromJson(savedInstanceState.getString(WORKRESULT_SAVE),
                    new TypeToken<WorkResult>() {
                    });
            if (workResult != null)
                initWithWorkResult(workResult);
            else
                initNewWork();
        } else {
            initNewWork();
        }
    }

    private void initTextViews() {
        view_name.setHint("请输入事件名称");
        view_content.setHint("请输入事件描述");
    }

    private void initNewWork() {
        view_name.setData("事件名称", "", true, true, 50, true);
        view_content.setData("事件描述", "", true, true, 300, true);
        view_photos.setDatas(null, true);
        // Zero coordinates and a null description count as no location, so submit refuses the work
        // until a location is fetched.
        view_location.setData(0.0, 0.0, 0, 0, null, true);
    }

    private void loadLocalData() {
        // The loaded work, or nothing, comes back through loadWorkResultFormLocalSuccess or
        // loadWorkResultFormLocalFindNothing, and each fills the views.
        unfinishWorkDetailPresenter.loadWorkResultFormLocal(workResultId);
    }

    private void initWithWorkResult(WorkResult workResult) {
        view_name.setData("事件名称", workResult.getName(), true, true, 50, true);
        view_content.setData("事件描述", workResult.getContent(), true, true, 300, true);
        view_photos.setDatas(workResult.getPics(), true);
        view_location.setData(workResult.getRlatitude(), workResult.getRlongitude(),
                workResult.getAccuracy(), workResult.getIsOffsetted(),
                workResult.getActualLocdesc(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(WORKRESULT_SAVE, G.toJson(bindData()));
            outState.putString(WORKRESULT_ID, workResultId);
        }
    }

    private void initSaveViews() {
        ViewUtils.clicks(layout_toolbar_save, onSaveClickListener);
    }

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The name is checked without trimming, so a name of only spaces can be saved here but
            // is rejected later by submit.
            if (TextUtils.isEmpty(view_name.getText().toString())) {
                getDialogManager().showErrorAlertDialog("提示", "名称不可为空");
            } else {
                save();
            }
        }
    };

    private void save() {
        // Reset so that a successful save only shows a toast and keeps the screen open.
        saveAndExit = false;
        WorkResult workResult = bindData();
        unfinishWorkDetailPresenter.saveWorkToLocal(workResult);

    }

    private void initLocationViews() {
        view_location.setListener(onLocationDataChangedListener);
        ViewUtils.clicks(img_toolbar_location, onViewClickListener);
    }

    private void initSaveEnabled() {
        view_name.setEditTextSaveEnabled(false);
        view_content.setEditTextSaveEnabled(false);
    }

    private void initPhotoViews() {
        ViewUtils.clicks(img_toolbar_photo, onViewClickListener);
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }

    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {
        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            // Hides the location block while it holds no data.
            if (hasData) {
                view_location.setVisibility(View.VISIBLE);
            } else {
                view_location.setVisibility(View.GONE);
            }
        }
    };

    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            // The photo block is hidden when it holds no pictures, and the camera button is
            // disabled once the photo view reports it is full.
            if (pics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            if (isFull) {
                img_toolbar_photo.setEnabled(false);
            } else {
                img_toolbar_photo.setEnabled(true);
            }
        }
    };

    private void takePhoto() {
        view_photos.takePhoto();
    }

    private void location() {
        view_location.location();
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only asks for permission here; the actual camera or location work happens in the
            // permission callbacks at the end of the class.
            if (view == img_toolbar_photo) {
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            } else if (view == img_toolbar_location) {
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of taking a picture
            case Layout_Common_Photos.requestCode:
                view_photos.onActivityResult(requestCode, resultCode, data);
                // Each returned photo is written to the local draft at once, so new pictures are
                // kept even if the user later leaves without saving.
                saveWorkPic();
                break;
        }
    }

    /**
     * Copies the form into temp_result and returns that same object. The template id is always
     * cleared. Item contents are sorted into two lists: entries of type 4 or 24 contribute the
     * nested repeated contents from their extra, all others go to the plain contents. For example,
     * one type-4 item with two repeated rows of three fields each adds six repeated contents,
     * minus any nested field whose type is 24.
     */
    private WorkResult bindData() {
        temp_result.setId(workResultId);
        temp_result.setName(view_name.getText());
        temp_result.setTemplateId(null);
        temp_result.setContent(view_content.getText());
        temp_result.setPics(view_photos.getPics());
        temp_result.setRlatitude(view_location.getLat());
        temp_result.setRlongitude(view_location.getLon());
        temp_result.setAccuracy(view_location.getAccuracy());
        temp_result.setIsOffsetted(view_location.getIsOffseted());
        temp_result.setActualLocdesc(view_location.getLocationDesc());
        temp_content.clear();
        temp_repeatedContent.clear();
        if (itemContents != null) {
            Iterator<ItemContent> values = itemContents.values().iterator();
            while (values.hasNext()) {
                ItemContent itemContent = values.next();
                // types 4 and 24 hold repeated contents
                if (itemContent.getType() == 4 || itemContent.getType() == 24) {
                    ItemContentExtra extra = itemContent.getExtra();
                    if (extra != null) {
                        ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> repeatedContents = extra.getRepeatedContents();
                        Iterator<ArrayMap<String, ItemRepeatedContent>> repeatedContentIterator = repeatedContents
                                .values().iterator();
                        while (repeatedContentIterator.hasNext()) {
                            ArrayMap<String, ItemRepeatedContent> arrayMap = repeatedContentIterator.next();
                            Iterator<ItemRepeatedContent> itemRepeatedContentIterator = arrayMap.values().iterator();
                            while (itemRepeatedContentIterator.hasNext()) {
                                ItemRepeatedContent itemRepeatedContent = itemRepeatedContentIterator.next();
                                // Nested entries of type 24 are left out of the flattened list.
                                if (itemRepeatedContent.getType() != 24) {
                                    temp_repeatedContent.add(itemRepeatedContent);
                                }
                            }
                        }
                    }
                } else {
                    temp_content.add(itemContent);
                }
            }
        } else if (TemplateLine.getInstance().getIsWork()) {
        }
        // Because the same list objects are reused, a WorkResult returned earlier shows the
        // contents of the latest bind.
        temp_result.setContents(temp_content);
        temp_result.setRepeatedContents(temp_repeatedContent);
        return temp_result;
    }

    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exit();
        }
    };

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * "Save" checks that the name is not empty and then saves; the screen closes only when
     * saveWorkToLocalSuccess runs, so a failed save keeps it open. "Don't save" closes at once and
     * discards changes since the last save.
     */
    public void exit() {
        getDialogManager().showFullDialog("提示", "是否保存已填信息？", "保存", "不保存", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(view_name.getText().toString())) {
                    getDialogManager().showErrorAlertDialog("提示", "名称不可为空");
                } else {
                    saveAndExit();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity_CreateSanitationWork.this.finish();
            }
        }, null);
    }

    private void saveAndExit() {
        // Must be set before the presenter call, because the success callback reads it to decide
        // whether to finish.
        saveAndExit = true;
        WorkResult workResult = bindData();
        unfinishWorkDetailPresenter.saveWorkToLocal(workResult);
    }

    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Asks for confirmation before any check or upload begins.
            getDialogManager().showYesNoDialog("提示", "确定要提交数据?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            }, null);
        }
    };

    /**
     * Checks run in order: trimmed name, location description, then at least one file waiting to
     * upload. Only pictures not yet uploaded count, so if every picture was uploaded in an earlier
     * attempt and the items list no files, the "at least one picture" error is shown.
     */
    private void submit() {
        if (TextUtils.isEmpty(view_name.getText().toString().trim())) {
            getDialogManager().showErrorAlertDialog("提示", "名称不可为空");
        }
        else if (TextUtils.isEmpty(view_location.getLocationDesc())) {
            getDialogManager().showErrorAlertDialog("提示", "必须上传位置信息");
        } else {
            ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();
            // Files attached to item contents are gathered first, followed by the local pictures
            // not yet uploaded.
            needToUploadFiles.addAll(ItemContentUtils.findReadytoUploadFiles(null, itemContents));
            // 查找 需要 上传得图片
            final ArrayList<TaskPic> pics = view_photos.getPics();
            for (TaskPic pic : pics) {
                if (!pic.isUploaded()) {
                    needToUploadFiles.add(pic);
                }
            }
            if (needToUploadFiles.size() <= 0) {
                getDialogManager().showErrorAlertDialog("提示", "至少上传一张图片");
            } else {
                uploadFiles(needToUploadFiles);
            }
        }
    }

    private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
        // Cleared per attempt, so a success from an earlier attempt does not trigger the automatic
        // save.
        isUploadFileSuccess = false;
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this,
                "提示", "文件上传中,请稍候", files, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    private Dialog_CTCFilesUpload.OnWorkTaskUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnWorkTaskUploadListener() {
        @Override
        public void onAllFileUploadFinish(List<File> files) {
            // The files are kept until the work upload succeeds, when onUploadWorkSuccess deletes
            // them.
            mNeedDeleteFile.addAll(files);
        }

        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            showToast("文件上传失败:" + message);
            dealUploadFileFailureForNetWork();
        }

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {
            isUploadFileSuccess = true;
        }

        @Override
        public void onAllFinished() {
            // The upload dialog's callbacks may arrive off the main thread, and bindData reads the
            // views, so the work upload is posted to the UI thread.
            Activity_CreateSanitationWork.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadData();
                }
            });
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
            dealUploadFileFailureForNetWork();
        }
    };

    private void dealUploadFileFailureForNetWork() {
        // Saves automatically only for a local work that had at least one file uploaded; save()
        // keeps the screen open and shows a toast.
        if (isLocalWork && isUploadFileSuccess) {
            save();
            Logger.d("自动保存了");
        }
    }


    /**
     * If an earlier bind has set the id on temp_result, only the picture list is refreshed and the
     * work is stored as it is, with the other fields as of that last bind; otherwise save() binds
     * every field first. In init the id is always set, but temp_result gets it only from bindData.
     */
    private void saveWorkPic() {
        isSavePic = true;
        if (temp_result != null && temp_result.getId() != null) {
            temp_result.setPics(view_photos.getPics());
            unfinishWorkDetailPresenter.saveWorkToLocal(temp_result);
        } else {
            save();
        }
    }

    private void uploadData() {
        // Binds again so that the submitted work reflects the form after the file upload,
        // including the pictures' updated upload state.
        WorkResult result = bindData();
        unfinishWorkDetailPresenter.uploadWork(this, result, false);
    }

    @Override
    public void loadWorkResultFormLocalSuccess(WorkResult workResult) {
        // A null result from the local store is treated the same as finding nothing, and shows the
        // blank form.
        if (workResult != null) {
            initWithWorkResult(workResult);
        } else {
            initNewWork();
        }
    }

    @Override
    public void loadWorkResultFormLocalFindNothing() {
        initNewWork();
    }

    @Override
    public void saveWorkToLocalSuccess() {

        showToast("数据已保存");
        // Finishes only when the save came from the exit dialog; the plain save button and the
        // photo save keep the screen open.
        if (saveAndExit)
            finish();
    }

    @Override
    public void saveWorkToLocalFailed() {
        showToast("数据保存失败");
    }


    @Override
    public void onPrevUploadWork() {
        showSpinnerDialog("提交工作中,请稍候");
    }

    @Override
    public void onUploadWorkSuccess() {
        dismissSpinnerDialog();
        showToast("提交成功");
        // Uploaded local files are removed only here, after the whole work is accepted; the commit
        // is counted and the screen closes.
        FileUtil.deleteFiles(mNeedDeleteFile);
        CtsiStatistics.workCommit(this, true);
        finish();
    }

    @Override
    public void onUploadWorkFailed(String message) {
        // On failure the screen stays open, and the kept files and pictures allow another submit
        // attempt.
        dismissSpinnerDialog();
        showToast(message);
    }

    /**================================================= override ====================================================*/

    @Override
    public void doLocation() {
        // Location permission was granted, so the location view fetches a position.
        location();
    }

    @Override
    public void doTakePicture() {
        // A granted camera request leads to a further request for SD-card access, and the photo is
        // taken only in doRWSDcard.
        requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
    }

    @Override
    public void doRWSDcard() {
        // The last step of the permission chain opens the camera, and its result comes back
        // through onActivityResult.
        takePhoto();
    }

}
