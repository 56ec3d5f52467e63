/*
 * Screen for a customer visit that is in progress. It loads the visit's locally stored remark,
 * photos, template results and tags through CustomerVisitPresenter, lets the user edit them, and
 * saves them locally on back or save. Ending the visit runs a chain of steps: confirm dialog,
 * location permission, submit() validation, then a device fix shown on a map or a server-side
 * location, then submitData(), a file upload dialog, uploadData() and presenter.endVisit. The
 * presenter reports each outcome back through the VisitView callbacks. Several fields carry state
 * across these asynchronous steps: isExitAfterSave, the last* location fields, localType,
 * needToUploadFiles and important.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customertag.CustomerVisitTagsResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.rxbus.RefreshCustomerVisitRxBus;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_ReLocation;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_TagsView;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Notification_Visiting;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.View_Important;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Container;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Item;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.VisitCustomerRxBus;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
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

/**
 * Implements the presenter's VisitView, so the presenter reports every local load, save and
 * end-visit outcome back to this activity through the on... callbacks below.
 */
public class Activity_Visiting_Normal extends SimpleActivity implements CustomerVisitPresenter.VisitView {
    /**
     * Request code passed to the template selection screen; onActivityResult matches it to add the
     * chosen template.
     */
    public static final int REQUESTCODE_SELECTTEMPLATE = 10015;
    /**
     * Set before every back-triggered save, so the caller receives it even when the save fails and
     * the screen stays open.
     */
    public static final int RESULT_CODE_LIST_REFRESH = 101;
	/**
	 * Set by finishAndRefreshCustomerList on successful submission and on each server-reported
	 * conflict (deleted, already ended, another visit open).
	 */
	public static final int RESULT_FINISHANDREFRESH = 10016;	//拜访正常结束，关闭界面
	View img_toolbar_photo;
    View img_toolbar_template;
    View img_toolbar_text;
    /**
     * Wraps view_templates; shown only while at least one template item exists.
     */
    LinearLayout layout_template;
    Layout_VisitResult_Container view_templates;
    View layout_toolbar_save;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;
    Layout_Customer_ReLocation view_relocation;
    TextView txv_customer_name;
    TextView txv_start_visit_time;
	View_Important view_important;
	LinearLayout layout_relocation;
    private Layout_Customer_TagsView layout_tagsView;
	/**
	 * Importance flag sent with both the local save and endVisit; change it only through
	 * setImportent so the toggle view stays in sync.
	 */
	private boolean important;

    /**
     * Created only when the visiting-notification preference equals 1, so it stays null otherwise
     * and is null-checked before clearing.
     */
    private Notification_Visiting notification_Visiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_visiting_normal, R.layout.layout_buttons_customer_visiting_normal);
        // The presenter must exist before initData(), which immediately asks it for the local
        // visit data.
        customerVisitPresenter = new CustomerVisitPresenter(this,this);
        setTitle(MTSUtils.menuCustom("拜访中..", this));
        setRightButton(MTSUtils.menuCustom("结束拜访", this), onSubmitClickListener);
        setOnBackButtonClickListener(onBackClickListenr);
        initViews();
        initData();
    }

    /**
     * Binds views and wires listeners. The text and photo toolbar buttons get their click handlers
     * later, in initContentView and initPicView, so they do nothing until local data has loaded.
     */
    private void initViews() {
        txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
        txv_start_visit_time = (TextView) findViewById(R.id.txv_start_visit_time);
		layout_tagsView = (Layout_Customer_TagsView) findViewById(R.id.layout_tagsView);
		layout_relocation = (LinearLayout) findViewById(R.id.layout_relocation);
		view_relocation = (Layout_Customer_ReLocation) findViewById(R.id.view_relocation);

        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        view_photos.setOnDataChangedListener(onPhotoDataChangeListener);
        layout_template = (LinearLayout) findViewById(R.id.layout_template);
        view_templates = (Layout_VisitResult_Container) findViewById(R.id.view_templates);
        view_templates.setVisitResultContainerListener(onTemplateChangeListener);

        img_toolbar_template = findViewById(R.id.img_toolbar_template);
        img_toolbar_photo = findViewById(R.id.img_toolbar_photo);
        img_toolbar_text = findViewById(R.id.img_toolbar_text);
		view_important = (View_Important) findViewById(R.id.view_important);
		ViewUtils.clicks(view_important, onImportentClickListener);
        layout_toolbar_save = findViewById(R.id.layout_toolbar_save);

        ViewUtils.clicks(img_toolbar_template, onTemplateClickListener);
        ViewUtils.clicks( layout_toolbar_save, onSaveClickListener);
    }

    /**
     * 文本备注
     */
    private View.OnClickListener onRemarkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_content.setVisibility(View.VISIBLE);
            img_toolbar_text.setEnabled(false);
        }
    };

    /**
     * 图片数据更改监听器.
     */
    private Layout_Common_Photos.OnDataChangedListener onPhotoDataChangeListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean multiSelected) {
            if (pics == null || pics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            if (pics.size() > 0) {
                img_toolbar_photo.setEnabled(false);
            } else {
                img_toolbar_photo.setEnabled(true);
            }
        }
    };
    /**
     *
     * 模板数据改变时，更新模板区域的显示和工具栏模板按钮的状态
     *
     */
    private Layout_VisitResult_Container.VisitResultContainerListener onTemplateChangeListener = new Layout_VisitResult_Container.VisitResultContainerListener() {
        @Override
        public void onChanged(Layout_VisitResult_Container view, ArrayMap<String, Layout_VisitResult_Item> itemsMap,
                              View layout_items) {
            if (itemsMap.isEmpty()) {
                layout_template.setVisibility(View.GONE);
                img_toolbar_template.setEnabled(true);
            } else {
                layout_template.setVisibility(View.VISIBLE);
                img_toolbar_template.setEnabled(false);
            }
        }

        @Override
        public void onAsyncTemplateValidateSuccess() {
            // Re-enters submit() once the container finishes its own asynchronous validation, so
            // tags and templates are checked again before location starts.
            submit();
        }
    };



    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for the photo permission mode; the actual capture happens in doTakePicture().
            requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
        }
    };



    /**
     * 添加选择模板事件
     */
    private View.OnClickListener onTemplateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens template selection for a result; the chosen template comes back as JSON in
            // onActivityResult under REQUESTCODE_SELECTTEMPLATE.
            Activity_Visiting_SelectTemplate.select(Activity_Visiting_Normal.this,
                    REQUESTCODE_SELECTTEMPLATE, "");
        }
    };



    /**
     * Set just before each save() and read in onSaveVisitSuccess to decide whether a successful
     * save also closes the screen.
     */
    boolean isExitAfterSave = false;

	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves locally and keeps the screen open.
			saveAndNotExit();
		}
	};

	private View.OnClickListener onBackClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result code is set before saving, but finish() happens only in
			// onSaveVisitSuccess, so a failed save leaves the user on this screen.
			setResult(RESULT_CODE_LIST_REFRESH);
			saveAndExit();
		}
	};

	/**
	 * 结束拜访事件.
	 * 
	 */
	private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the confirm button continues the flow, by requesting the location permission
			// mode. Cancel simply closes the dialog.
			getDialogManager().showFullDialog(MTSUtils.menuCustom("结束拜访", Activity_Visiting_Normal.this),
					MTSUtils.menuCustom("确认结束本次拜访?", Activity_Visiting_Normal.this),
					MTSUtils.menuCustom("结束拜访?", Activity_Visiting_Normal.this), "取消", null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestPermission(PermissionManagerMode.MODE_LOCATION);
						}
					}, null, null);
		}
	};

    @Override
    public void doLocation(){
        // Continues the end-visit flow into validation; nothing is saved or located before
        // submit() passes its checks.
        submit();
    }

    @Override
    public void doTakePicture(){
        // Passes a fixed label to the photo view's capture call.
        view_photos.takePhoto("通用模板");
    }

    /**
     * Fragment variant. It does not put isConnectPlan or isStartVisitFirst, so
     * dealEndVisitCustomerOnSuccess falls back to true and false respectively. The customer
     * travels as JSON and is parsed back in initData.
     */
    public static void start(Fragment fragment, String visitLogId, Customer customer, long currentTime,
                             boolean isImportent, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), Activity_Visiting_Normal.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", currentTime);
        intent.putExtra("isImportent", isImportent);
        fragment.startActivityForResult(intent, requestCode);
    }

	/**
	 * 启动该Activity
	 * @param activity
	 * @param visitLogId
	 * @param customer
	 * @param currentTime
	 * @param isImportent
	 * @param requestCode
	 * @param isConnectPlan 是否关联拜访计划
     * @param isStartVisitFirst 是否需要先开始拜访
     */
    public static void start(Activity activity, String visitLogId, Customer customer, long currentTime,
                             boolean isImportent, int requestCode, boolean isConnectPlan, boolean isStartVisitFirst) {
        // Activity variant. It carries both flags that decide which refresh events are posted
        // after a successful end visit.
        Intent intent = new Intent(activity, Activity_Visiting_Normal.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", currentTime);
        intent.putExtra("isImportent", isImportent);
		intent.putExtra("isConnectPlan", isConnectPlan);	//是否关联拜访计划
        intent.putExtra("isStartVisitFirst", isStartVisitFirst);	//是否需要先开始拜访
        activity.startActivityForResult(intent, requestCode);
    }

    /**********************************************************
     *
     * 初始化方法:
     *
     * initData,初始化数据
     * initTemplates,初始化模板
     * initPicView,初始化图片
     * initContentView,初始化文字备注
     * initRelocationView 初始化重新定位视图   
     **********************************************************/
    Customer customer;
    CustomerVisitPresenter customerVisitPresenter;
    /**
     * Identifies the visit record used for the local load, local saves, endVisit and the visiting
     * notification.
     */
    String visitLogId;
    /**
     * If the customer JSON cannot be parsed into a Customer, none of the other setup runs:
     * visitLogId stays null and no local data is requested.
     */
    private void initData() {
        String json_customer = getIntent().getStringExtra("customer");
        customer = G.fromJson(json_customer, Customer.class);
        if (customer == null) {
        } else {
            visitLogId = getIntent().getStringExtra("visitLogId");
            // Falls back to 0 when the extra is absent; the same value is shown as the start time
            // and passed to the notification.
            long startTime = getIntent().getLongExtra("startTime", 0L);
            txv_start_visit_time.setText(DateUtil.Date2String(new Date(startTime), "开始时间 yyyy/MM/dd HH:mm"));
            txv_customer_name.setText(customer.getName());
			setImportent(getIntent().getBooleanExtra("isImportent", false));
			// Clears the photo view before the local data arrives; initPicView later replaces it
			// with the stored pictures.
			view_photos.setDatas(null,false);
            initRelocationView();
            //初始化本地拜访结果
            customerVisitPresenter.getVisitResultFormLocal(visitLogId);
            // The notification is shown only when the preference equals exactly 1, and it is
            // tagged with the "normal" visit type.
            int ifVisitingNotification = P.getInstance(this).getIfVisitingNotification();
            if(ifVisitingNotification == 1){
                notification_Visiting = new Notification_Visiting();
                notification_Visiting.showVisitingNotification(this,visitLogId,customer,startTime,null,"normal",null,null,null);

            }
        }
    }

    /**
     * Shows the relocation panel when either coordinate is null or below 1. For example, latitude
     * 0.5 shows it, and so does any negative value; 31.2/121.5 hides it.
     */
    private void initRelocationView() {
        view_relocation.init(customer.getId());
        if (customer.getLatitude() == null || customer.getLongitude() == null || customer.getLatitude() < 1
                || customer.getLongitude() < 1) {
            layout_relocation.setVisibility(View.VISIBLE);
        } else {
            layout_relocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrevGetVisitResultFromLocal() {
        // Paired with dismissSpinnerDialog in both the success and the failure callback.
        showSpinnerDialog("请求数据中,请稍候..");
    }

    @Override
    public void onGetVisitResultFromLocalSuccess(String remark,
                                                 ArrayList<TaskPic> pics,
                                                 ArrayList<VisitResult> visitResults,
                                                 ArrayList<Template> templates,
                                                 CustomerVisitTagsResult customerVisitTagsResult) {
        // Fills the views from local data: tags, then the remark, then pictures, then templates.
        dismissSpinnerDialog();
        initCustomerTags(customerVisitTagsResult);
        initContentView(remark);
        initPicView(pics);
        initTemplates(visitResults, templates);
    }

    @Override
    public void onGetVisiResultFromLocalFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    /**
     * 初始化日志标签视图.
     * 
     * @param customerVisitTagsResult
     */
    private void initCustomerTags(CustomerVisitTagsResult customerVisitTagsResult) {
		// Converts a 20dp left margin to pixels for the current screen density.
		layout_tagsView.setTagsViewMarginLeft(UIUtils.convertDip2Px(this, 20));
		layout_tagsView.setData(customerVisitTagsResult);
    }

    /**
     * 初始化文字备注视图.
     * 
     * @param remark
     */
    private void initContentView(String remark) {
        // The text button is wired only here, once local data is present.
        ViewUtils.clicks(img_toolbar_text, onRemarkButtonClickListener);
        if (TextUtils.isEmpty(remark)) {
            // Both branches use the same field configuration. An empty remark hides the field and
            // enables the button; a stored remark shows it and disables the button.
            view_content.setData("总结", "", false, true, 300, true);
            view_content.setVisibility(View.GONE);
            img_toolbar_text.setEnabled(true);
        } else {
            view_content.setData("总结", remark, false, true, 300, true);
            view_content.setVisibility(View.VISIBLE);
            img_toolbar_text.setEnabled(false);
        }

    }

    private void initPicView(ArrayList<TaskPic> pics) {
        // Loads the stored pictures, then wires the photo button; the data-changed listener sets
        // the button's enabled state.
        view_photos.setDatas(pics, true);
        ViewUtils.clicks(img_toolbar_photo, onPhotoClickListener);
    }

    /**************************************************
     * 
     * 模板管理
     * 
     ***************************************************/
    /**
     * 初始化模板
     */
    private void initTemplates(ArrayList<VisitResult> visitResults,
                               ArrayList<Template> templates) {
        // With no stored results, the template area is hidden and the add button is enabled.
        if (visitResults == null || visitResults.size() == 0) {
            img_toolbar_template.setEnabled(true);
            layout_template.setVisibility(View.GONE);
            return;
        }
        for (VisitResult result : visitResults) {
            // Pairs each stored result with the first template whose id equals its templateId. For
            // example, results [A, C] and templates [A, B] add only A; C is skipped.
            for (Template t : templates) {
                if (result.getTemplateId().equals(t.getId())) {
                    addTemplate(t, result);
                    break;
                }
            }
        }
        img_toolbar_template.setEnabled(false);
        layout_template.setVisibility(View.VISIBLE);
    }

    /**
     * 添加模板条目
     */
    private Layout_VisitResult_Item addTemplate(Template template, VisitResult visitResult) {
        // Returns null when the template is null, for example when the selection JSON fails to
        // parse, so the caller skips showDetails().
        Layout_VisitResult_Item result = null;
        if (template != null) {
            result = view_templates.addItem(template, visitResult, true, true);
            img_toolbar_template.setEnabled(false);
            layout_template.setVisibility(View.VISIBLE);
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: the photo view's code, the template item code, or this
        // screen's template selection.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Layout_Common_Photos.requestCode) {
            view_photos.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Layout_VisitResult_Container.REQUESTCODE_VISIT_ITEM) {
            view_templates.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUESTCODE_SELECTTEMPLATE) {
            // Only RESULT_OK adds a template. The new item has no stored result yet, so its
            // details open straight away for input.
            if (resultCode == RESULT_OK) {
                String json_template = data.getStringExtra("INTENT_TEMPLATE");
                Template template = G.fromJson(json_template, Template.class);
                Layout_VisitResult_Item item = addTemplate(template, null);
                if (item != null) {
                    item.showDetails();
                }
            }
        }

    }

    /**********************************
     * 
     * 拜访结果保存处理
     * 
     **********************************/
    /**
     * 保存
     */
    private void save() {
        // Collects the current state of the templates, photos, remark and tags, plus the
        // importance flag. The presenter answers with onSaveVisitSuccess or onSaveVisitFailed.
        ArrayList<VisitResult> results = view_templates.getVisitResults();
        ArrayList<TaskPic> pic = view_photos.getPics();
        String remark = view_content.getText();
		CustomerVisitTagsResult customerVisitTagsResult = layout_tagsView.getCustomerVisitTagResult();

		customerVisitPresenter.saveVisit(visitLogId,results, pic, remark, important, customerVisitTagsResult);
    }

    private void saveAndExit() {
        isExitAfterSave = true;
        save();
    }

    private void saveAndNotExit() {
        isExitAfterSave = false;
        save();
    }

    @Override
    public void onSaveVisitSuccess() {
        showToast("保存成功");
        // Closes the screen only for a save that was started by back.
        if (isExitAfterSave) {
            finish();
        }
    }

    @Override
    public void onSaveVisitFailed(String message) {
        // On failure the screen stays open whatever isExitAfterSave holds; the flag is overwritten
        // by the next save.
        showToast(message);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so hardware back behaves like the toolbar back: it saves first and
        // closes only after a successful save.
        setResult(RESULT_CODE_LIST_REFRESH);
        saveAndExit();
    }

    /**********************************************
     * 
     * 拜访结束处理： 1.检查完整性：submit 2.取位置：location
     * 3.上传附件后提交拜访结果：submitData
     *       
     **********************************************/

    private void submit() {
        // Tags are checked first, with a toast. When the template check fails, nothing more
        // happens here; onAsyncTemplateValidateSuccess can call submit() again later.
        if (!layout_tagsView.isValidate()) {
            showToast("请选择关联标签");
        } else if (!view_templates.isValidate()) {
        } else {
            location();
        }
    }


	/**
	 * 定位结果监听.
	 */
    CtsiLocationListener locationListener = new CtsiLocationListener() {
        // Stores the fix in the last* fields, which uploadData later sends. The dialog is skipped
        // if the activity is already finishing.
        @Override
        public void success(double lat, double lon, int accuracy, boolean offset, String describe) {
            lastLat = lat;
            lastLon = lon;
            lastOffset = offset;
            lastDescribe = describe;
            if (!isFinishing()) {
                Dialog_MapView dialog = new Dialog_MapView(Activity_Visiting_Normal.this, lastLat, lastLon, offset, lastDescribe,
                        "提交数据", "取消", null, new Dialog_MapView.OnMapButtonClickListener() {
                    @Override
                    public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
                        // Submits using the stored last* values; the coordinates handed to this
                        // click callback are not used.
                        submitData();
                    }
                },null,null);
                dialog.show();
            }
        }

        @Override
        public void failed(String error) {
            // A failed fix only shows a toast; the user has to end the visit again to retry.
            showToast(error);
        }
    };

    /**
     * 位置定位
     */
    private static final int LOCTYPE_SERVER = 1;
    private static final int LOCTYPE_CLIENT = 2;
    /**
     * Records which location path was taken; it is passed to endVisit alongside the coordinates.
     */
    private int localType;
    CtsiLocationManager locationManager;

    private void location() {
        int location_type_visit = P.getInstance(this).getCustomerVisitLocationType();
        // Preference value 2 selects the server path. Any other value uses the device, and
        // clientLocation decides the mode.
        if (location_type_visit == 2) {
            localType = LOCTYPE_SERVER;
            serverLocation();
        } else {
            localType = LOCTYPE_CLIENT;
            clientLocation(location_type_visit);
        }
    }

    /**
     * 服务定位
     *
     */
    private void serverLocation() {
        // Submits without a device fix, so lastLat and lastLon keep their current values: 0.0
        // unless an earlier client fix stored others.
        submitData();
    }

    /**
     * 客户端定位
     */
    private void clientLocation(int locSource) {
        // Created once and reused on every retry; onDestroy cancels it.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(this, locationListener);
        }
        // Source 1 selects GPS mode; any other value that reaches here selects the fast mode.
        if (locSource == 1) {
            locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_GPS);
        } else {
            locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        }
        locationManager.start();
    }

    /**
     * Last successful fix, written by locationListener and read by uploadData.
     */
    private double lastLat;
    private double lastLon;
    private boolean lastOffset;
    private String lastDescribe;

    /**
     * =======================
     * 上传数据
     * =======================
     */
    private void submitData() {
        // The list is cleared because submitData can run again after a failed or cancelled upload.
        // It gathers template files plus any photos not yet uploaded.
        needToUploadFiles.clear();
        needToUploadFiles.addAll( view_templates.getNeedToUploadFiles());
        ArrayList<TaskPic> pics = view_photos.getPics();
        for (TaskPic pic : pics) {
            if (!pic.isUploaded()) {
                needToUploadFiles.add(pic);
            }
        }
        // More than 20 pending files stops here with an error dialog; for example, 18 template
        // files plus 3 new photos makes 21. With none pending, the visit is sent directly.
        if (needToUploadFiles.size() > 20) {
            getDialogManager().showErrorAlertDialog("提示", "图片和附件的总数量请不要超过20");
        } else if (needToUploadFiles.size() == 0) {
            uploadData();
        } else {
            uploadFiles(needToUploadFiles);
        }
    }

    /**
     * Reused across attempts; submitData refills it each time.
     */
    private ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();

    private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
        // The dialog reports progress and the final outcome through onFileUploadListener.
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(Activity_Visiting_Normal.this, "提示",
                "文件上传中,请稍候", files, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {
        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            // A failed upload saves the visit locally without leaving, so edits are kept and the
            // user can end the visit again.
            showToast("文件上传失败:" + message);
            saveAndNotExit();
        }

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {
        }

        @Override
        public void onAllFinished() {
            // Sends the visit only after the dialog reports that all files are finished.
            uploadData();
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
            // Cancelling behaves like a failure: the visit is saved locally and the screen stays
            // open.
            saveAndNotExit();
        }
    };

    private void uploadData() {
        // Reads the views again at send time rather than reusing the lists gathered in submitData.
        ArrayList<VisitResult> results = view_templates.getVisitResults();
        ArrayList<TaskPic> pics = view_photos.getPics();
        String remark = view_content.getText();
		CustomerVisitTagsResult customerVisitTagsResult = layout_tagsView.getCustomerVisitTagResult();
		ArrayList workTagsDataObjects = null;
		// Selected work tags are sent only when the tag view returns a result; otherwise null is
		// passed.
		if(customerVisitTagsResult!=null){
			workTagsDataObjects = customerVisitTagsResult.getSelectWorkTags();
		}
		customerVisitPresenter.endVisit(visitLogId,customer.getId(),null,results,remark,pics,localType,lastLat,lastLon,lastOffset,important,null,null,workTagsDataObjects);
    }


    @Override
    public void onPrevSubmitVisitResult() {
        // Each outcome callback below dismisses this spinner.
        showSpinnerDialog(MTSUtils.menuCustom("结束拜访中,请稍候..", this));
    }

    @Override
    public void onSubmitVisitResultFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    @Override
    public void onSubmitVisitResultSuccess() {
        dismissSpinnerDialog();
        //清除拜访通知栏
        if (notification_Visiting != null) {
            notification_Visiting.clearVisitingNotification();
        }
        CtsiStatistics.customerCommit(this);
        // The refresh events are posted before the screen finishes with RESULT_FINISHANDREFRESH.
        dealEndVisitCustomerOnSuccess();
		finishAndRefreshCustomerList();
    }

    @Override
    public void onSubmitVisitResultFoundDeleted() {
        dismissSpinnerDialog();
        // A server-reported conflict still closes the screen with the refresh result, once the
        // user acknowledges the dialog.
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("该客户拜访已经被管理员取消", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAndRefreshCustomerList();
            }
        });
    }

    @Override
    public void onSubmitVisitResultFoundEnded() {
        dismissSpinnerDialog();
        // Same handling as the deleted case: acknowledging the dialog closes the screen with the
        // refresh result.
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("该客户拜访已经完成", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAndRefreshCustomerList();
            }
        });
    }

    @Override
    public void onSubmitVisitResultFoundOtherVisiting() {
        dismissSpinnerDialog();
        // Same handling again: acknowledging the dialog closes the screen with the refresh result.
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("您还有另一个客户拜访未解决,拜访结束.", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAndRefreshCustomerList();
            }
        });
    }

	/**
	 * 结束拜访完成处理
	 */
	private void dealEndVisitCustomerOnSuccess() {
		// Defaults to true when the extra is absent, as with the Fragment start. Plan-linked
		// visits post a delayed plan update (300) plus the visit refresh event. Unlinked visits
		// post the refresh only when isStartVisitFirst is true.
		boolean isConnectPlan = getIntent().getBooleanExtra("isConnectPlan",true);
		//不是关联拜访计划，不作提交拜访计划操作
		if(isConnectPlan){
			//更新拜访计划的该客户状态
			VisitCustomerRxBus.postDelay(300);

			//发送拜访变化通知事件
			RefreshCustomerVisitRxBus.post();
		}else{
            boolean isStartVisitFirst = getIntent().getBooleanExtra("isStartVisitFirst",false);
			//不关联拜访计划，且是需要先开始拜访
            if(isStartVisitFirst){
                //发送拜访变化通知事件
                RefreshCustomerVisitRxBus.post();
            }
        }
	}

	/**
	 * 关闭当前界面并刷新客户拜访列表
	 */
	private void finishAndRefreshCustomerList(){
		// Gives the caller a result code it can use to refresh its customer list.
		setResult(RESULT_FINISHANDREFRESH);
		finish();
	}

	private View.OnClickListener onImportentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Flips the current flag through the setter, so the view follows.
			setImportent(!important);
		}
	};
	/**
	 * Keeps the field and the toggle view in sync; used both for the intent's initial value and
	 * for clicks.
	 */
	private void setImportent(boolean isImportant) {
		this.important = isImportant;
		view_important.setValue(important);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager created in clientLocation; it stays null if client location never ran.
        if (locationManager != null) {
            locationManager.cancel();
        }
    }
}
