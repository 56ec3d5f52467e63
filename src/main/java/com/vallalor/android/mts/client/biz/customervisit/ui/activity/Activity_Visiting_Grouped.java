/*
 * Runs the screen for a customer visit in progress, built around one template group. The launcher
 * passes the visit id, customer, start time, group and optional sale and stock settings as intent
 * extras, and the presenter fills the templates and tags from locally stored results. Saving
 * stores progress through the presenter. Ending goes through a confirmation dialog and a location
 * permission request, then doLocation calls submit(), which validates, picks a location path,
 * uploads attached files and calls endVisit. Presenter callbacks, the stock bus and the flags
 * important, isExitAfterSave, localType and the last* fields tie these steps together.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customertag.CustomerVisitTagsResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplate;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.RefreshCustomerVisitRxBus;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_ReLocation;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_Sale;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_Stock;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_TagsView;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Notification_Visiting;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.View_Important;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Container;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Item;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.VisitCustomerRxBus;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.bus.Bus;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class Activity_Visiting_Grouped extends SimpleActivity implements CustomerVisitPresenter.VisitView {
    String visitLogId;
    Customer customer;
    VisitTemplateGroup group;
    private Notification_Visiting notification_Visiting;

    SaleInfo saleInfo;

    TextView txv_customer_name;
    TextView txv_start_visit_time;

    LinearLayout layout_relocation;
    LinearLayout layout_salestock;
    LinearLayout layout_stock;
    LinearLayout layout_template;

    Layout_Customer_ReLocation view_relocation;
    private Layout_Customer_TagsView layout_tagsView;
    private Layout_Customer_Sale view_sale;
    private Layout_Customer_Stock view_stock;
    Layout_VisitResult_Container view_templates;
    View_Important view_important;
    View layout_toolbar_save;


    /**
     * Whether the visit is flagged important; only setImportent changes it, so the field and
     * view_important stay in step, and save() and uploadData() send this value.
     */
    private boolean important;
    /**
     * A null setting means that section is hidden and is skipped by validation in submit().
     */
    private SaleSetting stockSetting, saleSetting;
    /**
     * Visit start in epoch milliseconds from the "startTime" extra; it is 0 when the extra is
     * absent.
     */
    private long startTime;
    /**
     * Start date formatted as yyyy/MM/dd and handed to the sale view.
     */
    private String str_start_time;


    private static final int LOCTYPE_SERVER = 1;
    private static final int LOCTYPE_CLIENT = 2;
    /**
     * Set by location() before any submit and sent to endVisit. A preference value of
     * LOCTYPE_CLIENT (2) takes the direct path and records LOCTYPE_SERVER; any other value records
     * LOCTYPE_CLIENT and starts device positioning.
     */
    private int localType;

    /**
     * Launches the screen from a fragment for a result. Customer and group travel as JSON strings,
     * and the settings travel as parcelables only when non-null, so initData reads null and hides
     * those sections. This overload sets no "isConnectPlan" extra, so
     * dealEndVisitCustomerOnSuccess falls back to true.
     */
    public static void start(Fragment fragment,
                             String visitLogId,
                             Customer customer,
                             long startTime,
                             boolean isImportant,
                             VisitTemplateGroup group,
                             SaleSetting saleSetting,
                             SaleSetting stockSetting,
                             int requestCode
    ) {
        Intent intent = new Intent(fragment.getActivity(), Activity_Visiting_Grouped.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("isImportant",isImportant);
        intent.putExtra("group", G.toJson(group));

        if (saleSetting != null) {
            intent.putExtra("saleSetting", saleSetting);
        }

        if (stockSetting != null) {
            intent.putExtra("stockSetting", stockSetting);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity overload of the launcher; it also passes isConnectPlan and isStartVisitFirst, which
     * decide the refresh broadcasts after the visit ends.
     */
    public static void start(Activity activity, String visitLogId,
                             Customer customer,
                             long startTime,
                             boolean isImportant,
                             VisitTemplateGroup group,
                             SaleSetting saleSetting,
                             SaleSetting stockSetting, int requestCode,
                             boolean isConnectPlan, boolean isStartVisitFirst) {
        Intent intent = new Intent(activity, Activity_Visiting_Grouped.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("group", G.toJson(group));
        intent.putExtra("isImportant",isImportant);
        if (saleSetting != null) {
            intent.putExtra("saleSetting", saleSetting);
        }

        if (stockSetting != null) {
            intent.putExtra("stockSetting", stockSetting);
        }
        intent.putExtra("isConnectPlan", isConnectPlan);
        intent.putExtra("isStartVisitFirst", isStartVisitFirst);

        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Created in onCreate with this activity as both context and VisitView, so every load, save
     * and end result comes back through this class's callbacks.
     */
    CustomerVisitPresenter customerVisitPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_visiting_grouped,R.layout.layout_buttons_customer_visiting_grouped);
        customerVisitPresenter = new CustomerVisitPresenter(this, this);
        setTitle(MTSUtils.menuCustom("拜访中..", this));
        setRightButton(MTSUtils.menuCustom("结束拜访", this), onSubmitClickListener);
        setOnBackButtonClickListener(onBackClickListener);

        // initViews must run before initData, because initData writes into the views it looks up.
        initViews();
        initData();

        // The bus subscription is set up after the presenter and views exist, because onSubscribe
        // uses both; onDestroy releases it.
        stockInfoBus.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to each child view so it can refresh its own content.
        view_templates.onResume();
        view_sale.onResume();
        view_stock.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stockInfoBus.release();
    }

    private void initViews() {
        txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
        txv_start_visit_time = (TextView) findViewById(R.id.txv_start_visit_time);
        layout_relocation = (LinearLayout) findViewById(R.id.layout_relocation);
        layout_tagsView = (Layout_Customer_TagsView) findViewById(R.id.layout_tagsView);
        view_relocation = (Layout_Customer_ReLocation) findViewById(R.id.view_relocation);
        layout_salestock = (LinearLayout) findViewById(R.id.layout_sale);
        view_sale = (Layout_Customer_Sale) findViewById(R.id.view_sale);
        layout_stock = (LinearLayout) findViewById(R.id.layout_stock);
        view_stock = (Layout_Customer_Stock) findViewById(R.id.view_stock);
        layout_template = (LinearLayout) findViewById(R.id.layout_template);
        view_templates = (Layout_VisitResult_Container) findViewById(R.id.view_templates);
        // The listener is attached before any template item is added, so later async validation
        // results reach submit().
        view_templates.setVisitResultContainerListener(visitResultContainerListener);
        view_important = (View_Important) findViewById(R.id.view_important);
        ViewUtils.clicks(view_important, onImportentClickListener);
        layout_toolbar_save = findViewById(R.id.layout_toolbar_save);
        ViewUtils.clicks(layout_toolbar_save, onSaveClickListener);
    }


    private void initData() {
        String json_customer = getIntent().getStringExtra("customer");
        customer = G.fromJson(json_customer, Customer.class);

        visitLogId = getIntent().getStringExtra("visitLogId");

        startTime = getIntent().getLongExtra("startTime", 0);
        // Only the date part is kept here; the label below adds hours and minutes.
        str_start_time = DateUtil.Date2String(new Date(startTime), "yyyy/MM/dd");
        txv_start_visit_time.setText(DateUtil.Date2String(new Date(startTime), "开始时间 yyyy/MM/dd HH:mm"));
        txv_customer_name.setText(customer.getName());

        String json_group = getIntent().getStringExtra("group");
        group = G.fromJson(json_group, VisitTemplateGroup.class);

        saleSetting = getIntent().getParcelableExtra("saleSetting");
        stockSetting = getIntent().getParcelableExtra("stockSetting");

        // Loads the stored sale info now so it can go to the ongoing-visit notification;
        // uploadData reads it again before ending.
        saleInfo = getSaleInfoData();
        setImportent(getIntent().getBooleanExtra("isImportant",false));

        initSaleView(saleSetting);
        initStockView(stockSetting);
        initRelocationView();

        // Asynchronous; tags and template items are only built when
        // onGetVisitResultFromLocalSuccess arrives, so the template area stays empty until then.
        customerVisitPresenter.getVisitResultFormLocal(visitLogId);//通过拜访id，查询未提交拜访模板结果


        // The notification is created only when this preference equals 1; otherwise
        // notification_Visiting stays null, which onSubmitVisitResultSuccess checks.
        if(P.getInstance(this).getIfVisitingNotification()==1){
            notification_Visiting=new Notification_Visiting();
            notification_Visiting.showVisitingNotification(this,visitLogId,customer,startTime,group,"group",saleSetting,stockSetting,saleInfo);
        }
    }

    /**
     * Parses the sale info JSON stored under this preference key. It overwrites the saleInfo field
     * as well as returning it, so callers that ignore the return value still see the fresh value.
     */
    public SaleInfo getSaleInfoData() {
        String json_saleInfo = getPreference("perference_visiting_sale_info", "");
        saleInfo = G.fromJson(json_saleInfo, SaleInfo.class);
        return saleInfo;
    }


    @Override
    public void onPrevGetVisitResultFromLocal() {
        showSpinnerDialog("请求数据中,请稍候..");
    }

    @Override
    public void onGetVisitResultFromLocalSuccess(String remark,
                                                 ArrayList<TaskPic> pics,
                                                 ArrayList<VisitResult> visitResults,
                                                 ArrayList<Template> templates,
                                                 CustomerVisitTagsResult customerVisitTagsResult) {
        // Of the loaded data only tags and visit results are used; remark, pictures and templates
        // are not shown on this screen.
        dismissSpinnerDialog();
        initCustomerTags(customerVisitTagsResult);
        initTemplates(visitResults);
    }

    @Override
    public void onGetVisiResultFromLocalFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    private void initRelocationView() {
        view_relocation.init(customer.getId());
        // The relocation area shows when either coordinate is missing or below 1. For example
        // 0.0/0.0 shows it, while 31.2/121.5 hides it.
        if (customer.getLatitude() == null || customer.getLongitude() == null || customer.getLatitude() < 1 || customer.getLongitude() < 1)
            layout_relocation.setVisibility(View.VISIBLE);
        else
            layout_relocation.setVisibility(View.GONE);
    }

    private void initSaleView(SaleSetting saleSetting) {
        if (saleSetting != null) {
            // Sale view is set up only when a setting was passed; otherwise the section is hidden
            // and never initialised.
            view_sale.init(saleSetting, visitLogId, customer.getId(), customer.getName(), str_start_time, true);
            layout_salestock.setVisibility(View.VISIBLE);
        } else
            layout_salestock.setVisibility(View.GONE);
    }

    private void initStockView(SaleSetting stockSetting) {
        if (stockSetting != null) {
            // Stock info is read synchronously from the presenter so the stock view opens with its
            // last stored value.
            StockInfo stockInfo = customerVisitPresenter.getStockInfoSync();
            view_stock.init(stockSetting.getName(), stockSetting.isRequired(), stockInfo, customer.getId(), customer.getName(),true);
            layout_stock.setVisibility(View.VISIBLE);
        } else
            layout_stock.setVisibility(View.GONE);
    }

    private void initCustomerTags(CustomerVisitTagsResult customerVisitTagsResult){
        // Margins are given in dp (26 and 15) and converted to pixels for this screen's density.
        layout_tagsView.setTagsViewMarginLeft(UIUtils.convertDip2Px(this,26));
        layout_tagsView.setTagsViewTitleMarginLeft(UIUtils.convertDip2Px(this,15));
        layout_tagsView.setData(customerVisitTagsResult);
    }

    /**
     * 加载模板数据
     */
    private void initTemplates(ArrayList<VisitResult> visitResults) {
        // The group's template list defines which items appear and in what order; visitResults
        // only fills their stored answers.
        ArrayList<VisitTemplate> visitTemplates = group.getTemplates();
        // 模板为空时，将模板区域隐藏
        if (visitTemplates == null || visitTemplates.size() == 0) {
            layout_template.setVisibility(View.GONE);
        } else {
            // 加载模板
            VisitResult currenVisitResult;
            // For each template, scans the stored results linearly and takes the first one with
            // the same template id; a template with no match gets a null result and shows as
            // unanswered.
            for (VisitTemplate visitTemplate : group.getTemplates()) {
                currenVisitResult = null;
                if (visitResults != null) {
                    for (VisitResult visitResult : visitResults) {
                        if (visitResult.getTemplateId().equals(visitTemplate.getId())) {
                            currenVisitResult = visitResult;
                            break;
                        }
                    }
                }
                addTemplate(visitTemplate, currenVisitResult);

            }
            layout_template.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载模板条目
     *
     * @param visitTemplate 模板内容
     * @param visitResult   模板运行结果
     */
    private Layout_VisitResult_Item addTemplate(VisitTemplate visitTemplate, VisitResult visitResult) {
        Layout_VisitResult_Item item = null;
        if (visitTemplate != null) {
            // The container keys each item by template id and shows it as required when the
            // template says so.
            item = view_templates.addItem(visitTemplate.getId(), visitTemplate.getName(), visitResult, true, visitTemplate.isRequired());
            layout_template.setVisibility(View.VISIBLE);
        }
        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for template item screens are forwarded; other request codes are ignored
        // here.
        if (requestCode == Layout_VisitResult_Container.REQUESTCODE_VISIT_ITEM) {
            view_templates.onActivityResult(requestCode, resultCode, data);
        }

    }

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves progress but keeps the screen open, because isExitAfterSave is cleared first.
            saveAndNotExit();
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // finish() runs right after save() is called, so the screen closes whichever save
            // callback arrives later, and the caller gets RESULT_CODE_LIST_REFRESH.
            setResult(RESULT_CODE_LIST_REFRESH);
            saveAndExit();
            finish();
        }
    };

    /**
     * 保存选项
     */
    private void save() {
        // Collects current template answers and tag choices and stores them through the presenter
        // under the visit log id, together with the important flag.
        ArrayList<VisitResult> visitResults = view_templates.getVisitResults();
        CustomerVisitTagsResult customerVisitTagsResult = layout_tagsView.getCustomerVisitTagResult();
        customerVisitPresenter.saveVisit(visitLogId, visitResults, null, null, important, customerVisitTagsResult);
    }

    /**
     * Read by onSaveVisitSuccess to decide whether a finished save also closes the screen; each
     * save entry point sets it before calling save().
     */
    boolean isExitAfterSave = false;

    private void saveAndExit() {
        this.isExitAfterSave = true;
        save();
    }

    private void saveAndNotExit() {
        this.isExitAfterSave = false;
        save();
    }

    @Override
    public void onSaveVisitSuccess() {
        // A save that fails only shows a toast, so the screen stays open either way unless an exit
        // was asked for.
        showToast("保存成功");
        if (isExitAfterSave) {
            finish();
        }
    }

    @Override
    public void onSaveVisitFailed(String message) {
        showToast(message);
    }

    @Override
    public void onBackPressed() {
        // Same as the toolbar back button: save, report list refresh and close without waiting for
        // the save result.
        setResult(RESULT_CODE_LIST_REFRESH);
        saveAndExit();
        finish();
    }

    /**
     * Result when the visit ended or the server reported it as deleted, ended or blocked by
     * another visit.
     */
    public final static int RESULT_FINISHANDREFRESH = 10016;
    /**
     * Result when the user leaves with back; the visit is saved but not ended.
     */
    public final static int RESULT_CODE_LIST_REFRESH = 10017;
    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the confirm button has a handler; cancel just closes the dialog. Confirming
            // asks for location permission, and ending continues through doLocation.
            getDialogManager().showFullDialog(MTSUtils.menuCustom("结束拜访", Activity_Visiting_Grouped.this), MTSUtils.menuCustom("确认结束本次拜访?", Activity_Visiting_Grouped.this), MTSUtils.menuCustom("结束拜访", Activity_Visiting_Grouped.this), "取消", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission(PermissionManagerMode.MODE_LOCATION);//请求权限
                }
            }, null, null);
        }
    };



    /**
     * Checks run in order tags, templates, sale, stock, and the first failure stops the submit.
     * Only the tag check shows its own toast here. Sale and stock are checked only when their
     * setting exists, since hidden sections were never initialised.
     */
    private void submit() {
        if (!layout_tagsView.isValidate()) {
            showToast("请选择关联标签");
            return;
        }
        if (!view_templates.isValidate()) {
            return;
        }
        if (saleSetting != null && !view_sale.isValidate()) {
            return;
        }
        if (stockSetting != null && !view_stock.isValidate()) {
            return;
        }
        location();
    }

    private void location() {
        // Reads the stored location mode; see localType for how each value maps to a path.
        int location_type_visit = P.getInstance(this).getCustomerVisitLocationType();
        if (location_type_visit == LOCTYPE_CLIENT) {
            localType = LOCTYPE_SERVER;
            serverLocation();
        } else {
            localType = LOCTYPE_CLIENT;
            clientLocation(location_type_visit);
        }
    }

    @Override
    public void doLocation() {
        // The location hook simply re-runs the full validation chain in submit().
        submit();
    }

    CtsiLocationManager locationManager;

    CtsiLocationListener locationListener = new CtsiLocationListener() {

        @Override
        public void success(double clatitude, double clongtitude, int clocationType, boolean clongtitudeGetFailed, String clocationDescribe) {
            // The fix is stored before the dialog opens, so uploadData sends these values rather
            // than the ones the map dialog passes back.
            lastLat = clatitude;
            lastLon = clongtitude;
            // The flag reporting whether the position could not be obtained is stored as
            // lastOffset and sent to endVisit as is.
            lastOffset = clongtitudeGetFailed;
            lastDescribe = clocationDescribe;
            // No dialog is shown once the activity is closing, which avoids attaching a window to
            // a finishing activity.
            if (!isFinishing()) {
                new Dialog_MapView(Activity_Visiting_Grouped.this, lastLat, lastLon, clongtitudeGetFailed, lastDescribe,
                        "提交数据",
                        "取消",
                        null,
                        new Dialog_MapView.OnMapButtonClickListener() {
                            @Override
                            public void onClick(Dialog_MapView dialog, double latitude, double longtitude, boolean offset, String describe) {
                                submitData();
                            }
                        }, null, null).show();
            }
        }

        @Override
        public void failed(String message) {
            // A failed fix only shows the message; nothing is submitted, and the user must end the
            // visit again.
            showToast(message);
        }

    };

    /**
     * Last position data. On the direct path these keep their defaults (0, 0, false, null) and are
     * sent that way.
     */
    private double lastLat;
    private double lastLon;
    private boolean lastOffset;
    private String lastDescribe;

    /**
     * Submits at once with no device fix.
     */
    private void serverLocation() {
        submitData();
    }

    private void clientLocation(int locType) {
        // The manager is created once and reused across attempts with the same listener.
        if (locationManager == null) locationManager = new CtsiLocationManager(this, locationListener);
        // Mode 1 uses GPS; any other value that reaches here, such as 0 or 3, uses the fast mode.
        if (locType == 1)
            locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_GPS);
        else
            locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        locationManager.start();
    }

    private void submitData() {
        // The list is rebuilt each time so files from an earlier attempt are not counted twice.
        this.needToUploadFiles.clear();
        this.needToUploadFiles.addAll(view_templates.getNeedToUploadFiles());

        // More than 20 files stops the submit with an alert (21 is rejected, 20 is accepted); none
        // skips the upload dialog and ends the visit directly.
        if (this.needToUploadFiles.size() > 20) {
            getDialogManager().showErrorAlertDialog("提示", "图片和附件的总数量请不要超过20");
        } else if (this.needToUploadFiles.size() == 0) {
            uploadData();
        } else {
            uploadFiles(this.needToUploadFiles);
        }
    }

    private ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();

    private void uploadFiles(final ArrayList<CtcFileUploadItem> needToUploadFiles) {
        // The dialog uploads the listed files and reports through onFileUploadListener; the visit
        // is ended only from onAllFinished.
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候", needToUploadFiles, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {

        @Override
        public void onFailed(CtcFileUploadItem fileUploadItem, String message) {
            // On an upload failure or cancel the answers are saved locally without leaving, so
            // nothing typed is lost and the user can retry ending the visit.
            showToast("文件上传失败:" + message);
            saveAndNotExit();
        }

        @Override
        public void onAllFinished() {
            // Ends the visit only after every file upload has finished.
            uploadData();
        }

        @Override
        public void onSuccess(CtcFileUploadItem fileUploadItem, File file, String key, String url) {
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
            saveAndNotExit();
        }

    };

    /**
     * Each StockInfo posted on this bus is saved synchronously under the current visit log id and
     * then shown in the stock view, so stored and shown stock stay the same.
     */
    private Bus<StockInfo> stockInfoBus = new Bus<StockInfo>(){

        @Override
        protected void onSubscribe(final StockInfo stockInfo) {
            customerVisitPresenter.saveStockInfoSync(visitLogId, stockInfo);
            Activity_Visiting_Grouped.this.view_stock.setStockInfo(stockInfo);
        }
    };

    private void uploadData() {
        ArrayList<VisitResult> visitResults = view_templates.getVisitResults();
        // Reread so the sale info sent is the latest value in preferences, not the one loaded in
        // initData.
        saleInfo = getSaleInfoData();
        CustomerVisitTagsResult customerVisitTagsResult = layout_tagsView.getCustomerVisitTagResult();
        ArrayList<WorkFlowTag> selecttags =null;
        // With no tag result, null is sent as the selected work tags.
        if(customerVisitTagsResult!=null)
            selecttags = customerVisitTagsResult.getSelectWorkTags();
        // Sends everything the visit ends with: template answers, location type and fix,
        // importance, sale info, stock data and chosen tags; the outcome arrives through the
        // onSubmitVisitResult callbacks.
        customerVisitPresenter.endVisit(visitLogId, customer.getId(), group.getId(), visitResults, null, null, localType, lastLat, lastLon, lastOffset, important, saleInfo, view_stock.getSaleInfoData(), selecttags);
    }

    private View.OnClickListener onImportentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the flag; the new value is only sent on the next save or end.
            setImportent(!important);
        }
    };

    @Override
    public void onPrevSubmitVisitResult() {
        showSpinnerDialog(MTSUtils.menuCustom("结束拜访中,请稍候..", this));
    }

    @Override
    public void onSubmitVisitResultFailed(String message) {
        // A failed end keeps the screen open so the user can try again.
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onSubmitVisitResultSuccess() {
        dismissSpinnerDialog();
        // 未开启拜访通知时不会创建通知
        if (notification_Visiting != null) {
            notification_Visiting.clearVisitingNotification();
        }

        CtsiStatistics.customerCommit(this);

        // Broadcasts go out before finish() so other screens are told about the ended visit.
        dealEndVisitCustomerOnSuccess();
        finishAndRefreshCustomerList();

    }

    private void dealEndVisitCustomerOnSuccess() {
        // Defaults to true when the extra is missing, as with the fragment launcher, so both
        // broadcasts are posted. With false, the visit refresh is posted only when
        // isStartVisitFirst is true.
        boolean isConnectPlan = getIntent().getBooleanExtra("isConnectPlan", true);
        if(isConnectPlan) {
            // Posts the plan-side visit event with a delay of 300, then the visit refresh right
            // away.
            VisitCustomerRxBus.postDelay(300L);
            RefreshCustomerVisitRxBus.post();
        } else {
            boolean isStartVisitFirst = getIntent().getBooleanExtra("isStartVisitFirst", false);
            if(isStartVisitFirst){
                RefreshCustomerVisitRxBus.post();	//转发刷新计划信息
            }
        }
    }

    @Override
    public void onSubmitVisitResultFoundDeleted() {
        // For each of the three server-side refusals the spinner is closed and a dialog is shown;
        // the screen finishes with RESULT_FINISHANDREFRESH only after the user confirms.
        dismissSpinnerDialog();
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("该客户拜访已经被管理员取消", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAndRefreshCustomerList();
            }
        });
    }

    @Override
    public void onSubmitVisitResultFoundEnded() {
        dismissSpinnerDialog();
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("该客户拜访已经完成", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAndRefreshCustomerList();
            }
        });
    }

    @Override
    public void onSubmitVisitResultFoundOtherVisiting() {
        dismissSpinnerDialog();
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("您还有另一个客户拜访未解决,拜访结束.", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAndRefreshCustomerList();
            }
        });
    }

    private void finishAndRefreshCustomerList() {
        // Tells the caller to refresh its customer list, then closes.
        setResult(RESULT_FINISHANDREFRESH);
        finish();
    }

    private Layout_VisitResult_Container.VisitResultContainerListener visitResultContainerListener = new Layout_VisitResult_Container.VisitResultContainerListener() {

        @Override
        public void onChanged(Layout_VisitResult_Container view_templates, ArrayMap<String, Layout_VisitResult_Item> visitResultItemArrayMap, View divider) {

        }

        @Override
        public void onAsyncTemplateValidateSuccess() {
            // Fires once the container finishes asynchronous template checks and re-enters
            // submit(), so the whole validation chain runs again before locating.
            submit();
        }


    };

    /**
     * Keeps the field and the importance view in step.
     */
    private void setImportent(boolean important) {
        this.important = important;
        view_important.setValue(this.important);
    }
}
