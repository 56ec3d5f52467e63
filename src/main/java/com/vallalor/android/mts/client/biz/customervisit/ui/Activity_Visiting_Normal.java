/*
 * Runs the screen for a customer visit that is in progress. It reads the customer, visit log id
 * and start time from the launching intent, then asks CustomerVisitPresenter for any locally saved
 * remark, photos and template results and rebuilds the screen from them. Back and save store a
 * draft through the presenter; back also finishes once that save succeeds. Ending the visit runs
 * confirm dialog, template validation, location (server or phone, chosen by a preference), upload
 * of files not yet uploaded, then presenter.endVisit. Presenter callbacks close the screen with a
 * result code the caller uses to refresh its list. The flow shares state across callbacks:
 * isExitAfterSave, localType, the last fix and the pending upload list.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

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
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_ReLocation;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Notification_Visiting;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Container;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Item;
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
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the presenter's VisitView, so every presenter result, whether load, save or end
 * visit, comes back through the override methods below.
 */
public class Activity_Visiting_Normal extends SimpleActivity implements CustomerVisitPresenter.VisitView {


    /**
     * Sent to endVisit as localType. The preference value 2 maps to LOCTYPE_SERVER (1), and every
     * other value maps to LOCTYPE_CLIENT (2), so the preference number and the sent number differ.
     */
    private static final int LOCTYPE_CLIENT = 2;
    private static final int LOCTYPE_SERVER = 1;
    /**
     * Request code for the template picker; onActivityResult only adds a template when this code
     * arrives with RESULT_OK.
     */
    public static final int REQUESTCODE_SELECTTEMPLATE = 10015;
    /**
     * Set before the save-and-exit path, so the caller sees it when the activity finishes after a
     * successful save.
     */
    public static final int RESULT_CODE_LIST_REFRESH = 101;
    /**
     * Set by finishAndRefreshCustomerList whenever the visit ends, is found deleted or ended, or
     * another visit is open.
     */
    public static final int RESULT_FINISHANDREFRESH = 10016;

    /**
     * Both are read from the intent in initData and sent to every save and endVisit call.
     */
    String visitLogId;
    Customer customer;
    CustomerVisitPresenter customerVisitPresenter;

    TextView txv_customer_name;
    TextView txv_start_visit_time;
    LinearLayout layout_relocation;
    Layout_Customer_ReLocation view_relocation;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;
    LinearLayout layout_template;
    Layout_VisitResult_Container view_templates;
    View img_toolbar_template;
    View img_toolbar_photo;
    View img_toolbar_text;
    View layout_toolbar_save;

    /**
     * The customer travels as JSON under "customer" and initData reads it back with G.fromJson.
     * The calling fragment receives RESULT_CODE_LIST_REFRESH or RESULT_FINISHANDREFRESH for the
     * given request code.
     */
    public static void start(Fragment fragment, String visitLogId, Customer customer, long startTime, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), Activity_Visiting_Normal.class);
        intent.putExtra("customer", G.toJson(customer));
        intent.putExtra("visitLogId", visitLogId);
        intent.putExtra("startTime", startTime);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_visiting_normal, R.layout.layout_buttons_customer_visiting_normal);

        // Created before initData, because initData starts the local load, whose callbacks need
        // this presenter.
        customerVisitPresenter = new CustomerVisitPresenter(this, this);
        setTitle(MTSUtils.menuCustom("拜访中..", this));
        setRightButton(MTSUtils.menuCustom("结束拜访", this), onSubmitClickListener);
        setOnBackButtonClickListener(onBackClickListenr);
        // initViews must run before initData, which writes into the views it finds.
        initViews();
        initData();
    }

    private void initViews() {
        txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
        txv_start_visit_time = (TextView) findViewById(R.id.txv_start_visit_time);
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
        layout_toolbar_save = findViewById(R.id.layout_toolbar_save);
        // Only the template and save buttons are wired here. The text and photo buttons get their
        // listeners once local data has loaded, in initContentView and initPicView.
        ViewUtils.clicks(img_toolbar_template, onTemplateClickListener);
        ViewUtils.clicks(layout_toolbar_save, onSaveClickListener);
    }

    private void initData() {
        //获取用户基本信息.
        String json_customer = getIntent().getStringExtra("customer");
        // The rest of the screen dereferences customer (name label, relocation, endVisit), so the
        // "customer" extra has to be present.
        customer = G.fromJson(json_customer, Customer.class);
        visitLogId = getIntent().getStringExtra("visitLogId");
        // A missing extra gives 0, so the label then shows the epoch time.
        long startTime = getIntent().getLongExtra("startTime", 0);
        txv_start_visit_time.setText(DateUtil.Date2String(new Date(startTime), "开始时间 yyyy/MM/dd HH:mm"));
        txv_customer_name.setText(customer.getName());
        // The photo view starts empty with false here; initPicView later passes the loaded list
        // with true.
        view_photos.setDatas(null, false);
        initRelocationView();

        // Asynchronous. The spinner opens in onPrevGetVisitResultFromLocal, and the result arrives
        // in the success or failed callback.
        customerVisitPresenter.getVisitResultFormLocal(visitLogId);

        // The notification is created only when this preference is 1. Otherwise
        // notification_Visiting stays null, which onSubmitVisitResultSuccess checks.
        int notification = P.getInstance(this).getIfVisitingNotification();
        if (notification == 1) {
            notification_Visiting = new Notification_Visiting();
            notification_Visiting.showVisitingNotification(this, visitLogId, customer, startTime, null, "normal", null, null);
        }
    }

    private void initRelocationView() {
        view_relocation.init(customer.getId());
        // The relocation panel shows when either coordinate is missing or below 1. For example, a
        // latitude of 0.5 with a longitude of 120.1 still shows it, because 0.5 < 1.
        if (customer.getLatitude() == null || customer.getLongitude() == null || customer.getLatitude() < 1 || customer.getLongitude() < 1) {
            layout_relocation.setVisibility(View.VISIBLE);
        } else {
            layout_relocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrevGetVisitResultFromLocal() {
        showSpinnerDialog("请求数据中,请稍候..");
    }

    @Override
    public void onGetVisitResultFromLocalSuccess(String remark, ArrayList<TaskPic> pics, ArrayList<VisitResult> visitResults, ArrayList<Template> templates) {
        dismissSpinnerDialog();
        // Each loaded part rebuilds its own view, and each also sets whether its toolbar button is
        // enabled.
        initContentView(remark);
        initPicView(pics);
        initTemplates(visitResults, templates);
    }

    @Override
    public void onGetVisiResultFromLocalFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    private void initContentView(String remark) {
        ViewUtils.clicks(img_toolbar_text, onRemarkButtonClickListener);
        // With an empty remark the summary stays hidden and its button is enabled, so the user can
        // open it. With a saved remark the summary shows and the button is disabled.
        if (TextUtils.isEmpty(remark)) {
            view_content.setData("总结", "", false, true, 300);
            view_content.setVisibility(View.GONE);
            img_toolbar_text.setEnabled(true);
        } else {
            view_content.setData("总结", remark, false, true, 300);
            view_content.setVisibility(View.VISIBLE);
            img_toolbar_text.setEnabled(false);
        }
    }

    private void initPicView(ArrayList<TaskPic> pics) {
        view_photos.setDatas(pics, true);
        ViewUtils.clicks(img_toolbar_photo, onPhotoClickListener);
    }

    private void initTemplates(ArrayList<VisitResult> visitResults, ArrayList<Template> templates) {
        // With no saved results the template section is hidden and the add-template button is
        // enabled.
        if (visitResults == null || visitResults.size() == 0) {
            img_toolbar_template.setEnabled(true);
            layout_template.setVisibility(View.GONE);
        } else {
            // Each saved result is matched to the first template with an equal id. A result with
            // no match adds nothing. getTemplateId must be non-null, and templates must be
            // non-null whenever results exist.
            for (VisitResult result : visitResults) {
                for (Template template : templates) {
                    if (result.getTemplateId().equals(template.getId())) {
                        addTemplate(template, result);
                        break;
                    }
                }
            }
            img_toolbar_template.setEnabled(false);
            layout_template.setVisibility(View.VISIBLE);
        }
    }

    private Layout_VisitResult_Item addTemplate(Template template, VisitResult visitResult) {
        // Returns null for a null template, and onActivityResult checks for that before opening
        // details.
        if (template == null) {
            return null;
        }
        Layout_VisitResult_Item item = view_templates.addItem(template, visitResult, true, true);
        // Adding any template disables the add button, so the user adds templates one at a time
        // through the picker.
        img_toolbar_template.setEnabled(false);
        layout_template.setVisibility(View.VISIBLE);
        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child view owns its own request code, so results are routed by code. Only the
        // template picker result is handled here.
        if (requestCode == Layout_Common_Photos.requestCode) {
            view_photos.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Layout_VisitResult_Container.REQUESTCODE_VISIT_ITEM) {
            view_templates.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUESTCODE_SELECTTEMPLATE && resultCode == RESULT_OK) {
            // data must be non-null here; the picker returns the chosen template as JSON under
            // "INTENT_TEMPLATE".
            String json_template = data.getStringExtra("INTENT_TEMPLATE");
            Template template = G.fromJson(json_template, Template.class);
            Layout_VisitResult_Item item = addTemplate(template, null);
            if (item != null) {
                // A newly picked template carries no saved result, so its details open at once for
                // filling in.
                item.showDetails();
            }
        }
    }

    private View.OnClickListener onRemarkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the summary disables its button, because the view stays visible from then
            // on.
            view_content.setVisibility(View.VISIBLE);
            img_toolbar_text.setEnabled(false);
        }
    };

    private Layout_Common_Photos.OnDataChangedListener onPhotoDataChangeListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            // Visibility and the button are set the opposite way round. An empty list hides the
            // photos and enables the photo button; any photo shows them and disables it.
            if (pics == null || pics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            if (pics != null && pics.size() > 0) {
                img_toolbar_photo.setEnabled(false);
            } else {
                img_toolbar_photo.setEnabled(true);
            }

        }
    };

    private Layout_VisitResult_Container.VisitResultContainerListener onTemplateChangeListener = new Layout_VisitResult_Container.VisitResultContainerListener() {
        @Override
        public void onChanged(Layout_VisitResult_Container view, ArrayMap<String, Layout_VisitResult_Item> items, View line) {
            // Same rule for templates. When the last item is removed, the section hides and adding
            // is enabled again.
            if (items.isEmpty()) {
                layout_template.setVisibility(View.GONE);
                img_toolbar_template.setEnabled(true);
            } else {
                layout_template.setVisibility(View.VISIBLE);
                img_toolbar_template.setEnabled(false);
            }
        }

        @Override
        public void onAsyncTemplateValidateSuccess() {
            // Asynchronous template validation re-enters submit once it succeeds, so the validity
            // check runs again before location.
            submit();
        }
    };

    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view_photos.takePhoto();
        }
    };

    private View.OnClickListener onTemplateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity_Visiting_SelectTemplate.select(Activity_Visiting_Normal.this, REQUESTCODE_SELECTTEMPLATE, "");
        }
    };

    /**
     * Read in onSaveVisitSuccess. It is set before save because the presenter reports back later.
     */
    boolean isExitAfterSave = false;
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveAndNotExit();
        }
    };
    private View.OnClickListener onBackClickListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result code is set first, so a finish after a successful save returns it. If the
            // save fails the activity stays open.
            setResult(RESULT_CODE_LIST_REFRESH);
            saveAndExit();
        }
    };

    private void save() {
        // Gathers the current state of the three views; saveVisit stores it as a draft under
        // visitLogId.
        ArrayList<VisitResult> results = view_templates.getVisitResults();
        ArrayList<TaskPic> pic = view_photos.getPics();
        String remark = view_content.getText();
        customerVisitPresenter.saveVisit(visitLogId, results, pic, remark);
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
        // Only the back path finishes. The toolbar save stays on the screen.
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
        // Does not call super, so system back never closes the screen directly. It closes only
        // after the draft save succeeds.
        setResult(RESULT_CODE_LIST_REFRESH);
        saveAndExit();
    }

    private void submit() {
        // An invalid form stops here. Location, upload and endVisit never start.
        if (!view_templates.isValidate()) {
            return;
        }
        location();
    }

    private Notification_Visiting notification_Visiting;

    private void location() {
        int location_type_visit = P.getInstance(this).getCustomerVisitLocationType();
        // Preference 2 selects server location, and any other value uses the phone.
        if (location_type_visit == 2) {
            //服务器定位
            localType = LOCTYPE_SERVER;
            serverLocation();
        } else {
            //手机端定位.
            localType = LOCTYPE_CLIENT;
            clientLocation(location_type_visit);
        }
    }

    private int localType;
    private boolean important;

    /**
     * 需要服务器上报经纬度
     */
    private void serverLocation() {
        // Goes straight to submitData without a phone fix; the Javadoc above says the server
        // reports the coordinates.
        submitData();
    }

    CtsiLocationManager locationManager;
    private double lastLat;
    private double lastLon;
    private boolean lastOffset;
    private String lastDescribe;

    /**
     * 手机端定位
     */
    private void clientLocation(int locSource) {
        // Created once and reused, so repeated end attempts share one manager and listener.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(this, locationListener);
        }
        // Within phone location, source 1 selects GPS mode and any other value selects fast mode.
        if (locSource == 1) {
            locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_GPS);
        } else {
            locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        }
        locationManager.start();
    }

    CtsiLocationListener locationListener = new CtsiLocationListener() {
        @Override
        public void success(double lat, double lon, int accuracy, boolean offset, String describe) {
            // The fix is stored in fields because uploadData reads these, not the values passed
            // back by the map dialog.
            lastLat = lat;
            lastLon = lon;
            lastOffset = offset;
            lastDescribe = describe;
            new Dialog_MapView(Activity_Visiting_Normal.this, lastLat, lastLon, offset, lastDescribe, "提交数据", "取消", null, new Dialog_MapView.OnMapButtonClickListener() {
                @Override
                public void onClick(Dialog_MapView dialog, double lat, double lon, boolean offseted, String describe) {
                    // Only the dialog's submit button continues; cancelling leaves the visit open
                    // with nothing uploaded.
                    submitData();
                }
            }, null, null).show();
        }

        @Override
        public void failed(String error) {
            // A failed fix only shows the error, and the submission stops there.
            showToast(error);
        }
    };


    private void submitData() {
        // Cleared first, so repeated attempts don't upload a file twice.
        needToUploadFiles.clear();
        needToUploadFiles.addAll(view_templates.getNeedToUploadFiles());

        ArrayList<TaskPic> pics = view_photos.getPics();
        // Photos already uploaded are skipped; only new ones join the template files.
        for (TaskPic pic : pics) {
            if (!pic.isUploaded()) {
                needToUploadFiles.add(pic);
            }
        }

        // With nothing to upload the visit ends at once. Otherwise the upload dialog runs, and
        // onAllFinished ends it.
        if (needToUploadFiles.size() == 0) {
            uploadData();
        } else {
            uploadFiles(needToUploadFiles);
        }
    }

    private ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();
    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {

        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            // A failed upload saves the draft without leaving, so the entered data is kept
            // locally.
            showToast("文件上传失败,请稍候尝试");
            saveAndNotExit();
        }

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {

        }

        @Override
        public void onAllFinished() {
            // The visit ends only once all uploads have finished.
            uploadData();
        }

        @Override
        public void OnCancel() {
            showToast("文件上传取消");
            // Cancelling also saves the draft and keeps the screen open.
            saveAndNotExit();
        }
    };


    private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
        Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候", files, 2, onFileUploadListener);
        dialog_uploader.show();
    }

    private void uploadData() {
        ArrayList<VisitResult> results = view_templates.getVisitResults();
        ArrayList<TaskPic> pics = view_photos.getPics();
        String remark = view_content.getText();
        // The coordinates are 0.0 until a phone fix has set them, and important keeps its default
        // false.
        customerVisitPresenter.endVisit(visitLogId, customer.getId(), null, results, remark, pics, localType, lastLat, lastLon, lastOffset, important, null);
    }


    @Override
    public void onPrevSubmitVisitResult() {
        // The spinner opens here, and each submit callback below dismisses it.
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
        // The notification is removed after the finish call.
        finishAndRefreshCustomerList();
        // the notification exists only when visiting notifications are enabled
        if (notification_Visiting != null) {
            notification_Visiting.clearVisitingNotification();
        }
    }

    @Override
    public void onSubmitVisitResultFoundDeleted() {
        dismissSpinnerDialog();
        // These three server outcomes each show a message and, once it is acknowledged, close with
        // RESULT_FINISHANDREFRESH.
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
        getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("您还有另一个客户拜访未解决,拜访结束.", this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAndRefreshCustomerList();
            }
        });
    }


    private void finishAndRefreshCustomerList() {
        // This code tells the caller the visit is over and its list needs refreshing.
        setResult(RESULT_FINISHANDREFRESH);
        finish();
    }


    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ending a visit always asks for confirmation first; only the confirm button calls
            // submit.
            getDialogManager().showFullDialog(MTSUtils.menuCustom("结束拜访", Activity_Visiting_Normal.this), MTSUtils.menuCustom("确认结束本次拜访?", Activity_Visiting_Normal.this),
                    MTSUtils.menuCustom("结束拜访?", Activity_Visiting_Normal.this), "取消", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submit();
                }
            }, null, null);
        }
    };


}
