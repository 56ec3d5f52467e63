/*
 * Drives the screen for filling in and handing in one unfinished collection task: free text,
 * photos, a location fix and the per-item contents of an optional template. Back saves the current
 * input to local storage through UnFinishTasksPresenter and closes the screen. Submit first checks
 * location and, when the task asks for it, face verification. It then validates every template
 * item and uploads pending files through a dialog, and only after the uploads finish sends the
 * task result. Results come back through the presenter's view callbacks. Every save, autosave and
 * submit reads the views through bindData, which refills one shared TaskResult.
 */
package com.vallalor.android.mts.client.biz.collectiontask.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.FaceRecognizeResult;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.task.presenter.UnFinishTasksPresenter;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.ui.rxbus.SaveWorkAndTaskTemplateRxBus;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.facerecognition.Activity_FaceVerify;
import com.vallalor.android.mts.client.common.facerecognition.Candidates;
import com.vallalor.android.mts.client.common.facerecognition.FaceVerifyLog;
import com.vallalor.android.mts.client.common.facerecognition.FaceVerifyResult;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.logs.Logger;
import com.vallalor.mdm.device.data.connection.NetworkUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 未完成采集任务详情
 */
public class Activity_UnFinishedCollectionTask_Detail extends SimpleActivity implements UnFinishTasksPresenter.UnFinishTaskDetailView {

    /**
     * Extra key for the parcelable TaskInfo; the template travels separately as JSON under
     * "INTENT_TEMPLATE".
     */
    private static final String INTENT_TASK = "task";
    /**
     * Has the same value, 100, as REQUESTCODE_FACE_RECOGNIZE, so onActivityResult tells them apart
     * only by resultCode: RESULT_OK (-1) takes the template branch, and 1, 2 and 3 reach the face
     * branch.
     */
    private static final int REQUESTCODE_TEMPLATE = 100;
    /**
     * Set as the activity result after a successful submit, and never on a plain save-and-exit.
     */
    public static final int RESULTCODE_SUBMITED = 101;
    Button btn_submit;
    private static final int REQUESTCODE_FACE_RECOGNIZE = 100;

    ImageView img_add_photo;
    EditText view_content;
    Layout_Common_Location view_location;
    TextView txv_location;
    TextView txv_name;
    Layout_Common_Photos view_photos;

    /**
     * Comes from the saved instance state when there is one, otherwise from the launching intent.
     */
    private TaskInfo taskInfo;
    /**
     * Template item contents keyed by item id, the key submit uses for lookups; it may stay null
     * when nothing has been mapped yet.
     */
    private ArrayMap<String, ItemContent> itemContents;
    private Template template;
    /**
     * Statistics type worked out in onSubmitTaskResultSuccess: 3 for a face-verified submit, 1
     * without a relative reference, 2 otherwise.
     */
    private int taskType = 1;

    /**
     * Decides where the camera permission grant leads in doTakePicture: true opens face
     * verification, false goes on to the storage permission and a photo.
     */
    private boolean isNeedFaceRecognize = false;
    /**
     * Reset at the start of each upload round and set by the first file that succeeds; a failed or
     * cancelled round saves locally only when it is true.
     */
    private boolean isUploadFileSuccess = false;

    // 人脸识别结果
    private int faceVerifyResult;
    /**
     * Result code from face verification that goes to the retry dialog after a log entry, instead
     * of scoring a candidate.
     */
    private static final int FACE_VERIFY_ERROR_ALIVE = 207;
    /**
     * Minimum candidate score: a score of 70 counts as verified, 69 does not.
     */
    private static final int FACE_VERIFY_SCORE = 70;
    private static final int FACE_VERIFY_SUCCESS = 0;

    /**
     * Files handed back by the upload dialog; they are deleted only after the task result is
     * submitted successfully.
     */
    private ArrayList<File> mNeedDeleteFile = new ArrayList<>();

    /**
     * The template is optional; when it is null, template stays null, takePhoto uses a default
     * name and submit skips item validation.
     */
    public static void start(Activity activity, Template template, TaskInfo task, int requestCode) {
        Intent intent = new Intent(activity, Activity_UnFinishedCollectionTask_Detail.class);
        if (template != null) {
            intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
        }
        intent.putExtra(INTENT_TASK, task);
        activity.startActivityForResult(intent, requestCode);
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the flag first makes the camera permission grant lead to a normal photo
            // rather than face verification.
            if (v == img_add_photo) {
                isNeedFaceRecognize = false;
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            } else if (v == txv_location) {
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            } else if (v == btn_submit) {
                submit();
            }
        }
    };
    UnFinishTasksPresenter unFinishTaskDetailPresenter;

    /**
     * Shows either the add-photo button or the photo grid, depending on whether any pictures
     * remain.
     */
    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {

        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            if (pics.size() == 0) {
                view.setVisibility(View.GONE);
                img_add_photo.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                img_add_photo.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Shows the location view once it has data, otherwise the tappable text that starts a fix.
     */
    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {

        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            if (hasData) {
                view_location.setVisibility(View.VISIBLE);
                txv_location.setVisibility(View.GONE);
            } else {
                view_location.setVisibility(View.GONE);
                txv_location.setVisibility(View.VISIBLE);
            }
        }
    };
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            save();
        }
    };
    /**
     * One instance reused by every bindData call, so each save, autosave or submit overwrites the
     * same object.
     */
    private TaskResult temp_result = new TaskResult();
    /**
     * Cleared and refilled by bindData on each call and then handed to temp_result, so earlier
     * results share this list.
     */
    private ArrayList<ItemContent> temp_content = new ArrayList<>();
    private ArrayList<ItemRepeatedContent> temp_repeatedContent = new ArrayList<>();
    /**
     * Read by the save callbacks to decide whether the screen closes after the save.
     */
    boolean saveAndExit = false;
    /**
     * The submit button goes through the location and face checks in submitFaceVerify before
     * submit itself runs.
     */
    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            submitFaceVerify();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("任务办理");
        setOnBackButtonClickListener(onBackClickListener);
        setContentView(R.layout.activity_collection_task_unfinish_detail);
        // The presenter must exist before init, because init may start the local load at once.
        unFinishTaskDetailPresenter = new UnFinishTasksPresenter(this, this);
        init(savedInstanceState);

    }

    private void init(Bundle savedInstanceState) {
        txv_name = (TextView) findViewById(R.id.txv_name);
        view_content = (EditText) findViewById(R.id.view_content);

        initPhotoViews();
        initLocationViews();
        initSaveViews();

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(onSubmitClickListener);

        // Restoring taskInfo from the bundle lets a recreated activity keep the task even if the
        // intent were to differ.
        if (savedInstanceState != null) {
            taskInfo = savedInstanceState.getParcelable("taskInfo");
        } else {
            taskInfo = getIntent().getParcelableExtra(INTENT_TASK);
        }

        // The template is always read from the intent, since onSaveInstanceState does not store
        // it.
        String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
        if (!TextUtils.isEmpty(json_template)) {
            template = G.fromJson(json_template, new TypeToken<Template>() {
            });
        }

        // After recreation, the result saved under TASKRESULT_SAVE wins over local storage, so
        // photos and location taken since the last save are kept.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(TASKRESULT_SAVE))) {
            TaskResult taskResult = G.fromJson(savedInstanceState.getString(TASKRESULT_SAVE), new TypeToken<TaskResult>() {
            });
            initWithTaskResult(taskResult);
        } else {
            // Resets the views to empty first; the stored result arrives later through
            // onLoadTaskResultFromLocalSuccess or onLoadTaskResultFromLocalFailed.
            initNewWork();
            loadLocalData();
        }

    }


    /**
     * Empty photos and an all-zero location are the state that submitFaceVerify treats as no
     * location fix (latitude below 1).
     */
    private void initNewWork() {
        view_photos.setDatas(null, true);
        view_location.setData(0, 0, 0, 0, null, true);
    }

    private void loadLocalData() {
        // Asynchronous; no view is filled here.
        unFinishTaskDetailPresenter.loadTaskResultFromLocal(taskInfo.getId());
    }


    /**
     * 上传文件失败时
     */
    private void dealUploadFileFailureForNetWork() {
        // Keeps whatever this upload round achieved by saving locally without closing the screen,
        // but only when at least one file went up.
        if (isUploadFileSuccess) {
            save();
            Logger.d("自动保存了");
        }
    }


    //================================图片 ===========================================

    private void initPhotoViews() {
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        img_add_photo = (ImageView) findViewById(R.id.img_add_photo);
        ViewUtils.clicks(img_add_photo, onViewClickListener);
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Passes the template title to the photo view, or a fixed default name when no template
        // was given.
        view_photos.takePhoto(template == null ? "通用模版" : template.getTitle());
    }

    //    =========================================位置====================================
    private void initLocationViews() {
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);
        txv_location = (TextView) findViewById(R.id.txv_location);
        view_location.setListener(onLocationDataChangedListener);
        ViewUtils.clicks(txv_location, onViewClickListener);
    }

    //============================各种控件================================
    private void initSaveViews() {
    }

//    ========================定位===========================================


    private void location() {
        view_location.location();
    }

    @Override
    public void onLoadTaskResultFromLocalSuccess(TaskResult result) {
        initWithTaskResult(result);
    }


    @Override
    public void onLoadTaskResultFromLocalFailed(String message) {
        showToast(message);
        finish();
    }

    private void initWithTaskResult(TaskResult result) {
        // Text, photos and location are refilled only for a non-null result; template contents are
        // mapped last.
        txv_name.setText(taskInfo.getName());
        if (result != null) {
            view_content.setText(result.getContent());
            view_photos.setDatas(result.getPics(), true);
            view_location.setData(result.getRlatitude(), result.getRlongitude(), result.getAccuracy(), result.getIsOffsetted(), result.getActualLocdesc(), true);
            initTemplateData(result, template);
        }
    }


    private void initTemplateData(TaskResult taskResult, Template template) {
        // Merges the stored contents and repeated contents into the current itemContents for the
        // template, which may be null.
        itemContents = ItemContentUtils.getMapedItemContents(template, taskResult.getContents(), taskResult.getRepeatedContents(), itemContents);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are handed to the photo view, whatever their resultCode.
        if (requestCode == Layout_Common_Photos.requestCode) {
            view_photos.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUESTCODE_TEMPLATE && resultCode == RESULT_OK) {
            // An empty or missing mapped result clears itemContents to null.
            String json_mapResult = data.getStringExtra("INTENT_MAPPED_RESULT");
            ArrayMap<String, ItemContent> result = null;
            if (!TextUtils.isEmpty(json_mapResult)) {
                result = G.fromJson(json_mapResult, new TypeToken<ArrayMap<String, ItemContent>>() {
                });
            }
            setMappedItemContent(result);
        } else if (requestCode == REQUESTCODE_FACE_RECOGNIZE) {
            // Face verification result codes: 1 carries a FaceVerifyResult to score, 2 offers a
            // retry, 3 means the user has no registered face.
            if (1 == resultCode) {
                onFaceVerifySuccessResult(data);
            } else if (2 == resultCode) {
                getDialogManager().showFullDialog("提示", "核实身份失败，请重新身份验证！", "重新验证", "取消", null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startToActivityFaceVerify();
                    }
                }, null, null);
            } else if (3 == resultCode) {
                getDialogManager().showErrorAlertDialog("提示", "该用户未注册人脸识别，请您使用“采集工具”采集注册！");
            }
        }

    }

    /**
     * A null result does nothing. For code 0 the first candidate's score decides: 85 sets
     * faceVerifyResult to 1 and submits, 60 sets it to 0 and shows the retry dialog. Any exception
     * while reading the candidate, such as an empty list, also counts as 0.
     */
    private void onFaceVerifySuccessResult(Intent data) {
        FaceVerifyResult result = data.getParcelableExtra("result");
        if (null != result) {
            if (result.getCode() == FACE_VERIFY_SUCCESS) {
                try {
                    Candidates findResult = result.getCandidates().get(0);
                    faceVerifyResult = findResult.getScore() >= FACE_VERIFY_SCORE ? 1 : 0;
                } catch (Exception ex) {
                    FaceVerifyLog.log().write("返回数据错误 FaceVerifyResult：" + ex);
                    faceVerifyResult = 0;
                }
                if (faceVerifyResult == 1) {
                    FaceVerifyLog.log().write("人脸识别成功提交 :" + "faceVerifyResult = " + faceVerifyResult + "\n\n\n\n");
                    submit();
                } else {
                    retryVerificationFaceRecognize();
                }
            } else if (result.getCode() == FACE_VERIFY_ERROR_ALIVE) {
                FaceVerifyLog.log().write("非法操作：使用照片或者视频进行识别，本次操作已记录!(暂时没解决，等更新优化)");
                retryVerificationFaceRecognize();
            } else {
                retryVerificationFaceRecognize();
            }
        }
    }

    /**
     * Offers three choices: submit anyway with faceVerifyResult 0, which is stored in the result,
     * verify again, or cancel and do nothing.
     */
    private void retryVerificationFaceRecognize() {
        getDialogManager().showFullDialog("提示", "核实身份失败，确定要提交任务？", "继续提交", "重新验证", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        faceVerifyResult = 0;
                        FaceVerifyLog.log().write("人脸识别失败提交 :" + "faceVerifyResult = " + faceVerifyResult + "\n\n\n\n");
                        submit();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startToActivityFaceVerify();
                    }
                }, null);
    }


    private void setMappedItemContent(ArrayMap<String, ItemContent> result) {
        // Replaces rather than merges, so a null map drops all item contents from the next
        // bindData.
        itemContents = result;
    }

    //================================    处理保存相关 ===========================================

    private void save() {
        // Clears the exit flag so the save callbacks keep the screen open.
        saveAndExit = false;
        TaskResult taskResult = bindData();
        unFinishTaskDetailPresenter.saveTaskResultToLocal(taskResult);
    }

    @Override
    public void onSaveTaskResultToLocalSuccess(TaskResult result) {
        showToast("数据已保存");
        if (saveAndExit) {
            finish();
        }
    }

    @Override
    public void onSaveTaskResultToLocalFailed(String message) {
        if (saveAndExit) {
            finish();
        } else {
            showToast(message);
        }
    }

    /**
     * Sets the flag before saving so onSaveTaskResultToLocalSuccess or
     * onSaveTaskResultToLocalFailed finishes the activity.
     */
    private void saveAndExit() {
        saveAndExit = true;
        TaskResult taskResult = bindData();

        unFinishTaskDetailPresenter.saveTaskResultToLocal(taskResult);
    }

    /**
     * 绑定数据
     */
    private TaskResult bindData() {
        temp_result.setId(taskInfo.getId());
        temp_result.setContent(view_content.getText().toString());
        temp_result.setPics(view_photos.getPics());
        temp_result.setRlatitude(view_location.getLat());
        temp_result.setRlongitude(view_location.getLon());
        temp_result.setAccuracy(view_location.getAccuracy());
        temp_result.setIsOffsetted(view_location.getIsOffseted());
        temp_result.setActualLocdesc(view_location.getLocationDesc());

        // 人脸识别数据
        temp_result.setFaceRecognize(taskInfo.getFaceRecognize());
        FaceRecognizeResult faceRecognizeResult = new FaceRecognizeResult();
        faceRecognizeResult.setResult(faceVerifyResult);
        temp_result.setFaceRecognizeResult(faceRecognizeResult);

        // Clearing is needed because the same lists are reused on every call; without it, items
        // would pile up across saves.
        temp_content.clear();
        temp_repeatedContent.clear();
        if (itemContents != null) {
            for (ItemContent content : itemContents.values()) {
                if (content.getType() == 4 || content.getType() == 24) {
                    ItemContentExtra extra = content.getExtra();

                    if (extra != null) {
                        for (ArrayMap<String, ItemRepeatedContent> repeatedContentArrayMap : extra.getRepeatedContents().values()) {
                            for (ItemRepeatedContent itemRepeatedContent : repeatedContentArrayMap.values()) {
                                if (itemRepeatedContent.getType() != 24)
                                    temp_repeatedContent.add(itemRepeatedContent);
                            }
                        }
                    }
                } else {
                    temp_content.add(content);
                }
            }
        }

        temp_result.setContents(temp_content);
        temp_result.setRepeatedContents(temp_repeatedContent);


        return temp_result;
    }

    //================================    处理提交相关 ===========================================


    /**
     * 人脸识别
     */
    private void submitFaceVerify() {
        // A location-required task whose latitude is still below 1, as after initNewWork, cannot
        // be submitted.
        if (taskInfo.getLocationFlag() == 1 && (view_location.getLat() < 1)) {
            getDialogManager().showErrorAlertDialog("提示", "请在提交任务前进行定位");
            return;
        }

        // Face-verified tasks need an active network. They set isNeedFaceRecognize and ask for the
        // camera permission, which leads through doTakePicture to the face verification screen,
        // and from there to submit.
        if (taskInfo != null && taskInfo.getFaceRecognize() == 1) {
            // 判断网络信号环境
            if (!NetworkUtils.isNetworkActive(this)) {
                getDialogManager().showErrorAlertDialog("提示", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试!");
            } else {
                isNeedFaceRecognize = true;
                // 动态申请权限
                this.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            }
            return;
        }
        // Tasks without face verification only need a confirmation before submit.
        getDialogManager().showYesNoDialog("提示", "确定要提交数据?",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                }, null);
    }

    private void startToActivityFaceVerify() {
        Intent intent = new Intent(this, Activity_FaceVerify.class);
        this.startActivityForResult(intent, REQUESTCODE_FACE_RECOGNIZE);
    }

    /**
     * 提交
     */
    private void submit() {
        if (template != null) {
            TemplateItem item;
            for (int i = 0; i < template.getItems().size(); i++) {
                item = template.getItems().get(i);
                ItemContent content = null;
                if (itemContents != null) {
                    if (item.getType() != 24) {
                        content = itemContents.get(item.getId());
                    }
                }


                if (!isValidate(item, content)) return;


            }
        }

        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<CtcFileUploadItem>();
        needToUploadFiles.addAll(ItemContentUtils.findReadytoUploadFiles(template, itemContents));

        ArrayList<TaskPic> pics = view_photos.getPics();
        for (TaskPic pic : pics) {
            if (!pic.isUploaded()) {
                needToUploadFiles.add(pic);
            }
        }

        if (needToUploadFiles.size() > 20) {
            getDialogManager().showErrorAlertDialog("提示", "图片和附件的总数量请不要超过20");
        } else if (needToUploadFiles.size() == 0) {
            getDialogManager().showErrorAlertDialog("提示", "请至少上传一张照片");
        } else {
            uploadFiles(needToUploadFiles);
        }
    }

    /**
     * Two checks: a required item other than type 24 must have non-empty content, and any content
     * present must hold an effective value; the failure message names the item.
     */
    private boolean isValidate(TemplateItem item, ItemContent content) {
        if (item.getRequired() == 1 && item.getType() != 24 && (content == null || content.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            sb.append("请您完善").append("'").append(item.getName()).append("'");
            error(sb.toString());
            return false;
        }
        if (content != null && !content.isEffectiveValue()) {
            StringBuilder sb = new StringBuilder();
            sb.append("请您重新填写").append("'").append(item.getName()).append("'");
            error(sb.toString());
            return false;
        }
        return true;
    }

    private void error(String message) {
        getDialogManager().showErrorAlertDialog("提示", message);
    }


    private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
        // Reset so that only successes in this round count toward the save-on-failure rule.
        isUploadFileSuccess = false;
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候", files, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    /**
     * onSuccess marks progress, onAllFileUploadFinish queues files for deletion, onAllFinished
     * triggers the actual submit, and failure or cancel fall back to a local save.
     */
    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnWorkTaskUploadListener() {

        @Override
        public void onAllFileUploadFinish(List<File> files) {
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
            uploadData();
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
            dealUploadFileFailureForNetWork();
        }
    };

    private void uploadData() {
        // Binds the views again after the upload, so the submitted result reflects the pictures'
        // state after uploading.
        TaskResult result = bindData();
        unFinishTaskDetailPresenter.submitTaskResult(result);
    }

    @Override
    public void onPrevSubmitTaskResult() {
        // The spinner shown here is dismissed in both the success and the failure callback.
        showSpinnerDialog("提交中,请稍候..");
    }

    @Override
    public void onSubmitTaskResultSuccess() {
        // Temporary files are removed only now; a failed submit keeps them for a retry.
        dismissSpinnerDialog();
        FileUtil.deleteFiles(mNeedDeleteFile);
        showToast("提交成功");
        setResult(RESULTCODE_SUBMITED);

        if (isNeedFaceRecognize) {
            taskType = 3;
        } else if (taskInfo == null || taskInfo.getRelativeReference() == null) {
            taskType = 1;
        } else {
            taskType = 2;
        }

        // 环卫版本统计类型固定为3
        CtsiStatistics.taskCommit(this, VersionUtil.isSanitationVersion(this) ? 3 : taskType);
        finish();
    }

    @Override
    public void onSubmitTaskResultFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveAndExit();
        }
    };

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    private static final String TASKRESULT_SAVE = "TASKRESULT_SAVE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(TASKRESULT_SAVE, G.toJson(bindData()));
            outState.putParcelable("taskInfo", taskInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any location request in progress before the activity goes away.
        if (view_location != null) {
            view_location.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected BaseBusAction createRxBus() {
        return SaveWorkAndTaskTemplateRxBus.listen(new BaseBusCallback<String>() {

            @Override
            public void callback(String json_Template) {
                autoSaveTaskResultToLocal(json_Template);
            }
        });
    }


    /**
     * 完成项目操作回调
     */
    private void onTemplateDetailResult(String json_Template) {
        ArrayMap<String, ItemContent> result = null;
        if (!TextUtils.isEmpty(json_Template)) {
            result = G.fromJson(json_Template, new TypeToken<ArrayMap<String, ItemContent>>() {
            });
        }

        setMappedItemContent(result);

    }

    /**
     * 自动保存任务结果到本地，
     * 不提示！
     */
    private void autoSaveTaskResultToLocal(String result) {
        onTemplateDetailResult(result);
        TaskResult taskResult = bindData();
        unFinishTaskDetailPresenter.autoSaveTaskResultToLocal(taskResult);
    }

    //====================================== 权限申请回调 =======================================

    @Override
    public void doRWSDcard() {
        takePhoto();
    }

    @Override
    public void doTakePicture() {
        if (isNeedFaceRecognize) {
            startToActivityFaceVerify();
        } else {
            this.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
        }
    }

    @Override
    public void doLocation() {
        location();
    }
}
