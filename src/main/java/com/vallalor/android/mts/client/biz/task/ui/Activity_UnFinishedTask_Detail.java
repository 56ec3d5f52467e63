/*
 * An Android screen for working on one unfinished task. It restores a draft result, either from
 * saved instance state or from the presenter's local store, and lets the user attach photos, a
 * location, text and template item contents. The user can save the draft locally or submit it.
 * bindData copies the views into one reused TaskResult, and that object feeds local save,
 * bus-driven auto-save, instance-state saving and submission. Submission passes location and
 * optional face-verification gates, template validation, a 20-file limit and an optional upload
 * dialog before the presenter sends the result; presenter callbacks then close the screen or show
 * errors.
 */
package com.vallalor.android.mts.client.biz.task.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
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
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Tag;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.ui.rxbus.SaveWorkAndTaskTemplateRxBus;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.facerecognition.Activity_FaceVerify;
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
 * Implements the presenter's view interface, so the presenter reports load, save and submit
 * outcomes back through the on* callbacks below.
 */
public class Activity_UnFinishedTask_Detail extends SimpleActivity implements UnFinishTasksPresenter.UnFinishTaskDetailView {

    /**
     * Used for both the template detail screen and the face verification screen, so
     * onActivityResult tells them apart by result code: RESULT_OK is a template result, and 1, 2
     * or 3 is a face verification result.
     */
    private static final int REQUESTCODE_TEMPLATE  = 100;
    /**
     * Set as the activity result after a successful submit so the caller started through start()
     * can tell the task was submitted.
     */
    public static final int RESULTCODE_SUBMITED = 101;

    private static final String INTENT_TASK = "task";
    /**
     * Stays null when no template JSON was passed; null hides the template entry, uses the
     * general-template label for photos and skips item validation in submit.
     */
    private Template template;

    TextView txv_name;

    UnFinishTasksPresenter unFinishTaskDetailPresenter;
    //-----------------------------拍照和选照片-----------------------------------
    Layout_Common_Photos view_photos;
    ImageView img_toolbar_photo;
    //-----------------------------定位-----------------------------------
    Layout_Common_Location view_location;
    View img_toolbar_location;
    //-----------------------------内容-----------------------------------
    Layout_Common_Text view_content;
    //-----------------------------标签-----------------------------------
    Layout_Common_Tag view_tags;
    //-----------------------------模板-----------------------------------

    View layout_template;
    //----------------------------底部按钮区-----------------------------
    View layout_toolbar_save;
    /**
     * Template item contents keyed by template item id, since submit looks them up with
     * templateItem.getId(). The whole map is replaced by template screen results and bus events,
     * and it may be null.
     */
    private ArrayMap<String,ItemContent> itemContents;

    private TaskInfo taskInfo;
    /**
     * The template travels as JSON under "INTENT_TEMPLATE" and is left out when null, so
     * initTemplate keeps template null; the task travels as a Parcelable under INTENT_TASK.
     */
    public static void start(Activity activity, Template template, TaskInfo task, int requestCode){
        Intent intent = new Intent(activity, Activity_UnFinishedTask_Detail.class);
        if (template !=null){
            intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
        }
        intent.putExtra(INTENT_TASK, task);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("任务办理");
        setRightButton("提交", onSubmitClickListener);
        // The toolbar back button and onBackPressed both call saveAndExit, so leaving always tries
        // to save the draft first.
        setOnBackButtonClickListener(onBackClickListener); //点击返回键，保存并退出
        setContentView(R.layout.activity_task_unfinish_detail, R.layout.layout_buttons_task_unfinish);
        // Created before init because init may call loadLocalData, which needs the presenter.
        unFinishTaskDetailPresenter=new UnFinishTasksPresenter(this,this);
        init(savedInstanceState);
    }

    /**
     * Views are looked up first because initTemplate and initWithTaskResult write into them;
     * taskInfo is resolved before loadLocalData, which reads its id.
     */
    private void init(Bundle savedInstanceState){
        txv_name = (TextView)findViewById(R.id.txv_name);
        layout_template =   findViewById(R.id.layout_template);
        view_tags = (Layout_Common_Tag)findViewById(R.id.view_tags);
        view_content = (Layout_Common_Text)findViewById(R.id.view_content);
        initPhotoViews();
        initLocationViews();
        initSaveViews();

        // After recreation the saved taskInfo is used instead of the launch intent's copy.
        if (savedInstanceState!=null){
            taskInfo = savedInstanceState.getParcelable("taskInfo");
        } else {
            taskInfo = getIntent().getParcelableExtra(INTENT_TASK);
        }
        initTemplate();
        // A saved draft JSON rebuilds the views directly without the local store; if parsing
        // yields null, the views are left unfilled. Otherwise the presenter loads the draft and
        // answers through onLoadTaskResultFromLocalSuccess or Failed.
        if(savedInstanceState!=null&&!TextUtils.isEmpty(savedInstanceState.getString("TASKRESULT_SAVE"))){
            TaskResult result = G.fromJson(savedInstanceState.getString("TASKRESULT_SAVE"),new TypeToken<TaskResult>() {});
            if (result != null) {
                initWithTaskResult(result);
            }
        } else {
            loadLocalData();
        }

    }

    private void loadLocalData() {
        unFinishTaskDetailPresenter.loadTaskResultFromLocal(taskInfo.getId());
    }

    private void initTemplate() {
        // The template is always read from the launch intent, even after recreation, because it is
        // not put into saved state.
        String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
        if (!TextUtils.isEmpty(json_template)) {
            template = G.fromJson(json_template, Template.class);
        }
        view_photos.setTemplateName(template == null ? "通用模版" : template.getTitle());
        if (template == null){
            layout_template.setVisibility(View.GONE);
        } else {
            layout_template .setVisibility(View.VISIBLE);
            ViewUtils.clicks(layout_template, onViewClickListener);
        }
    }

    private boolean isUploadFileSuccess=false;

    /**
     * 网络断开时 处理规则
     * 在文件上传失败或取消时触发此方法，
     *
     * 已有文件上传成功时自动保存
     */
    private void dealUploadFileFailureForNetWork() {
        // Saves the draft only when at least one file succeeded in the current upload run; if none
        // succeeded, a failure or cancel saves nothing.
        if (isUploadFileSuccess){
            save();
            Logger.d("自动保存了");
        }
    }

    private void  initPhotoViews(){
        view_photos = (Layout_Common_Photos)findViewById(R.id.view_photos);
        img_toolbar_photo = (ImageView)findViewById(R.id.img_toolbar_photo);
        ViewUtils.clicks(img_toolbar_photo, onViewClickListener);
        // The photo view reports list changes so the photo area and toolbar button can be shown,
        // hidden or disabled.
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }

    private void takePhoto(){
        view_photos.takePhoto(template == null ? "通用模版" : template.getTitle());
    }

    private void  initLocationViews(){
        view_location = (Layout_Common_Location)findViewById(R.id.view_location);
        img_toolbar_location = findViewById(R.id.img_toolbar_location);
        // The location view reports whether it holds data, which decides its visibility.
        view_location.setListener(onLocationDataChangedListener);
        ViewUtils.clicks(img_toolbar_location, onViewClickListener);
    }

    private void location(){
        view_location.location();
    }

    private void  initSaveViews(){
        layout_toolbar_save = findViewById(R.id.layout_toolbar_save);
        ViewUtils.clicks(layout_toolbar_save, onSaveClickListener);
    }

    @Override
    public void onLoadTaskResultFromLocalSuccess(TaskResult result) {
        initWithTaskResult(result);
    }

    @Override
    public void onLoadTaskResultFromLocalFailed(String message) {
        // A failed load shows the message and closes the screen instead of showing an empty form.
        showToast(message);
        finish();
    }

    /**
     * A null result shows empty text, no photos and a zero location, and leaves itemContents
     * unchanged; a non-null result also rebuilds itemContents from the saved contents.
     */
    private void initWithTaskResult(TaskResult result){
        txv_name.setText(taskInfo.getName());
        if (result != null) {
            view_content.setData("完成情况", result.getContent(), true, true, 300, true);
            view_photos.setDatas(result.getPics(), true);
            view_location.setData(result.getRlatitude(), result.getRlongitude(), result.getAccuracy(), result.getIsOffsetted(), result.getActualLocdesc(), true);
            initTemplateData(result, template);
        } else {
            view_content.setData("完成情况","", true, true, 300, true);
            view_photos.setDatas(null, true);
            view_location.setData(0.0,0.0,0,0,null,true);
        }
    }

    private void initTemplateData(TaskResult taskResult, Template template){
        // The current itemContents is passed in and the returned map replaces it.
        itemContents = ItemContentUtils.getMapedItemContents(template,
                taskResult.getContents(),
                taskResult.getRepeatedContents(),
                itemContents);
    }

    private void showTemplate(){
        // Opens the template editor with the current contents; its result comes back under
        // REQUESTCODE_TEMPLATE with RESULT_OK and the mapped JSON under "INTENT_MAPPED_RESULT".
        Activity_TemplateDetail.startActivity(this, template, itemContents, true, "", REQUESTCODE_TEMPLATE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picker and camera results are handed straight to the photo view.
        if (requestCode == Layout_Common_Photos.requestCode) {
            view_photos.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUESTCODE_TEMPLATE && resultCode == RESULT_OK){
            String json_mapResult = data.getStringExtra("INTENT_MAPPED_RESULT");
            ArrayMap<String, ItemContent> result = null;
            if (!TextUtils.isEmpty(json_mapResult)) {
                result = G.fromJson(json_mapResult, new TypeToken<ArrayMap<String, ItemContent>>(){});
            }
            setMappedItemContent(result);
        } else if (requestCode == REQUESTCODE_TEMPLATE) {
            //人脸新增回调
            if (1 == resultCode) {
                //人脸识别成功
                onFaceVerifySuccessResult(data);
            } else if (2 == resultCode) {
                //验证不通过，重新识别
                DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startToActivityFaceVerify();
                    }
                };
                // Result code 2 offers another verification; the cancel button has no listener and
                // only closes the dialog.
                getDialogManager().showFullDialog("提示", "核实身份失败，请重新身份验证！", "重新验证", "取消", null, confirmClick, null,null);
            } else if (3 == resultCode) {
                //用户未注册人脸识别，请使用采集工具采集注册
                getDialogManager().showErrorAlertDialog("提示", "该用户未注册人脸识别，请您使用“采集工具”采集注册！");
            }
        }
    }

    /**
     * 1 when the first candidate's score reaches FACE_VERIFY_SCORE, otherwise 0. bindData writes
     * it into the FaceRecognizeResult, so it is 0 until a passing verification.
     */
    private int faceVerifyResult;
    private static final int FACE_VERIFY_SUCCESS = 0;
    private static final int FACE_VERIFY_ERROR_ALIVE = 207;
    /**
     * Threshold for the first candidate: a score of 72 gives 1, and a score of 69 gives 0 and
     * leads to the retry dialog.
     */
    private static final int FACE_VERIFY_SCORE = 70;

    /***
     * 成功识别回返回
     *
     * @param data
     */
    private void onFaceVerifySuccessResult(Intent data) {
        FaceVerifyResult result = data.getParcelableExtra("result");
        if (result != null) {
            if (result.getCode() == FACE_VERIFY_SUCCESS) {
                //faceRecognize人脸识别结果，1成功，0失败
                //人脸识别成功标志
                try{
                    // Only the first candidate counts; an empty or missing candidate list throws,
                    // and the catch treats that as a failure.
                    faceVerifyResult = (result.getCandidates().get(0).getScore() >= FACE_VERIFY_SCORE) ? 1 : 0;
                } catch(Exception ex){
                    faceVerifyResult = 0;
                    FaceVerifyLog.log().write("返回数据错误 FaceVerifyResult："+ ex);
                }
                if (faceVerifyResult == 1) {
                    FaceVerifyLog.log().write("人脸识别成功提交 :faceVerifyResult = "+ faceVerifyResult + "\n\n\n\n");
                    submit();
                }else{
                    retryVerificationFaceRecognize();
                }
            }else if (result.getCode() == FACE_VERIFY_ERROR_ALIVE) {
                FaceVerifyLog.log().write("非法操作：使用照片或者视频进行识别，本次操作已记录!(暂时没解决，等更新优化)");
                retryVerificationFaceRecognize();
            }else{

                retryVerificationFaceRecognize();
            }
        }
    }

    /**
     * The dialog lets the user submit anyway with the result forced to 0, restart face
     * verification, or dismiss without action.
     */
    private void retryVerificationFaceRecognize(){
        //1.继续提交 2.重新验证 3.取消
        DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset before submit so bindData records a failed verification even if an earlier
                // value was 1.
                faceVerifyResult = 0;
                FaceVerifyLog.log().write("人脸识别失败提交 :faceVerifyResult = "+ faceVerifyResult + "\n\n\n\n");
                submit();
            }
        };

        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startToActivityFaceVerify();
            }
        };

        getDialogManager().showFullDialog("提示", "核实身份失败，确定要提交任务？", "继续提交", "重新验证", "取消", confirmClick, cancelClick, null);

    }

    private void setMappedItemContent(ArrayMap<String, ItemContent> result) {
        itemContents = result;
    }
    //-----------------------------save-----------------------------------
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };

    /**
     * Clears saveAndExit so the success callback keeps the screen open.
     */
    private void save(){
        saveAndExit = false;
        TaskResult taskResult = bindData();
        unFinishTaskDetailPresenter.saveTaskResultToLocal(taskResult);
    }

    @Override
    public void onSaveTaskResultToLocalSuccess(TaskResult result) {
        showToast("数据已保存");
        // The screen closes only when the save came from saveAndExit.
        if (saveAndExit){
            finish();
        }
    }

    @Override
    public void onSaveTaskResultToLocalFailed(String message) {
        // While exiting, a failed save still closes the screen and drops the message; otherwise
        // the message is shown and the user stays.
        if (saveAndExit){
            finish();
        } else {
            showToast(message);
        }
    }
    //-----------------------------save-----------------------------------
    private TaskResult temp_result = new TaskResult();
    private ArrayList<ItemContent> temp_content =new ArrayList<>();
    private ArrayList<ItemRepeatedContent> temp_repeatedContent = new ArrayList<>();
    /**
     * Read by the save callbacks to decide whether to finish; it must be set before the presenter
     * is called.
     */
    boolean saveAndExit = false;
    private void saveAndExit(){
        saveAndExit = true;
        TaskResult taskResult = bindData();
        unFinishTaskDetailPresenter.saveTaskResultToLocal(taskResult);
    }


    /**
     * Copies text, photos, location and the face result into temp_result. Template contents of
     * type 4 or 24 are flattened into their repeated child entries, skipping children of type 24;
     * all other contents go to the plain list. Example: a text item plus a type 4 item with 2
     * groups of 3 children gives 1 content and 6 repeated contents. A type 4 or 24 item with a
     * null extra adds nothing.
     */
    private TaskResult bindData() {
        temp_result.setId(taskInfo.getId());
        temp_result.setContent(view_content.getText());
        temp_result.setPics(view_photos.getPics());
        temp_result.setRlatitude(view_location.getLat());
        temp_result.setRlongitude(view_location.getLon());
        temp_result.setAccuracy(view_location.getAccuracy());
        temp_result.setIsOffsetted(view_location.getIsOffseted());
        temp_result.setActualLocdesc(view_location.getLocationDesc());

        //人脸识别验证结果
        temp_result.setFaceRecognize(taskInfo.getFaceRecognize());
        FaceRecognizeResult faceRecognizeResult = new FaceRecognizeResult();
        faceRecognizeResult.setResult(faceVerifyResult);
        temp_result.setFaceRecognizeResult(faceRecognizeResult);

        // The lists are reused, so they are cleared to stop entries from a previous bind from
        // being counted twice.
        temp_content.clear();
        temp_repeatedContent.clear();
        if (itemContents !=null) {
            for (ItemContent itemContent : itemContents.values()) {
                if (itemContent.getType() == 4 || itemContent.getType() == 24) {
                    ItemContentExtra itemContentExtra = itemContent.getExtra();
                    if (itemContentExtra != null) {
                        for (ArrayMap<String, ItemRepeatedContent> repeatedContentArrayMap : itemContentExtra.getRepeatedContents().values()) {
                            for (ItemRepeatedContent itemRepeatedContent : repeatedContentArrayMap.values()) {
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
        }
        temp_result.setContents(temp_content);
        temp_result.setRepeatedContents(temp_repeatedContent);
        return temp_result;
    }

    //-----------------------------submit-----------------------------------
    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitFaceVerify();
        }
    };

    private void submitFaceVerify(){
        //判断是否需要定位
        if (taskInfo.getLocationFlag() == 1 && view_location.getLat() < 1) {
            getDialogManager().showErrorAlertDialog("提示", "请在提交任务前进行定位");
        } else if (taskInfo != null && taskInfo.getFaceRecognize() == 1) {
            // Face verification is not started without an active network.
            if (!NetworkUtils.isNetworkActive(Activity_UnFinishedTask_Detail.this)) {
                getDialogManager().showErrorAlertDialog("提示", "网络信号环境较差，请检查网络配置或者选择较好的网络环境进行重试!");
            }else{
                // Marks the face flow so the camera permission callback opens face verification,
                // and so a later success is counted as taskType 3.
                isNeedFaceRecognize = true;
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            }
        }else{
            DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            };

            getDialogManager().showYesNoDialog("提示", "确定要提交数据?", confirmClick, null);
        }
    }

    private void startToActivityFaceVerify() {
        Intent intent = new Intent(Activity_UnFinishedTask_Detail.this, Activity_FaceVerify.class);
        // Shares REQUESTCODE_TEMPLATE, which is why onActivityResult looks at result codes 1 to 3
        // under that request code.
        startActivityForResult(intent, REQUESTCODE_TEMPLATE);
    }

    /**
     * Every template item is validated first, and the first failure shows an error and stops. Type
     * 24 items are checked with null content because their children are validated one by one.
     */
    private void submit(){
        if (template!=null){
            for (TemplateItem templateItem : template.getItems()){
                ItemContent itemContent = null;
                if (itemContents != null) {
                     if(templateItem.getType() != 24) {
                         itemContent = itemContents.get(templateItem.getId());
                     }
                }
                if (!isValidate(templateItem, itemContent)){
                    return;
                }
            }
        }
        // 获得待上传的图片
        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();
        // Files still to upload are the template attachments plus the photos not yet uploaded.
        needToUploadFiles.addAll(ItemContentUtils.findReadytoUploadFiles(template, itemContents));
        ArrayList<TaskPic> pics = view_photos.getPics();
        for (TaskPic pic:pics){
            if (!pic.isUploaded()) {
                needToUploadFiles.add(pic);
            }
        }
        // 文件数量检测
        if (needToUploadFiles.size() > 20) {
            getDialogManager().showErrorAlertDialog("提示","图片和附件的总数量请不要超过20");
        } else {
            if (needToUploadFiles.size() == 0) {
                uploadData();
            } else {
                uploadFiles(needToUploadFiles);
            }
        }
    }

    /**
     * A required non-24 item with null or empty content fails with a request to complete it. Any
     * present content, required or not, that is not an effective value fails with a request to
     * re-enter it. Each failure shows a dialog and returns false.
     */
    private boolean isValidate(TemplateItem templateItem, ItemContent itemContent) {
        boolean isValidate = false;
        if ((templateItem.getRequired() == 1) && (templateItem.getType() != 24)//判空时，如果是组件类控件，跳过，组件内子控件单独判空
                && (itemContent == null || itemContent.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            sb.append("请您完善").append("'").append(templateItem.getName()).append("'");
            error(sb.toString());
        } else if (itemContent != null && ! itemContent.isEffectiveValue()) {
            StringBuilder sb = new StringBuilder();
            sb.append("请您重新填写").append("'").append(templateItem.getName()).append("'");
            error(sb.toString());
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private void error(String str){
        getDialogManager().showErrorAlertDialog("提示", str);
    }

    private void uploadFiles(ArrayList<CtcFileUploadItem> needToUploadFiles) {
        // Reset at the start of every run so only uploads from this run can trigger an auto-save.
        isUploadFileSuccess=false;
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候", needToUploadFiles, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnWorkTaskUploadListener() {
        @Override
        public void onAllFileUploadFinish(List<File> files) {
            // Uploaded files are collected for deletion, which only happens after a successful
            // submit.
            mNeedDeleteFile.addAll(files);
        }

        @Override
        public void onFailed(CtcFileUploadItem uploadItem, String error) {
            showToast("文件上传失败:" + error);
            dealUploadFileFailureForNetWork();//处理用户无网络
        }

        @Override
        public void onSuccess(CtcFileUploadItem uploadItem, File tempFile, String key, String url) {
            // Any single success in this run is enough to allow the auto-save on a later failure
            // or cancel.
            isUploadFileSuccess=true;
        }

        @Override
        public void onAllFinished() {
            // The task data is submitted after the upload run finishes.
            uploadData();
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
            dealUploadFileFailureForNetWork();//处理用户无网络
        }
    };

    private void uploadData(){
        // Re-binds the views so the submitted result reflects the latest state, then moves
        // identity card files before sending.
        TaskResult tempResult = bindData();
        TaskResult result = getData(tempResult);
        unFinishTaskDetailPresenter.submitTaskResult(result);
    }

    /**
     * Moves the file of each identity card item (type 29) from its extra to its identity card
     * object and clears the extra's file. Repeated entries of type 29 are handled the same way.
     */
    private TaskResult getData(TaskResult workResult) {
        /***** 身份证上传图片数据处理 ******/
        for (ItemContent itemContent : workResult.getContents()) {
            if (itemContent.getType() == 29) {
                itemContent.getExtra().getTemplateIdentityCard().setFile(itemContent.getExtra().getFile());
                itemContent.getExtra().setFile(null);
            }
        }
        if (workResult.getRepeatedContents() != null) {
            for (ItemRepeatedContent itemRepeatedContent : workResult.getRepeatedContents()) {
                if (itemRepeatedContent.getType() == 29) {
                    itemRepeatedContent.getExtra().getTemplateIdentityCard().setFile(itemRepeatedContent.getExtra().getFile());
                    itemRepeatedContent.getExtra().setFile(null);
                }
            }
        }
        /***** 身份证上传数据处理完成 ******/
        return workResult;
    }

    @Override
    public void onPrevSubmitTaskResult() {
        // Called by the presenter before the request starts; the spinner is dismissed in both the
        // success and the failure callback.
        showSpinnerDialog("提交中,请稍候..");
    }

    @Override
    public void onSubmitTaskResultSuccess() {
        dismissSpinnerDialog();
        // Temporary files from all upload runs are deleted only here, so a failed submit keeps
        // them.
        FileUtil.deleteFiles(mNeedDeleteFile);
        showToast("提交成功");
        setResult(RESULTCODE_SUBMITED);
        // taskType is 3 for the face flow, 2 for a task with a relative reference, and 1
        // otherwise; a sanitation build always reports 3.
        taskType = 1;
        if (isNeedFaceRecognize) {
            taskType = 3;
        }else if (taskInfo != null) {
            if (taskInfo.getRelativeReference() != null) {
                taskType = 2;
            }
        }
        //上报任务已提交
        CtsiStatistics.taskCommit(this, (VersionUtil.isSanitationVersion(this) ? 3 : taskType));
        finish();
    }

    private int taskType = 1;

    @Override
    public void onSubmitTaskResultFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }
    /**
     * Grows with every upload run in this screen and is only cleared from disk when the submit
     * succeeds.
     */
    private ArrayList<File> mNeedDeleteFile = new ArrayList<>();
    //-----------------------------onBackPressed-----------------------------------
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

    //-----------------------------权限-----------------------------------
    private boolean isNeedFaceRecognize = false;

    @Override
    public void doRWSDcard() {
        // Last step of the photo chain: doTakePicture asks for MODE_RW_SDCARD, and this then takes
        // the photo under the template title.
        takePhoto();
    }

    @Override
    public void doTakePicture() {
        if (isNeedFaceRecognize) {
            // 验证人脸,开启人脸识别界面
            startToActivityFaceVerify();
        } else {
            requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
        }
    }

    @Override
    public void doLocation() {
        location();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the current draft and taskInfo under the keys that init reads back after
            // recreation.
            outState.putString("TASKRESULT_SAVE", G.toJson(bindData()));
            outState.putParcelable("taskInfo",taskInfo);
        }
    }

    private static final String TASKRESULT_SAVE="TASKRESULT_SAVE";

    //-----------------------------onDestroy-----------------------------------

    @Override
    protected void onDestroy() {
        // Stops any running location request when the screen is destroyed.
        if (view_location!=null){
            view_location.cancel();
        }
        super.onDestroy();
    }

    //-----------------------------listener-----------------------------------

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == img_toolbar_photo){
                // Cleared so the permission callback takes a photo instead of starting face
                // verification after an earlier submit attempt.
                isNeedFaceRecognize = false;
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            } else if (v == img_toolbar_location){
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            } else if (v == layout_template){
                showTemplate();
            }
        }
    };

    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList < TaskPic > pics, boolean isFull){
            // The photo area is hidden with no photos, and the photo button is disabled once the
            // view reports it is full.
            if (pics.size() == 0){
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            if (isFull){
                img_toolbar_photo.setEnabled(false);
            } else {
                img_toolbar_photo.setEnabled(true);
            }
        }
    };

    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {
        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            if (hasData){
                view_location.setVisibility(View.VISIBLE);
            } else {
                view_location.setVisibility(View.GONE);
            }
        }
    };

    private static final int REQUESTCODE_FACE_RECOGNIZE = 100;

    @Override
    protected BaseBusAction createRxBus() {

        // Each template JSON posted on this bus replaces itemContents and triggers a silent local
        // auto-save.
        return SaveWorkAndTaskTemplateRxBus.listen(new BaseBusCallback<String>() {
            @Override
            public void callback(final String json_Template) {
                autoSaveTaskResultToLocal(json_Template);
            }
        });
    }
    private void onTemplateDetailResult(String json_Template) {
        ArrayMap<String, ItemContent> result = null;
        // Empty JSON gives a null map, which replaces the current contents.
        if (!TextUtils.isEmpty(json_Template)) {
            result = G.fromJson(json_Template, new TypeToken<ArrayMap<String, ItemContent>>(){});
        }
       setMappedItemContent(result);
    }
    private void autoSaveTaskResultToLocal(String result) {
        // The map must be replaced before bindData, or the auto-save would store the old template
        // contents.
        onTemplateDetailResult(result);
        TaskResult taskResult = bindData();
        unFinishTaskDetailPresenter.autoSaveTaskResultToLocal(taskResult);
    }
}
