/*
 * Edits a work result that has not been submitted yet. It loads a saved result by id through
 * UnfinishWorkDetailPresenter, or starts a new one, which may be pre-filled by a quick-create
 * type. The user edits the name, tags, content, photos, location, the @-mentioned admins and the
 * template item answers. These edits stay in the child views and fields until bindData() copies
 * them into one reused WorkResult. That result is either saved locally, or on submit is checked
 * against the template, has its pending files sent through an upload dialog, and is then uploaded.
 * Results from the template, contact and camera screens come back through onActivityResult, and
 * the presenter's callbacks drive the toasts, the spinner and finishing the screen.
 */
package com.vallalor.android.mts.client.biz.work.ui;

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
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the presenter's view interface, so the presenter reports load, save and upload
 * outcomes back through the callback methods below.
 */
public class Activity_UnfinishWorkDetail extends BaseUIActivity implements UnfinishWorkDetailPresenter.UnfinishWorkDetailView {

    Layout_Common_Text view_name;
    Layout_Common_Tag view_tags;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;
    Layout_Common_Location view_location;

    View layout_toolbar_save;
    View img_toolbar_at;
    ImageView img_toolbar_photo;
    View img_toolbar_location;
    View layout_template;

    TextView txv_at;
    View layout_tags;

    UnfinishWorkDetailPresenter unfinishWorkDetailPresenter;
    WorkFlowTagPresenter workFlowTagPresenter;

    /**
     * Taken from the intent, or replaced by a fresh UUID in init() when absent. Every save and
     * upload from this screen therefore carries the same id.
     */
    private String workResultId;
    /**
     * Stays null when the intent carried no template. That hides the template row, skips item
     * validation in submit() and stores a null template id in bindData().
     */
    private Template template;
    /**
     * Only assigned through at(). It is handed to the contact picker as the current selection and
     * copied into the result by bindData().
     */
    private ArrayList<AdminInfo> atAdmins;
    /**
     * Answers keyed by template item id, since submit() looks them up with item.getId(). It stays
     * null until initTemplateData() runs or the template screen returns, and that return replaces
     * the whole map.
     */
    private ArrayMap<String, ItemContent> itemContents;

    /**
     * These codes tell template and contact results apart in onActivityResult. The photo request
     * code is checked first there, so a value equal to it would never reach these branches.
     */
    private final static int REQUESTCODE_TEMPLATE = 100;
    private final static int REQUESTCODE_AT = 101;

    /**
     * One listener shared by the photo button, the location button and the template row. It
     * dispatches by comparing the clicked view's identity with the stored fields.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == img_toolbar_photo) {
                takePhoto();
            } else if (v == img_toolbar_location) {
                location();
            } else if (v == layout_template) {
                showTemplate();
            }
        }
    };

    /**
     * Opens the contact picker with the current mentions preselected; the picker's answer arrives
     * in onActivityResult under REQUESTCODE_AT.
     */
    private View.OnClickListener onAtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity_AdminContacts.startActivity(Activity_UnfinishWorkDetail.this, atAdmins, REQUESTCODE_AT);
        }
    };

    /**
     * 照片区域的显示和拍照按钮的可用状态
     */
    private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            // The photo strip takes no space while it holds no pictures.
            if (pics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // The camera button is disabled once the photo view reports it is full, so no further
            // picture can be requested until one is removed.
            if (isFull) {
                img_toolbar_photo.setEnabled(false);
            } else {
                img_toolbar_photo.setEnabled(true);
            }
        }
    };

    /**
     * 定位信息的显示
     */
    private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {
        @Override
        public void onDataChanged(Layout_Common_Location view, boolean hasData) {
            if (hasData) {
                view_location.setVisibility(View.VISIBLE);
            } else {
                view_location.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Saves locally and stays on the screen; a blank name is rejected first, the same check
     * submit() and exit() make.
     */
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(view_name.getText().toString())) {
                getDialogManager().showErrorAlertDialog("提示", "名称不可为空");
            } else {
                save();
            }
        }
    };

    /**
     * These three objects are reused: each bindData() call clears the lists and overwrites the
     * fields, then returns this same object. Anyone holding an earlier return sees later edits.
     */
    private WorkResult temp_result = new WorkResult();
    private ArrayList<ItemContent> temp_content = new ArrayList<>();
    private ArrayList<ItemRepeatedContent> temp_repeatedContent = new ArrayList<>();

    /**
     * Set just before every local save so that saveWorkToLocalSuccess knows whether this save was
     * requested by exit() and should close the screen.
     */
    boolean saveAndExit = false;

    /**
     * The template travels as a JSON string and is decoded in initTemplate(). The id is only added
     * when non-empty; without it, init() creates a new UUID, so the screen starts a new result.
     */
    public static void start(Activity activity, Template template, String workId) {
        Intent intent = new Intent(activity, Activity_UnfinishWorkDetail.class);
        if (template != null) {
            intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
        }
        if (!TextUtils.isEmpty(workId)) {
            intent.putExtra("INTENT_WORKINFO_ID", workId);
        }
        activity.startActivity(intent);
    }

    /**
     * Quick-create kinds for startNewSimpleWork. An intent without this extra reads as 0 in
     * init(), which means loading from local storage instead.
     */
    public final static int TYPE_CREATEWORK_TEXT = 1;
    public final static int TYPE_CREATEWORK_PHOTO = 2;
    public final static int TYPE_CREATEWORK_LOCATION = 3;

    /**
     * Passes neither template nor id, so init() generates a new UUID and routes to
     * createFastWork() with this type.
     */
    public static void startNewSimpleWork(Activity activity, int type) {
        Intent intent = new Intent(activity, Activity_UnfinishWorkDetail.class);
        intent.putExtra("INTENT_WORKINFO_CREATETYPE", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("工作信息");

        setRightButton("提交", onSubmitClickListener);

        setOnBackButtonClickListener(onBackClickListener);

        setContentView(R.layout.activity_unfinish_work_detail, R.layout.layout_buttons_unfinish_work);

        // Both presenters must exist before init(), because init() may load local data and the
        // view setup reads available tags from workFlowTagPresenter.
        unfinishWorkDetailPresenter = new UnfinishWorkDetailPresenter(this, this);
        workFlowTagPresenter = new WorkFlowTagPresenter(this, null);

        init();
    }


    /**
     * Views are bound before the intent is read because loading and quick-create fill them.
     * initTemplate() runs before loading because initWithWorkResult() passes the decoded template
     * on to initTemplateData().
     */
    private void init() {
        view_name = (Layout_Common_Text) findViewById(R.id.view_name);
        layout_template = findViewById(R.id.layout_template);

        layout_tags = findViewById(R.id.layout_tags);
        view_tags = (Layout_Common_Tag) findViewById(R.id.view_tags);
        view_content = (Layout_Common_Text) findViewById(R.id.view_content);

        initATViews();

        initPhotoViews();

        initLocationViews();

        initSaveViews();

        int createType = getIntent().getIntExtra("INTENT_WORKINFO_CREATETYPE", 0);
        workResultId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
        if (TextUtils.isEmpty(workResultId)) {
            workResultId = DataUtil.getUUID();
        }
        initTemplate();

        // Type 0 means no quick-create was requested, so the presenter is asked for a stored
        // result; any other value goes to createFastWork().
        if (createType == 0) {
            loadLocalData();
        } else {
            createFastWork(createType);
        }
    }

    /**
     * The default name is the label joined directly to a "yyyy-MM-dd HH:mm:ss" timestamp, with no
     * separator. The photo and location types reset the views through initNewWork() first and only
     * then start the camera or the location lookup. An unknown type initializes nothing, leaving
     * the views unset.
     */
    private void createFastWork(int type) {

        String t = DateUtil.Date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
        String name = "";
        switch (type) {
            case TYPE_CREATEWORK_TEXT:
                name = "完成情况上报";
                initNewWork(name + t);
                break;
            case TYPE_CREATEWORK_PHOTO:
                name = "拍照上报";
                initNewWork(name + t);
                takePhoto();
                break;
            case TYPE_CREATEWORK_LOCATION:
                name = "位置上报";
                initNewWork(name + t);
                location();
                break;
            default:
                break;
        }
    }

    private void loadLocalData() {
        // The outcome arrives asynchronously or directly through loadWorkResultFormLocalSuccess or
        // loadWorkResultFormLocalFindNothing.
        unfinishWorkDetailPresenter.loadWorkResultFormLocal(workResultId);
    }

    /**
     * An empty or missing extra leaves template null. The template row is made visible and
     * clickable only when a template was decoded.
     */
    private void initTemplate() {
        String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
        if (!TextUtils.isEmpty(json_template)) {
            template = G.fromJson(json_template, Template.class);
        }

        if (template == null) {
            layout_template.setVisibility(View.GONE);
        } else {
            layout_template.setVisibility(View.VISIBLE);
            ViewUtils.clicks(layout_template, onViewClickListener);
        }
    }

    /**
     * The tag row is hidden when no tags are available locally. Otherwise the view gets every
     * available tag, with selectedTags marked; new work passes null here.
     */
    private void initViewTags(ArrayList<WorkFlowTag> selectedTags) {
        ArrayList<WorkFlowTag> tags = workFlowTagPresenter.getAvaliableWorkFlowTagsFromLocal();
        if (tags == null || tags.size() == 0) {
            layout_tags.setVisibility(View.GONE);
        } else {
            layout_tags.setVisibility(View.VISIBLE);
            view_tags.setData(tags, selectedTags, true);
        }

    }


    private void initATViews() {
        txv_at = (TextView) findViewById(R.id.txv_at);
        img_toolbar_at = findViewById(R.id.img_toolbar_at);
        ViewUtils.clicks(img_toolbar_at, onAtClickListener);
    }

    private void at(ArrayList<AdminInfo> atAdmins) {
        this.atAdmins = atAdmins;
        if (this.atAdmins == null || this.atAdmins.size() <= 0) {
            txv_at.setVisibility(View.GONE);
        } else {
            txv_at.setVisibility(View.VISIBLE);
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

        // The listener keeps the strip's visibility and the camera button's enabled state in step
        // with the photo list.
        view_photos.setOnDataChangedListener(onDataChangedListener);
    }

    private void takePhoto() {
        view_photos.takePhoto();
    }

    private void initLocationViews() {
        view_location = (Layout_Common_Location) findViewById(R.id.view_location);

        img_toolbar_location = findViewById(R.id.img_toolbar_location);

        // The location area is shown only while the location view reports that it holds data.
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

    @Override
    public void loadWorkResultFormLocalSuccess(WorkResult workResult) {
        if (workResult != null) {
            initWithWorkResult(workResult);
        } else {
            initNewWork("");
        }
    }

    @Override
    public void loadWorkResultFormLocalFindNothing() {
        String templateName = getIntent().getStringExtra("INTENT_TEMPLATE_NAME");
        initNewWork(templateName);
    }

    /**
     * Fills every view from the saved result, with name and content limited to 50 and 300
     * characters as in initNewWork(). It then rebuilds the answer map from the saved contents and
     * restores the mentions.
     */
    private void initWithWorkResult(WorkResult workResult) {
        view_name.setData("名称", workResult.getName(), true, true, 50);
        initViewTags(workResult.getSelectedTags());
        view_content.setData("完成情况", workResult.getContent(), true, true, 300);
        view_photos.setDatas(workResult.getPics(), true);

        view_location.setData(workResult.getRlatitude(), workResult.getRlongitude(), workResult.getAccuracy(), workResult.getIsOffsetted(), workResult.getActualLocdesc(), true);

        initTemplateData(workResult, template);

        at(workResult.getAtAdmins());
    }

    /**
     * Does not touch itemContents or atAdmins, so both remain null until the template screen or
     * the contact picker returns. Location is cleared with zero coordinates and a null
     * description.
     */
    private void initNewWork(String defaultName) {
        view_name.setData("名称", defaultName, true, true, 50);
        initViewTags(null);
        view_content.setData("完成情况", "", true, true, 300);
        view_photos.setDatas(null, true);
        view_location.setData(0, 0, 0, 0, null, true);
    }

    private void initTemplateData(WorkResult workResult, Template template) {
        // The current map is passed along with the template and the saved flat and repeated
        // contents, and whatever map the helper returns becomes the new answer set.
        itemContents = ItemContentUtils.getMapedItemContents(template, workResult.getContents(), workResult.getRepeatedContents(), itemContents);
    }

    private void showTemplate() {
        // Opens the template screen with the current answers; the edited map comes back under
        // REQUESTCODE_TEMPLATE.
        Activity_TemplateDetail.startActivity(this, template, itemContents, true, "", REQUESTCODE_TEMPLATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000: camera request started by view_photos
        if (requestCode == Layout_Common_Photos.requestCode) {
            view_photos.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUESTCODE_TEMPLATE && resultCode == RESULT_OK) {
            String json_mapResult = data.getStringExtra("INTENT_MAPPED_RESULT");
            ArrayMap<String, ItemContent> result = null;

            if (!TextUtils.isEmpty(json_mapResult)) {
                result = G.fromJson(json_mapResult, new TypeToken<ArrayMap<String, ItemContent>>() {
                });
            }

            setMappedItemContent(result);
        } else if (requestCode == REQUESTCODE_AT && resultCode == 30) {
            String json_admins = data.getStringExtra("RETURN_SELECTEDADMINS");

            if (TextUtils.isEmpty(json_admins)) {
                at(null);
            } else {
                ArrayList<AdminInfo> admins = G.fromJson(json_admins, new TypeToken<ArrayList<AdminInfo>>() {
                });
                at(admins);
            }
        }
    }

    /**
     * Replaces the map outright, so answers missing from the returned map are dropped.
     */
    private void setMappedItemContent(ArrayMap<String, ItemContent> result) {
        this.itemContents = result;
    }

    /**
     * Copies the current view state into temp_result, then splits the answer map. Ordinary items
     * go into contents, while each type-4 item's nested maps are flattened into one
     * repeated-content list. For example, an extra whose outer map holds two maps of three entries
     * each adds six repeated contents. A type-4 item with a null extra adds nothing.
     */
    private WorkResult bindData() {
        temp_result.setId(workResultId);
        temp_result.setName(view_name.getText());
        temp_result.setTemplateId(template == null ? null : template.getId());
        temp_result.setContent(view_content.getText());
        temp_result.setPics(view_photos.getPics());
        temp_result.setRlatitude(view_location.getLat());
        temp_result.setRlongitude(view_location.getLon());
        temp_result.setAccuracy(view_location.getAccuracy());
        temp_result.setIsOffsetted(view_location.getIsOffseted());
        temp_result.setActualLocdesc(view_location.getLocationDesc());
        temp_result.setAtAdmins(atAdmins);
        temp_result.setSelectedTags(view_tags.getSelectedTags());

        temp_content.clear();
        temp_repeatedContent.clear();

        if (this.itemContents != null) {
            for (ItemContent content : this.itemContents.values()) {
                // type 4: repeated item, its values are stored as repeated contents
                if (content.getType() != 4) {
                    temp_content.add(content);
                } else {
                    ItemContentExtra extra = content.getExtra();
                    if (extra != null) {
                        for (ArrayMap<String, ItemRepeatedContent> repeatedContentArrayMap : extra.getRepeatedContents()
                                .values()) {
                            temp_repeatedContent.addAll(repeatedContentArrayMap.values());
                        }
                    }
                }
            }
        }

        temp_result.setContents(temp_content);
        temp_result.setRepeatedContents(temp_repeatedContent);
        return temp_result;
    }

    /**
     * save() and saveAndExit() differ only in the flag, which the success callback reads.
     */
    private void save() {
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
     * The screen closes only when the save came from the exit dialog; a failed save shows a toast
     * and keeps it open.
     */
    @Override
    public void saveWorkToLocalSuccess() {
        showToast("数据已保存");
        if (saveAndExit) {
            finish();
        }
    }

    @Override
    public void saveWorkToLocalFailed() {
        showToast("数据保存失败");
    }

    /**
     * Submission starts only after the user confirms; choosing no does nothing.
     */
    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialogManager().showYesNoDialog("提示", "确定要提交数据?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            }, null);
        }
    };

    /**
     * Checks run in this order: the name, then each template item in template order, stopping at
     * the first invalid one with its dialog. Items with no entry in the map are checked with null
     * content. Files are then gathered from the template answers and from photos not yet uploaded;
     * with none, the work is uploaded at once.
     */
    private void submit() {
        if (TextUtils.isEmpty(view_name.getText().toString())) {
            getDialogManager().showErrorAlertDialog("提示", "名称不可为空");
            return;
        }

        if (template != null) {
            for (TemplateItem item : template.getItems()) {
                ItemContent content = null;
                if (itemContents != null) {
                    content = itemContents.get(item.getId());
                }
                if (!isValidate(item, content)) {
                    return;
                }
            }
        }

        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();

        needToUploadFiles.addAll(ItemContentUtils.findReadytoUploadFiles(template, itemContents));

        ArrayList<TaskPic> pics = view_photos.getPics();
        for (TaskPic pic : pics) {
            if (!pic.isUploaded()) {
                needToUploadFiles.add(pic);
            }
        }

        if (needToUploadFiles.size() == 0) {
            uploadData();
        } else {
            uploadFiles(needToUploadFiles);
        }
    }

    /**
     * 验证输入内容的有效性
     *
     * @param item 对应模板中对应的item
     */
    private boolean isValidate(TemplateItem item, ItemContent content) {
        if (item.getRequired() == 1 && (content == null || content.isEmpty())) {
            error("请您完善" + "'" + item.getName() + "'");
            return false;
        } else if (content != null && !content.isEffectiveValue()) {
            error("请您重新填写" + "'" + item.getName() + "'");
            return false;
        }
        return true;
    }

    private void error(String message) {
        getDialogManager().showErrorAlertDialog("提示", message);
    }

    /**
     * The dialog uploads the given files and reports through onFileUploadListener; its completion
     * callback continues with uploadData().
     */
    private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(Activity_UnfinishWorkDetail.this, "提示", "文件上传中,请稍候", files, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    /**
     * A single file failure or a cancel only shows a toast. The data upload starts from
     * onAllFinished.
     */
    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {

        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            showToast("文件上传失败,请稍候尝试");
        }

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {

        }

        @Override
        public void onAllFinished() {
            // uploadData() reads view state through bindData(), so it is posted to the UI thread
            // in case the dialog reports completion from another thread.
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
        }
    };

    /**
     * The result is bound again here, so it reflects the views as they are when the uploads end
     * rather than when submit was pressed.
     */
    private void uploadData() {
        WorkResult result = bindData();
        unfinishWorkDetailPresenter.uploadWork(this, result);
    }

    @Override
    public void onPrevUploadWork() {
        // The spinner shown here is dismissed by both the success and the failure callback.
        showSpinnerDialog("提交工作中,请稍候");
    }

    @Override
    public void onUploadWorkSuccess() {
        dismissSpinnerDialog();
        showToast("提交成功");
        finish();
    }

    @Override
    public void onUploadWorkFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exit();
        }
    };

    /**
     * Offers to save before leaving. Saving with a blank name shows an error and stays open;
     * otherwise saveAndExit() closes the screen only after the presenter reports success. Not
     * saving finishes immediately and discards the edits.
     */
    public void exit() {
        getDialogManager().showFullDialog("提示", "是否保存已填信息？", "保存", "不保存", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (TextUtils.isEmpty(view_name.getText().toString())) {
                    getDialogManager().showErrorAlertDialog("提示", "名称不可为空");
                    return;
                }
                saveAndExit();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }
}
