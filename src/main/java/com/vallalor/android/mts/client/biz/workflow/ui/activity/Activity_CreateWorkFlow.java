/*
 * Builds an approval-form screen from a TemplateForm and either shows it read-only with filled-in
 * content or lets the user fill it in and submit it. initView reads the intent extras and calls
 * addItem for each template item, and addItem creates one item view per type and registers
 * non-note views in viewMap. viewMap is the single source for validation, saved state and the
 * submitted content. On submit, the form is checked, confirmed, and its unuploaded files are sent
 * through an upload dialog; then the content is rebuilt and passed to WorkFlowPresenter, whose
 * callbacks show progress, report errors or finish with RESULT_OK.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalNodeTaskOperation;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateForm;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.presenter.WorkFlowPresenter;
import com.vallalor.android.mts.client.biz.workflow.ui.adapter.WorkFlowDetialsAdapter;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Attachment;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Date;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_DateSection;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_DateTime;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Double;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Notes;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Number;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Photo;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Single;
import com.vallalor.android.mts.client.biz.workflow.ui.items.Layout_WorkFlowItem_Text;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlowItem_Base_ActivityResult;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.views.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements the presenter's upload callbacks (onPreExecute, onFailed, onUploadWorkFlowSuccess),
 * since it is passed as the view when the presenter is built in initView.
 */
public class Activity_CreateWorkFlow extends SimpleActivity implements WorkFlowPresenter.OnUploadWorkFlowView {

    /**
     * Bundle key under which onSaveInstanceState stores the current item contents as JSON, and
     * which initView reads back when rebuilding an editable form.
     */
    public static final String    INTENT_MAPPED_RESULT           = "INTENT_MAPPED_RESULT";
    /**
     * 申请单列表刷新请求号
     */
    public static final   int    REQUEST_CODE_WORKFLOW_LIST_REFRESH = 100;
    LinearLayout ll_list;
    TextView     tvt_title;
    String       extra;
    private TemplateForm        templateForm;
    /**
     * viewMap Key:Item对应的Id,Value:UI控件
     */
    /**
     * 所有的UI控件 ，所有和保存，提交相关的逻辑 均以它为依据
     */
    ArrayMap<String, Layout_WorkFlow_ItemBase> viewMap        = new ArrayMap<String, Layout_WorkFlow_ItemBase>();
    /**
     * 申请单提交的请求
     */
    WorkFlowPresenter workFlowPresenter;
    /**
     * Set to 1 only when a workFlowId was passed; clickBack asks for confirmation before leaving
     * only in that case.
     */
    int type;//用于标记是查看还是新建
    /**
     * 用户填写的申请单，通过点击右侧按钮后得到
     */
    private TemplateFormContent templateFormContent;
    /**
     * 用户填写的申请单内容
     */
    ArrayList<TemplateFormItemContent> list = null;
    /**
     * Its presence selects the fill-in mode in initView, and submit passes it to the presenter
     * together with the form content.
     */
    private String workFlowId;

    /**
     * Starts true and is cleared once form content has been passed in, so every item view built
     * afterwards is created non-editable.
     */
    boolean  editable =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_workflow);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tvt_title = (TextView) findViewById(R.id.tvt_title);
        // Runs after the two findViewById calls because initView and addItem write into ll_list
        // and tvt_title.
        initView(savedInstanceState);
    }

    /**
     * Passing a null workFlowId opens the read-only mode with no submit button; the screen is
     * started for a result under request code 100.
     */
    public static void startToActivityCreateWorkFlow(SimpleActivity context,TemplateFormContent templateFormContent, TemplateForm templateForm, String extra, String workFlowId) {
        Intent intent = new Intent(context, Activity_CreateWorkFlow.class);
        intent.putExtra("templateFormContent", templateFormContent);
        intent.putExtra("templateForm", templateForm);
        intent.putExtra("workFlowId", workFlowId);
        intent.putExtra("INTENT_RESULT_EXTRA", extra);
        context.startActivityForResult(intent,REQUEST_CODE_WORKFLOW_LIST_REFRESH);
    }

    private void initView( Bundle savedInstanceState) {
        this.templateForm = ((TemplateForm) getIntent().getParcelableExtra("templateForm"));
        workFlowPresenter = new WorkFlowPresenter(this,this);
        templateFormContent = ((TemplateFormContent) getIntent().getParcelableExtra("templateFormContent"));
        this.setOnBackButtonClickListener(onBackClickListener);
        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
        workFlowId = getIntent().getStringExtra("workFlowId");
        // A missing workFlowId means viewing: no submit button and no back confirmation. Otherwise
        // the form is a new application to fill in.
        if (workFlowId == null) {
            this.setTitle("申请表单");
            type = 0; //非新建申请
            if (templateFormContent != null) {
                list = templateFormContent.getContents();
            }
            // 审批流程: the approval's operations, when the list passes them with its form
            ArrayList<ApprovalNodeTaskOperation> operations = getIntent().getParcelableArrayListExtra("taskOperateList");
            // The node list is revealed only when the caller supplied the operations extra;
            // otherwise its layout keeps its default visibility.
            if (operations != null) {
                findViewById(R.id.layout_workflow_detials).setVisibility(View.VISIBLE);
                RecyclerView rv_node = (RecyclerView) findViewById(R.id.rv_workflow_node);
                rv_node.setVisibility(View.VISIBLE);
                rv_node.setNestedScrollingEnabled(false);
                rv_node.setLayoutManager(new LinearLayoutManager(this));
                rv_node.setAdapter(new WorkFlowDetialsAdapter(this, operations));
            }
        } else {
            this.setTitle("新建申请");
            type = 1;//新建申请  需要填写并提交
            setRightButton("提交", onRightButtonOnClickListener);
        }

        // Without a template no item views are built and viewMap stays empty.
        if (templateForm != null) {
            tvt_title.setText(templateForm.getTitle());
            // Items are laid out in template order, and any exception while adding one item skips
            // just that item.
            for (TemplateFormItem item : templateForm.getItems()) {
                try {
                    // In read mode each content entry whose item id matches adds one view, so an
                    // item with no entry shows nothing and two matching entries show two views.
                    if (templateFormContent != null) {
                        editable = false;//不可以编辑
                        for (TemplateFormItemContent itemContent : list) {
                            if (itemContent.getItemId().equals(item.getTemplateFormItemId())) {
                                addItem(item, itemContent, editable);
                            }
                        }
                        //带注释属性的Item再以空内容加入一次
                        if (item.getSpecialProperty().getAnnotation() != null) {
                            // The second view is stored in viewMap under the same item id, so it
                            // replaces the first entry there unless the item is a note, while both
                            // views stay on screen.
                            addItem(item, null, editable);
                        }
                    } else {
                        // editable is still true here, because it is only cleared in the branch
                        // above, and that branch is taken for every item or for none.
                        if (editable) {
                            if (savedInstanceState != null) {
                                // Restores what onSaveInstanceState stored. Notes are re-added
                                // empty; other items are re-added only with a saved entry, so an
                                // item without one is not shown after recreation.
                                String json = savedInstanceState.getString(INTENT_MAPPED_RESULT);
                                // The JSON is parsed again for each template item; an item with no
                                // saved entry gets no view, except a note item.
                                ArrayList<TemplateFormItemContent> itemContents = G.fromJson(json, new TypeToken<ArrayList<TemplateFormItemContent>>() {
                                });
                                if (item.getType() == TemplateFormItem.ANNOTATION) {
                                    addItem(item, null, editable);
                                }
                                for (TemplateFormItemContent itemContent : itemContents) {
                                    if (itemContent.getItemId().equals(item.getTemplateFormItemId())) {
                                        addItem(item, itemContent, editable);
                                    }
                                }
                            } else {
                                // A fresh form: each template item gets one empty view.
                                addItem(item, null, editable);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Appends, for one template item, a top divider, the item view, a bottom divider and a spacer
     * to ll_list. It then hands the view its content; null gives an empty view.
     */
    private void addItem(TemplateFormItem item, TemplateFormItemContent formItemContent, boolean enable) {
        Layout_WorkFlow_ItemBase view = null;

        // An unrecognised type leaves view null, so nothing is added and the item does not take
        // part in validation or submission.
        switch (item.getType()) {
                case TemplateFormItem.TEXT:
                    view = new Layout_WorkFlowItem_Text(this, item, enable);
                    ((Layout_WorkFlowItem_Text) view).setEditTextSaveEnabled(false);
                    break;
                case TemplateFormItem.SIMPLE:
                    view = new Layout_WorkFlowItem_Single(this, item, enable);
                    break;
                case TemplateFormItem.TEXT_INT:
                    view = new Layout_WorkFlowItem_Number(this, item, enable);
                    ((Layout_WorkFlowItem_Number) view).setEditTextSaveEnabled(false);
                    break;
                case TemplateFormItem.TEXT_DOUBLE:
                    view = new Layout_WorkFlowItem_Double(this, item, enable);
                    ((Layout_WorkFlowItem_Double) view).setEditTextSaveEnabled(false);
                    break;
                case TemplateFormItem.DATE:
                    view = new Layout_WorkFlowItem_Date(this, item, enable);
                    break;
                case TemplateFormItem.DATE_TIME:
                    view = new Layout_WorkFlowItem_DateTime(this, item, enable);
                    break;
                case TemplateFormItem.ANNOTATION:
                    // Note items are always built non-editable, whatever enable is.
                    view = new Layout_WorkFlowItem_Notes(this, item, false);
                    break;
                case TemplateFormItem.PHOTO:
                    view = new Layout_WorkFlowItem_Photo(this, item, enable);
                    break;
                case TemplateFormItem.ATTACHMENT:
                    view = new Layout_WorkFlowItem_Attachment(this, item, enable);
                    break;
                case TemplateFormItem.DATE_RANGE:
                    view = new Layout_WorkFlowItem_DateSection(this, item, enable);
                    break;
                default:
                    break;
        }
        if (view != null) {
            View line = new View(this); //申请单中的每一个Item  View顶部会有一条分割线  底部会有分割线和间隔区域
            line.setBackgroundColor(UIUtils.getColor(this, R.color.mts_diver));
            // Height is given in pixels: a 2 px divider line above the item.
            ll_list.addView(line, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);

            view.setBackgroundColor(UIUtils.getColor(this, R.color.main_bg));
            //每个{@link Layout_WorkFlow_ItemBase}  View 的顶部会有一条分割线
            ll_list.addView(view);

            View bottomLine = new View(this);
            ll_list.addView(bottomLine, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
            bottomLine.setBackgroundColor(UIUtils.getColor(this, R.color.mts_diver));

            //每个{@link Layout_WorkFlow_ItemBase}  View的底部有一条分割线和一个间隔区域
            View space = new View(this);
            space.setBackgroundColor(UIUtils.getColor(this, R.color.mts_background));
            // A 20 px spacer in the background colour separates this item's block from the next.
            ll_list.addView(space, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 20);

            //当Item不为注释类型的时候，加入viewMap,以便后续处理
            if (item.getType() != TemplateFormItem.ANNOTATION) {
                // Keyed by item id, so a later call for the same id overwrites the entry, and only
                // registered views are validated, saved and submitted.
                viewMap.put(item.getTemplateFormItemId(), view);
            }
            //将用户填写的内容赋给Item对应的View
            view.setData(formItemContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将返回结果交给发起请求的Item控件处理
        if (requestCode == Layout_WorkFlowItem_Base_ActivityResult.RequestCode && data != null) {
            // The returned extra carries the template item id and is used as the viewMap key to
            // find the view that asked for the result.
            String templateId = data.getStringExtra("INTENT_RESULT_EXTRA");
            if (!TextUtils.isEmpty(templateId)) {
                // The cast requires the view registered under that id to extend
                // Layout_WorkFlowItem_Base_ActivityResult.
                Layout_WorkFlowItem_Base_ActivityResult view = (Layout_WorkFlowItem_Base_ActivityResult) viewMap.get(templateId);
                if (view != null) {
                    view.onActivityResult(resultCode, data);
                }
            }
        }
    }

    /**
     * 点击右侧按钮时对当前页面进行验证，验证通过后上传至服务器
     */
    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is rebuilt from the views on every click, so the validation message
                // and the submitted data reflect the current input.
                templateFormContent = getTemplateFormContent();
                boolean isCorrect = verification();//验证结果  是否有必填的申请单Item没填写的
                //验证没通过，提示用户申请单哪个Item没填写
                if (!isCorrect) {
                    // Looks for the first required non-note item whose entry is empty and names
                    // it; if none qualifies, no message is shown.
                    ArrayList<TemplateFormItem> itemlist = templateForm.getItems();
                    for (TemplateFormItem item : itemlist) {
                        //这个{Layout_WorkFlowItem_Notes} 类型的Item可以没有内容不用检测
                        if (templateFormContent.getContents().size() != 0 && item.getType() != TemplateFormItem.ANNOTATION) {
                            boolean itemContentIsNull = isItenContentEmpty(item, templateFormContent.getContents());
                            if (itemContentIsNull) {
                                getDialogManager().showErrorAlertDialog("提示", "请填写:" + item.getName());
                                break;
                            }
                        }
                    }
                } else {
                    //点击提交按钮后会弹出对话框，
                    getDialogManager().showYesNoDialog("提示", "确定要提交申请?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dealFile(templateFormContent);
                        }
                    }, null);
                }
            }
        };
    private View.OnClickListener    onBackClickListener      = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        };

    /**
     * Finds the first entry with the item's id and reports true only if both content and extra are
     * null and required is 1. Example: required 1 with content null and extra null gives true;
     * required 0 gives false, and so does an item without an entry.
     */
    private boolean isItenContentEmpty(TemplateFormItem item, ArrayList<TemplateFormItemContent> templateFormItemContents) {
        boolean itemContentIsNull = false;
        for (TemplateFormItemContent itemContent : templateFormItemContents) {
            if (itemContent.getItemId().equals(item.getTemplateFormItemId())) {
                if (itemContent.getContent() == null && itemContent.getExtra() ==null && item.getRequired() ==1) {
                    itemContentIsNull = true;
                }
                break;
            }
        }
        return itemContentIsNull;
    }

    /**
     * Stops at the first required view whose isValidate is false. Views not marked required never
     * fail.
     */
    private boolean verification() {
        boolean result = true;
        Collection<Layout_WorkFlow_ItemBase> views = viewMap.values();
        for (Layout_WorkFlow_ItemBase view : views) {
            //如果属性为必填，但内容为空，返回false
            if (view.isRequired) {
                if (!view.isValidate()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 提交申请单
     */
    private void submit() {
        // Sends whatever templateFormContent currently holds, so callers must have built it first.
        workFlowPresenter.uploadWorkFlowToServer(workFlowId, templateFormContent);
    }

    private TemplateFormContent getTemplateFormContent() {
        TemplateFormContent templateFormContent = new TemplateFormContent();
        templateFormContent.setTemplateFormId(templateForm.getTemplateFormId());
        templateFormContent.setContents(getContents());
        return templateFormContent;
    }

    private ArrayList<TemplateFormItemContent> getContents() {
        ArrayList<TemplateFormItemContent> templateFormItemContents = new ArrayList<TemplateFormItemContent>();
        ArrayMap<String, TemplateFormItemContent> arrayMap = getTemplateItemResult();
        if (arrayMap != null) {
            for (TemplateFormItemContent templateFormItemContent : arrayMap.values()) {
                templateFormItemContents.add(templateFormItemContent);
            }
        }
        return templateFormItemContents;
    }

    /**
     * Returns null when viewMap is empty; getContents turns that into an empty list. There is one
     * entry per registered view, in the map's iteration order rather than the on-screen order.
     */
    private ArrayMap<String, TemplateFormItemContent> getTemplateItemResult() {
        ArrayMap<String, TemplateFormItemContent> arrayMap = null;
        for (Layout_WorkFlow_ItemBase view : viewMap.values()) {
            TemplateFormItemContent item = view.getResult();
            if (arrayMap == null) {
                arrayMap = new ArrayMap<String, TemplateFormItemContent>();
            }
            arrayMap.put(view.templateFormItem.getTemplateFormItemId(), item);
        }
        return arrayMap;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saves the live item results so initView can rebuild an editable form after the
            // activity is recreated.
            outState.putString(INTENT_MAPPED_RESULT, G.toJson(getContents()));
        }
    }

    private void release() {
        if (viewMap != null && !viewMap.isEmpty()) {
            viewMap.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the id-to-view map after the framework teardown so the item views are no longer
        // referenced from it.
        release();
    }

    @Override
    public void onBackPressed() {
        // Routed through clickBack without calling super, so leaving a new application still asks
        // for confirmation.
        clickBack();
    }

    private void clickBack() {
        // Only a new application (type 1) asks before leaving and reports RESULT_CANCELED; the
        // read-only view just finishes.
        if (type == 1) {
            getDialogManager().showYesNoDialog("提示", "确定要返回?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }, null);
        } else {
            finish();
        }
    }

    /**
     * Collects file items that are not yet uploaded and carry an extra. With none it submits at
     * once; otherwise the upload dialog runs first and onAllFinished continues the submission.
     */
    private void dealFile(TemplateFormContent formContent) {
        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<CtcFileUploadItem>();
        for (TemplateFormItemContent itemContent : formContent.getContents()) {
            //过滤即不是文件类型也没有提交过的申请单
            if (itemContent != null && itemContent.isFileItemContent() && !itemContent.isUploaded()) {
                if (itemContent.getExtra() != null) {
                    needToUploadFiles.add(itemContent);
                }
            }
        }
        if (needToUploadFiles.size() == 0) {
            submit();
        } else {
            uploadFiles(needToUploadFiles);
        }
    }

    /**
     * Rebuilds the content from the views before submitting, so the data is read again after the
     * uploads finish rather than reused from the click.
     */
    private void uploadData() {
        templateFormContent = getTemplateFormContent();
        submit();
    }

    private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
        // The dialog receives the item list and onFileUploadListener, which drives the rest of the
        // submission.
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候", files, 6, onFileUploadListener);
        dialog_uploader.show();
    }

    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {

        @Override
        public void onFailed(CtcFileUploadItem item, String msg) {
            // Only a toast is shown for a failed file; submission continues only through
            // onAllFinished.
            showToast("文件上传失败:" + msg);
        }

        @Override
        public void onSuccess(CtcFileUploadItem item, File targetFile, String dfsFileId, String url) {
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
        }

        @Override
        public void onAllFinished() {
            // The callback may arrive off the main thread, and uploadData reads the views, so it
            // is posted to the UI thread.
            Activity_CreateWorkFlow.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    uploadData();
                }
            });
        }
    };

    @Override
    public void onUploadWorkFlowSuccess(ApprovalFlow approvalFlow) {
        // Records the commit for statistics; RESULT_OK then tells the caller the application was
        // submitted.
        CtsiStatistics.approvalCommit(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPreExecute() {
        showSpinnerDialog("上传数据中,请稍候..");
    }

    @Override
    public void onFailed(String reason) {
        // The spinner opened in onPreExecute is closed here so the user can retry.
        showToast(reason);
        dismissSpinnerDialog();
    }
}
