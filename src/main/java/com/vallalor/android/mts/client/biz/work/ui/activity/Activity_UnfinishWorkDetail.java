/*
 * Edits one unsubmitted work record (WorkResult): its name, tags, completion text, photos,
 * location, @-mentioned admins and template item contents. On creation it restores the record from
 * the saved-instance bundle, loads it by id through UnfinishWorkDetailPresenter, or starts a new
 * one, which may be a quick-created entry that opens the camera or location at once. Every save,
 * state save and upload first calls bindData, which copies the views into one shared temp_result.
 * Submitting checks the template items, uploads any files not yet uploaded through a progress
 * dialog, then uploads the work. The flags isSavePic and saveAndExit decide how the presenter's
 * save callbacks react.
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
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateLine;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Tag;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.presenter.UnfinishWorkDetailPresenter;
import com.vallalor.android.mts.client.biz.work.presenter.WorkFlowTagPresenter;
import com.vallalor.android.mts.client.biz.work.ui.rxbus.SaveWorkAndTaskTemplateRxBus;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;
import com.vallalor.logs.Logger;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 工作信息
 */
public class Activity_UnfinishWorkDetail extends SimpleActivity implements UnfinishWorkDetailPresenter.UnfinishWorkDetailView {

    /**
     * Bundle keys used by onSaveInstanceState and read back in init: the serialized WorkResult and
     * its id. INTENT_LOCAL_WORK is the intent extra that start writes as a literal and
     * initTemplate reads.
     */
    private static final String WORKRESULT_SAVE   = "WORKRESULT_SAVE";
    private static final String WORKRESULT_ID     = "WORKRESULT_ID";
    private static final String INTENT_LOCAL_WORK = "INTENT_LOCAL_WORK";

    /**
     * Replaced by the template title when template JSON is passed, and by the INTENT_TEMPLATE_NAME
     * extra when the local lookup finds nothing, which can make it null.
     */
    private String templateName = "通用模版";
    /**
     * When true, exit() finishes with no save prompt, and the value is passed on to uploadWork.
     */
    private boolean isInspectionAddWork = false; //是否是巡检时添加工作
    /**
     * Read only in dealUploadFileFailureForNetWork, to decide on an automatic save after an upload
     * fails.
     */
    private boolean isLocalWork = false; //是否是本地工作

    /**
     * Request codes that onActivityResult uses to route results from the template detail screen
     * and the admin contacts picker.
     */
    private static final int REQUESTCODE_TEMPLATE = 100;
    private static final int REQUESTCODE_AT       = 101;

    /**
     * Values for the INTENT_WORKINFO_CREATETYPE extra. The default of 0 means no quick creation.
     * Any other value outside 1 to 3 falls to the default branch of createFastWork.
     */
    public static final int TYPE_CREATEWORK_TEXT     = 1; //完成情况
    public static final int TYPE_CREATEWORK_PHOTO    = 2; //拍照
    public static final int TYPE_CREATEWORK_LOCATION = 3; //位置


    Layout_Common_Text     view_name;
    View                   layout_template;
    View                   layout_tags;
    Layout_Common_Tag      view_tags;
    Layout_Common_Text     view_content;
    View                   img_toolbar_at;
    TextView               txv_at;
    View                   layout_toolbar_save;
    Layout_Common_Location view_location;
    View                   img_toolbar_location;
    ImageView              img_toolbar_photo;
    Layout_Common_Photos   view_photos;


    /**
     * Written only by at(). It is copied into the WorkResult by bindData and passed to the
     * contacts picker as the current selection.
     */
    private ArrayList<AdminInfo> atAdmins; // 被@的人员

    UnfinishWorkDetailPresenter unfinishWorkDetailPresenter;

    private Template                         template;
    /**
     * Keyed by template item id, because submit looks entries up with item.getId(). It is null
     * until it is filled from a WorkResult or from a template result, and setMappedItemContent
     * replaces it as a whole.
     */
    private ArrayMap<String, ItemContent>    itemContents;

    /**
     * Reset at the start of each upload batch and set when any single file succeeds, so a failure
     * or cancel knows whether part of the batch got through.
     */
    private boolean isUploadFileSuccess = false;
    /**
     * True while a save started by a photo change is pending, so the next save callback resets it
     * quietly, with no toast and no finish.
     */
    boolean isSavePic = false;

    private String       workResultId; // 工作信息Id

    /**
     * Files the upload dialog reports once all are done. They are deleted only in
     * onUploadWorkSuccess.
     */
    private ArrayList<File> mNeedDeleteFile = new ArrayList<>();

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toolbar buttons ask for permission instead of acting directly. Photos need two
            // grants: doTakePicture asks for MODE_RW_SDCARD, and only doRWSDcard calls takePhoto.
            if (v == img_toolbar_photo) {
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
            } else if (v == img_toolbar_location) {
                requestPermission(PermissionManagerMode.MODE_LOCATION);
            } else if (v == layout_template) {
                showTemplate();
            }
        }
    };
    private View.OnClickListener onAtClickListener   = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker's answer comes back in onActivityResult under REQUESTCODE_AT.
            Activity_AdminContacts.startActivity(Activity_UnfinishWorkDetail.this, atAdmins, REQUESTCODE_AT);
        }
    };

    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            // The photo strip is hidden when it has no pictures, and the toolbar camera button is
            // disabled while the view reports it is full.
            if (pics.size() == 0) view.setVisibility(View.GONE);
            else                  view.setVisibility(View.VISIBLE);

            if(isFull) {
                img_toolbar_photo.setEnabled(false);
            } else {
                img_toolbar_photo.setEnabled(true);
            }
        }
    };
    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {
        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            // The location view is shown only while it holds a position.
            if(hasData) {
                view_location.setVisibility(View.VISIBLE);
            } else {
                view_location.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The name must be non-empty before a plain save. Unlike in submit, the text is not
            // trimmed first, so a name of only spaces passes here.
            if(TextUtils.isEmpty(view_name.getText().toString())){
                getDialogManager().showErrorAlertDialog("提示","名称不可为空");
            }else {
                save();
            }
        }
    };

    /** 打开工作信息 */
    public static void start(Activity activity, Template template, String workResultId,
                             boolean isInspectionAddWork, boolean isLocalWork) {
        // The template is sent as JSON, and the id only when it is non-empty. Without an id, init
        // falls back to the saved state or to a new UUID.
        Intent intent = new Intent(activity, Activity_UnfinishWorkDetail.class);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isInspectionAddWork);
        if (template != null) {
            intent.putExtra("INTENT_TEMPLATE_NAME", template.getTitle());
            intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
        }
        if (!TextUtils.isEmpty(workResultId))
            intent.putExtra("INTENT_WORKINFO_ID", workResultId);
        intent.putExtra("INTENT_LOCAL_WORK", isLocalWork);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    /** 快速创建工作信息（完成情况，拍照上报...）*/
    public static void startNewSimpleWork(Activity activity, int type, boolean isInspectionAddWork) {
        // No template or id extras are sent. init therefore generates a UUID and, since createType
        // is nonzero, runs createFastWork unless it is restoring state.
        Intent intent = new Intent(activity, Activity_UnfinishWorkDetail.class);
        intent.putExtra("INTENT_WORKINFO_CREATETYPE", type);
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isInspectionAddWork);
        activity.startActivity(intent);
    }


    WorkFlowTagPresenter workFlowTagPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("工作信息");
        // Both the submit button and back go through confirmation dialogs (onSubmitClickListener
        // and exit).
        setRightButton("提交", onSubmitClickListener);
        setOnBackButtonClickListener(onBackClickListener);
        setContentView(R.layout.activity_unfinish_work_detail, R.layout.layout_buttons_unfinish_work);
        // The presenter gets this activity as its view, and its load, save and upload results come
        // back through the overrides below.
        unfinishWorkDetailPresenter = new UnfinishWorkDetailPresenter(this, this);

        // This presenter is used only to read the available tags from local storage in
        // initViewTags.
        workFlowTagPresenter = new WorkFlowTagPresenter(this, null);
        init(savedInstanceState);

    }

    private void init(Bundle savedInstanceState) {
        view_name = (Layout_Common_Text) findViewById(R.id.view_name);
        layout_template = findViewById(R.id.layout_template);
        layout_tags = findViewById(R.id.layout_tags);
        view_tags = (Layout_Common_Tag) findViewById(R.id.view_tags);
        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        // initPhotoViews must run before initTemplate, which calls view_photos.setTemplateName.
        initSaveEnabled();
        initATViews();
        initPhotoViews();
        initLocationViews();
        initSaveViews();
        // Is 0 when the extra is absent, which is the case for start().
        int createType = getIntent().getIntExtra("INTENT_WORKINFO_CREATETYPE", 0);
        workResultId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
        if(TextUtils.isEmpty(workResultId) && savedInstanceState != null){ workResultId = savedInstanceState.getString(WORKRESULT_ID); }
        // With no id in the intent or saved state, a fresh UUID is used, so the local lookup finds
        // nothing and a new work is started under that id.
        if(TextUtils.isEmpty(workResultId)){ workResultId = DataUtil.getUUID(); }
        initTemplate();

        // Saved state wins over quick creation. For example, type 2 after a rotation rebuilds from
        // the bundle instead of making a new photo report and opening the camera again.
        if(createType == 0 || savedInstanceState != null) { //是否快速创建
            // With no WorkResult JSON in the bundle, this falls back to loading by id from local
            // storage.
            if(savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(WORKRESULT_SAVE))) {

                WorkResult workResult = G.fromJson(
                        savedInstanceState.getString(WORKRESULT_SAVE),
                        new TypeToken<WorkResult>(){});
                // A bundle whose JSON parses to null leaves the views uninitialized.
                if(workResult != null) {
                    initWithWorkResult(workResult);
                }
            } else {
                // The answer arrives through loadWorkResultFormLocalSuccess or
                // loadWorkResultFormLocalFindNothing.
                loadLocalData();
            }
        } else {
            createFastWork(createType);
        }
    }

    private void createFastWork(int type) {
        // A timestamp is appended to the fixed report names, e.g. "位置上报" followed by the time in
        // yyyy-MM-dd HH:mm:ss.
        String time = DateUtil.Date2String(new Date(),"yyyy-MM-dd HH:mm:ss");
        String name;
        switch (type) {
            case TYPE_CREATEWORK_TEXT:
                name = "完成情况上报";
                initNewWork(name+time);
                break;
            case TYPE_CREATEWORK_PHOTO:
                name = "拍照上报";
                initNewWork(name+time);
                // The camera and location here are started directly, without the requestPermission
                // step that the toolbar buttons use.
                takePhoto();
                break;
            case TYPE_CREATEWORK_LOCATION:
                name = "位置上报";
                initNewWork(name+time);
                location();
                break;
            default:
                // Any other nonzero type names the work after the template title.
                name = template.getTitle();
                initNewWork(name);
                break;
        }
    }


    private void loadLocalData() {
        unfinishWorkDetailPresenter.loadWorkResultFormLocal(workResultId);
    }


    //region initialization
    private void initTemplate() {
        TextView tv_templateName = (TextView) findViewById(R.id.tv_templateName);
        // All intent extras for the template context are read here, so they are set before any of
        // the loading branches in init run.
        isLocalWork = getIntent().getBooleanExtra(INTENT_LOCAL_WORK, false);
        String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
        isInspectionAddWork = getIntent().getBooleanExtra("INTENT_FRAGMENT_BOOLEAN", false);

        if (!TextUtils.isEmpty(json_template)) {
            // The parsed title also becomes the photo view's template name.
            template = G.fromJson(json_template, Template.class);
            templateName = template.getTitle();
            view_photos.setTemplateName(templateName);
        }
        if (template == null) {
            layout_template.setVisibility(View.GONE);
        } else {
            // An empty title shows "填写模板" instead.
            tv_templateName.setText((TextUtils.isEmpty(templateName) ? "填写模板" : templateName));
            layout_template.setVisibility(View.VISIBLE);
            ViewUtils.clicks(layout_template, onViewClickListener);
        }
    }

    private void initViewTags(ArrayList<WorkFlowTag> selectedTags) {
        // Tags come from local storage. When there are none, the whole tag section is hidden.
        // selectedTags is null for a new work.
        ArrayList<WorkFlowTag> tags = workFlowTagPresenter.getAvaliableWorkFlowTagsFromLocal();
        if( tags == null || tags.size() == 0 ) {
            layout_tags.setVisibility(View.GONE);
        } else {
            layout_tags.setVisibility(View.VISIBLE);
            view_tags.setData(tags, selectedTags, true);
        }
    }

    private void initSaveEnabled() {
        view_name.setEditTextSaveEnabled(false);
        view_content.setEditTextSaveEnabled(false);
    }

    private void initATViews() {
        txv_at = (TextView) findViewById(R.id.txv_at);
        img_toolbar_at = findViewById(R.id.img_toolbar_at);
        ViewUtils.clicks(img_toolbar_at, onAtClickListener);
    }
    private void at(ArrayList<AdminInfo> atAdmins ) {
        this.atAdmins = atAdmins;
        // A null or empty list clears and hides the label.
        if (this.atAdmins == null || this.atAdmins.size() <= 0) {
            txv_at.setVisibility(View.GONE);
        } else {

            txv_at.setVisibility(View.VISIBLE);

            // For admins named A and B the label reads "@A @B".
            StringBuilder sb = new StringBuilder();
            sb.append("@").append(this.atAdmins.get(0).getName());
            for (int i = 1; i < this.atAdmins.size(); i++) {
                sb.append(" ").append("@").append(this.atAdmins.get(i).getName());
            }
            txv_at.setText(sb.toString());
        }
    }

    private void initPhotoViews() {
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        img_toolbar_photo = (ImageView) findViewById(R.id.img_toolbar_photo);
        ViewUtils.clicks(img_toolbar_photo, onViewClickListener);
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }
    private void takePhoto() {
        view_photos.takePhoto();
    }

    private void initLocationViews() {
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);
        img_toolbar_location = findViewById(R.id.img_toolbar_location);
        view_location.setListener(onLocationDataChangedListener);
        ViewUtils.clicks(img_toolbar_location, onViewClickListener);
    }
    private void location() {
        view_location.location();
    }

    private void initSaveViews() {
        layout_toolbar_save = findViewById(R.id.layout_toolbar_save);
        ViewUtils.clicks(layout_toolbar_save, onSaveClickListener);
    }

    //endregion


    //region getData and setData

    /**
     * 从本地加载数据，数据非null,initWithWorkResult()，数据null,initNewWork()
     */
    @Override
    public void loadWorkResultFormLocalSuccess(WorkResult workResult) {
        // A null result starts a new work with an empty default name, which initNewWork replaces
        // by the TemplateLine name if one is set.
        if (workResult != null) {
            initWithWorkResult(workResult);
        } else {
            initNewWork("");
        }
    }

    @Override
    public void loadWorkResultFormLocalFindNothing() {
        // This is null when start was called without a template.
        templateName = getIntent().getStringExtra("INTENT_TEMPLATE_NAME");
        initNewWork(templateName);
    }

    private void initWithWorkResult(WorkResult workResult) {
        view_name.setData("名称", workResult.getName(), true, true, 50, true);
        initViewTags(workResult.getSelectedTags());
        view_content.setData("完成情况", workResult.getContent(), true, true, 300, true);
        view_photos.setDatas(workResult.getPics(), true);
        view_location.setData(workResult.getRlatitude(),
                workResult.getRlongitude(),
                workResult.getAccuracy(),
                workResult.getIsOffsetted(),
                workResult.getActualLocdesc(),
                true);
        // Merges with the current template and whatever itemContents already holds.
        initTemplateData(workResult, template);
        at(workResult.getAtAdmins());
    }

    /**
     * 初始化一个新的WorkResult
     */
    private void initNewWork(String defaultName){
        // A non-empty name on the shared TemplateLine instance takes priority over defaultName.
        view_name.setData("名称", TextUtils.isEmpty(TemplateLine.getInstance().getName())?defaultName:TemplateLine.getInstance().getName(), true, true, 50, true);
        initViewTags(null);
        view_content.setData("完成情况", "", true, true, 300, true);
        view_photos.setDatas(null, true);
        // Zero coordinates and a null description give an empty location. itemContents and
        // atAdmins are left as they are.
        view_location.setData(0.0,0.0,0,0, null, true);
    }
    /**
     * 将工作信息中的模板内容按模板项整理到itemContents
     */
    private void initTemplateData(WorkResult workResult, Template template) {
        // The existing map is passed in as well as the template and both content lists.
        this.itemContents = ItemContentUtils.getMapedItemContents(template, workResult.getContents(),
                workResult.getRepeatedContents(), this.itemContents);
    }

    private void showTemplate() {
        // The edited contents come back in onActivityResult under REQUESTCODE_TEMPLATE.
        Activity_TemplateDetail.startActivity(this, template,itemContents, true, "", REQUESTCODE_TEMPLATE, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the photo view handles a camera or album result, saveWorkPic stores the new
        // picture list.
        if (requestCode == Layout_Common_Photos.requestCode) { //相册+相机
            view_photos.onActivityResult(requestCode, resultCode, data);
            saveWorkPic();
        } else if (requestCode == REQUESTCODE_TEMPLATE && resultCode == RESULT_OK) {
            String json_mapResult = data.getStringExtra("INTENT_MAPPED_RESULT");
            onTemplateDetailResult(json_mapResult);
        } else if (requestCode == REQUESTCODE_AT && resultCode == Activity_AdminContacts.RESULTCODE_ADMIN_NAMES) {
            String json_admins = data.getStringExtra("RETURN_SELECTEDADMINS");
            // An empty result clears the mentions.
            if (TextUtils.isEmpty(json_admins)) at(null);
            else {
                ArrayList<AdminInfo> admins =
                        G.fromJson(json_admins, new TypeToken<ArrayList<AdminInfo>>() {});
                at(admins);
            }
        }
    }

    private void onTemplateDetailResult(String json_mapResult) {
        ArrayMap<String, ItemContent> result = null;
        if (!TextUtils.isEmpty(json_mapResult)) {
            // An empty or missing JSON string sets itemContents to null, dropping all template
            // contents.
            result = G.fromJson(json_mapResult, new TypeToken<ArrayMap<String, ItemContent>>() {});
        }
        setMappedItemContent(result);
    }


    @Override
    protected BaseBusAction createRxBus() {
        // Template contents posted on the bus replace itemContents and are saved at once through
        // autoSaveWorkToLocal, not through saveWorkToLocal.
        return SaveWorkAndTaskTemplateRxBus.listen(new BaseBusCallback<String>() {
            @Override
            public void callback(String instance) {
                onTemplateDetailResult(instance);
                WorkResult workResult = bindData();
                unfinishWorkDetailPresenter.autoSaveWorkToLocal(workResult);//rxbus填写后自动保存
            }
        });
    }

    private void setMappedItemContent(ArrayMap<String, ItemContent> result) {
        this.itemContents = result;
    }

    /**
     * Read by saveWorkToLocalSuccess, which finishes the activity only when this is true.
     */
    boolean saveAndExit = false;
    private void save() {
        // Reset here so that a plain save never closes the screen, even after an earlier
        // save-and-exit attempt failed.
        saveAndExit = false;
        WorkResult workResult = bindData();
        unfinishWorkDetailPresenter.saveWorkToLocal(workResult);
    }

    private void saveAndExit() {
        saveAndExit = true;
        WorkResult workResult = bindData();
        unfinishWorkDetailPresenter.saveWorkToLocal(workResult);
    }

    /**
     * One WorkResult and two lists are reused by every bindData call, and the same instances are
     * returned each time. temp_result starts with a null id, which saveWorkPic uses to detect that
     * bindData has not yet run.
     */
    private WorkResult temp_result = new WorkResult();
    private ArrayList<ItemContent>         temp_content        = new ArrayList<ItemContent>();
    private ArrayList<ItemRepeatedContent> temp_repeatedContent = new ArrayList<ItemRepeatedContent>();

    /**
     * 将界面上的数据和模板内容汇总到temp_result
     */
    private WorkResult bindData() {

        temp_result.setId(workResultId);
        temp_result.setName(view_name.getText());
        temp_result.setTemplateId(template !=null?template.getId():null);
        temp_result.setContent(view_content.getText());
        temp_result.setPics(view_photos.getPics());
        temp_result.setRlatitude(view_location.getLat());
        temp_result.setRlongitude(view_location.getLon());
        temp_result.setAccuracy(view_location.getAccuracy());
        temp_result.setIsOffsetted(view_location.getIsOffseted());
        temp_result.setActualLocdesc(view_location.getLocationDesc());
        temp_result.setAtAdmins(atAdmins);
        temp_result.setSelectedTags(view_tags.getSelectedTags());
        // The reused lists are emptied before they are refilled, so repeated binds do not collect
        // duplicates.
        temp_content.clear();
        temp_repeatedContent.clear();
        if (itemContents != null) {
            for (ItemContent content : itemContents.values()) {
                // Contents of type 4 or 24 carry nested repeated contents in their extra. These
                // are flattened into temp_repeatedContent, skipping nested entries of type 24,
                // while every other type goes to temp_content unchanged.
                if(content.getType() == 4 || content.getType() == 24) {
                    ItemContentExtra extra = content.getExtra();
                    if(extra != null) {
                        for(ArrayMap<String, ItemRepeatedContent> repeatedContentArrayMap : extra.getRepeatedContents().values()) {
                            for(ItemRepeatedContent itemRepeatedContent : repeatedContentArrayMap.values()) {
                                if(itemRepeatedContent.getType() != 24) {
                                    temp_repeatedContent.add(itemRepeatedContent);
                                }
                            }
                        }
                    }
                } else {
                    temp_content.add(content);
                }
            }
        }
        else if (TemplateLine.getInstance().getIsWork() && template != null) {
            for(TemplateItem templateItem : template.getItems()) {
                if(templateItem.getType() == 27) {
                    String ColumnId = templateItem.getId();
                    ItemContent content = new ItemContent();
                    content.setColumnId(ColumnId);
                    content.setContent(TemplateLine.getInstance().getLineId());

                    TemplateLine templateLine = new TemplateLine();
                    templateLine.setLineId(TemplateLine.getInstance().getLineId());
                    // The flag is cleared on the copy only, so the shared instance keeps its own
                    // value.
                    templateLine.setWork(false);
                    templateLine.setName(TemplateLine.getInstance().getName());

                    ItemContentExtra itemContentExtra = new ItemContentExtra();
                    itemContentExtra.setTemplateLine(templateLine);

                    content.setType(27);
                    content.setExtra(itemContentExtra);

                    temp_content.add(content);
                    break;
                }
            }
        }
        temp_result.setContents(temp_content);
        temp_result.setRepeatedContents(temp_repeatedContent);
        return temp_result;
    }

    @Override
    public void saveWorkToLocalSuccess() {
        // A photo-triggered save uses up exactly one callback quietly and resets the flag.
        if(isSavePic) {
            isSavePic = false;
        } else {
            showToast("数据已保存");
            if (saveAndExit)
                finish();
        }
    }

    @Override
    public void saveWorkToLocalFailed() {
        if(isSavePic) {
            isSavePic = false;
        } else {
            showToast("数据保存失败");
        }
    }

    private void submit() {
        // The name is trimmed before the check, unlike in the save paths.
        String textName = view_name.getText().trim();
        if(TextUtils.isEmpty(textName)){
            getDialogManager().showErrorAlertDialog("提示","名称不可为空");
        }else {
            if(template != null) {
                for (TemplateItem item : template.getItems()) {
                    ItemContent content = null;
                    // Type 24 items are never looked up, so their content stays null, and
                    // isValidate skips the required check for them.
                    if (itemContents != null && item.getType() != 24)
                        content = itemContents.get(item.getId());
                    // Type 27 items are checked against a new content holding the template title,
                    // not against the stored entry.
                    if (item.getType() == 27){
                        content = new ItemContent();
                        content.setContent(template.getTitle());
                    }
                    // The first item that fails shows its error and stops the submit.
                    if (!isValidate(item, content)) return;
                }
            }
            ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();
            // first holds the template files still to upload, and second holds how many template
            // files are already uploaded. Photos are then added to both.
            TwoTuple<ArrayList<CtcFileUploadItem>, Integer> needUploadFileAndUploadSuccessFile= ItemContentUtils.findWorkReportReadyToUploadFiles(template,itemContents);
            needToUploadFiles.addAll(needUploadFileAndUploadSuccessFile.first);
            int uploadSuccessFileCont = needUploadFileAndUploadSuccessFile.second;
            ArrayList<TaskPic> pics = view_photos.getPics();
            for (TaskPic pic : pics) {
                if (!pic.isUploaded()) {
                    needToUploadFiles.add(pic);
                } else {
                    // Example: the template gives 1 pending and 2 done, and there are 3 photos, 1
                    // of them uploaded. That leaves 3 files pending and a count of 3.
                    uploadSuccessFileCont++;
                }
            }
            // With nothing pending, the work is uploaded at once. Otherwise uploadData runs from
            // the dialog's onAllFinished.
            if (needToUploadFiles.size() == 0) uploadData();
            else                               uploadFiles(needToUploadFiles, uploadSuccessFileCont);
        }
    }

    private boolean isValidate(TemplateItem item, ItemContent content) {
        // Only items with required equal to 1 are checked for missing content, and type 24 is
        // exempt. Content that is present must also pass isEffectiveValue, whether the item is
        // required or not.
        if (item.getRequired() == 1 && item.getType() != 24 && (content == null || content.isEmpty())) {
            error("请您完善'" + item.getName() + "'");
            return false;
        }
        if (content != null && !content.isEffectiveValue()) {
            error("请您重新填写'" + item.getName() + "'");
            return false;
        }
        return true;
    }

    private void error(String message) {
        getDialogManager().showErrorAlertDialog("提示", message);
    }

    //endregion

    // region upload
    private void uploadFiles(ArrayList<CtcFileUploadItem> files, int uploadSuccessFileCont) {
        isUploadFileSuccess = false;
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示",
                "文件上传中,请稍候",
                files,
                2,
                onFileUploadListener,
                true);
        // The count of files already uploaded is handed to the dialog along with the pending list.
        dialog_uploader.setUploadSuccessFileCont(uploadSuccessFileCont);
        dialog_uploader.show();
    }

    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnWorkTaskUploadListener() {
        @Override
        public void onAllFileUploadFinish(List<File> files) {
            // Local files are kept here and deleted only after the work itself uploads.
            mNeedDeleteFile.addAll(files);
        }
        @Override

        public void onFailed(CtcFileUploadItem item, String message) {
            showToast("文件上传失败:" + message);
            // Failure and cancel both lead to the same conditional save.
            dealUploadFileFailureForNetWork();
        }
        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {
            isUploadFileSuccess = true;
        }
        @Override
        public void onAllFinished() {
            // uploadData is posted to the UI thread because it reads views through bindData.
            runOnUiThread(new Runnable() {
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

    /**
     * 文件上传失败或取消时，本地工作若已有文件上传成功则自动保存
     */
    private void dealUploadFileFailureForNetWork() {
        // Only local works with at least one file uploaded in this batch are saved, through the
        // normal save, which shows its toast.
        if(isLocalWork && isUploadFileSuccess) {
            save();
            Logger.d("自动保存了");
        }
    }
    //endregion

    private void saveWorkPic() {

        // The flag is set before either save path, so the callback from this save stays silent.
        isSavePic = true;

        // temp_result is never null, since a field initializer creates it. Its id is null until
        // bindData first runs, and then a full save is done. Otherwise only the pictures are
        // refreshed, and the other fields keep the values of the last bind.
        if(temp_result == null || temp_result.getId() == null) {
            save();//若无草稿或首次创建会save()保存整个workResult,不用保存pic了
        } else {
            temp_result.setPics(view_photos.getPics());
            unfinishWorkDetailPresenter.saveWorkToLocal(temp_result);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Serializes the current state of the views and also refreshes temp_result as a side
            // effect.
            outState.putString(WORKRESULT_SAVE, G.toJson(bindData()));
            outState.putString(WORKRESULT_ID, workResultId);
        }
    }

    private void uploadData() {
        WorkResult result = bindData();
        // The presenter reports back through onPrevUploadWork and onUploadWorkSuccess or
        // onUploadWorkFailed.
        unfinishWorkDetailPresenter.uploadWork(this, result, isInspectionAddWork);
    }

    @Override
    public void onPrevUploadWork() {
        showSpinnerDialog("提交工作中,请稍候");
    }

    @Override
    public void onUploadWorkSuccess() {
        dismissSpinnerDialog();
        // Files from the upload dialog are deleted only here, after the work itself has uploaded.
        FileUtil.deleteFiles(mNeedDeleteFile);//删除已上传的文件
        showToast("提交成功");
        CtsiStatistics.workCommit(this, false);
        finish();
    }

    @Override
    public void onUploadWorkFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    /** 提交按钮 */
    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // submit runs only after the user confirms. The negative button has no listener.
            getDialogManager().showYesNoDialog("提示", "确定要提交数据?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            }, null);
        }
    };

    public View.OnClickListener onBackClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            exit();
        }
    };

    @Override
    public void onBackPressed() {
        exit();
    }

    public void exit() {
        // Inspection-added works close at once, dropping any unsaved input.
        if(!isInspectionAddWork) { //巡检编辑添加工作无需弹框保存、提交
            getDialogManager().showFullDialog("提示",
                    "是否保存已填信息？",
                    "保存", "不保存", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A confirmed save with an empty name shows an error and keeps the
                            // screen open.
                            if(TextUtils.isEmpty(view_name.getText().toString())){
                                getDialogManager().showErrorAlertDialog("提示","名称不可为空");
                            }else {
                                // The screen closes only when the save callback reports success.
                                saveAndExit();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null);
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any location request still running before the activity is destroyed.
        if(view_location != null) {
            view_location.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void doLocation() {
        // A permission callback: location is started here after the grant.
        location();
    }

    @Override
    public void doTakePicture() {
        // The camera grant leads to a storage permission request, and the photo is taken only in
        // doRWSDcard.
        requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
    }

    @Override
    public void doRWSDcard() {
        // Final step of the photo permission chain.
        takePhoto();
    }
}
