/*
 * Builds a form for creating a customer, validates it, uploads any new attached files and submits
 * the record through CustomerInfoPresenter. The form is built once in init from three sources in
 * order: the fixed base fields from CustomerGroup, the custom fields from the CustomerInfoConfig
 * singleton, then the manager/group fields. Each field view is kept in viewMap under its field
 * name. On a confirmed submit, commitData collects every view's result into the CustomerInfoDetail
 * singleton and checks the code, email and name. dealFile then either calls submit directly or
 * routes through the upload dialog, whose onAllFinished calls submit. The presenter's callbacks
 * then either return the new customer to the caller, reload the configuration and restart this
 * screen, or report a duplicate name.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.data.SyncDataRxBus;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ConfigVerifyResult;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ImageFile;
import com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo.CustomerInfoPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.Layout_Customer_Item_Location;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.Layout_Customer_Item_Photo;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.Layout_Customer_Item_Text;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.CustomerGroup;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_ItemBase_ActivityResult;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_Item_Base;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.single.Layou_Customer_Item_Single;
import com.vallalor.android.mts.client.biz.mainpage.MoudleConfig;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.views.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_AddCustomerInfo extends SimpleActivity implements CustomerInfoPresenter.OnPostCustomerInfo, CustomerInfoPresenter.OnLoadCustomerInfo {
    private LinearLayout layout_customer;
    /**
     * Position passed to MoudleConfig.isForbidden for the hideable base fields. It starts at 1 and
     * is incremented once for every hideable field, whether or not that field is shown, so the
     * n-th hideable field always checks position n.
     */
    int count=1;
    /**
     * Field views keyed by CustomFieldConfig name. A duplicate name replaces the earlier map
     * entry, but the earlier view stays on screen and is no longer read on submit. Iteration
     * follows ArrayMap's key hashing, not the on-screen order.
     */
    ArrayMap<String,Layout_Customer_Item_Base> viewMap = new ArrayMap<>();
    /**
     * 新建配置的bean类
     */
    private CustomFieldConfig customFieldConfig;
    /**
     * 当前项是否必填
     */
    private boolean isRequired;
    /**客户信息的Presenter*/
    private CustomerInfoPresenter customerInfoPresenter;
    /**用于保存要上传额客户内容*/
    private CustomerInfoContent mCustomerInfoContent;

    /**
     * 初始化布局及控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        setTitle("新建");
        // The activity itself serves as the context and as both presenter callbacks it implements
        // (post and load).
        customerInfoPresenter = new CustomerInfoPresenter(this, this, this);
        setRightButton("提交", onRightButtonOnClickListener);

        layout_customer = (LinearLayout) findViewById(R.id.layout_customer);
        setOnBackButtonClickListener(onBackClickListener);

        //客户基础信息初始化
        init();
    }

    /**
     * 初始化基础信息及自定义字段
     */
    private void init() {
        int i;
        // Base fields pair customerName[i] with customerTitle[i], so the two arrays must stay the
        // same length and in the same order. Only customer_name takes its title from
        // MTSUtils.menuCustom. Only location gets type 3 (location view); all others get type 1
        // (text).
        for (i = 0; i < CustomerGroup.customerName.length; i++) {
            CustomFieldConfig customFieldConfig = new CustomFieldConfig();
            customFieldConfig.setName(CustomerGroup.customerName[i]);
            if(CustomerGroup.customerName[i].equals("customer_name")){
                customFieldConfig.setTitle(MTSUtils.menuCustom("客户名称"));
            }else {
                customFieldConfig.setTitle(CustomerGroup.customerTitle[i]);
            }

            if (CustomerGroup.customerName[i].equals("location")) {
                customFieldConfig.setType(3);
            } else {
                customFieldConfig.setType(1);
            }

            customFieldConfig.setOptionList(null);

            //只有第一项是必填的
            if (i == 0) {
                isRequired = true;
            } else {
                isRequired = false;
            }
            //客户信息项目的显示状态从本地实体类中获取，并且进行必填项的添加
            if (isContain(CustomerGroup.customerTitle[i])) {
                if (!MoudleConfig.isForbidden(CustomerInfoConfig.GetInstance().getFieldForbiddenStatus(), count)) {
                    //显示该项目
                    addItem(true, customFieldConfig, isRequired);
                }
                count++;
            } else {
                addItem(true, customFieldConfig, isRequired);
            }

        }
        //添加自定义字段和项目经理
        //自定义字段
        if (CustomerInfoConfig.GetInstance().getCustomFieldConfigList() != null) {
            // This local count shadows the field count, so the custom-field loop does not disturb
            // the forbidden-status positions.
            int count = CustomerInfoConfig.GetInstance().getCustomFieldConfigList().size();
            for (i = 0; i < count; i++) {
                CustomFieldConfig customFieldConfig = CustomerInfoConfig.GetInstance().getCustomFieldConfigList().get(i);
                // Custom fields are added exactly as configured (their own type and options) and
                // are never marked required; an unknown type produces no view.
                addItem(true, customFieldConfig, false);
            }
        }
        //项目经理
        for(i=0;i<CustomerGroup.managerName.length;i++){
            // Writes the field customFieldConfig rather than a local. Only group_name becomes a
            // single-choice view (type 2); the other manager fields are text.
            customFieldConfig=new CustomFieldConfig();
            customFieldConfig.setName(CustomerGroup.managerName[i]);
            customFieldConfig.setTitle(CustomerGroup.managerTitle[i]);

            //判断是否是和组相关的字段
            if (CustomerGroup.managerName[i].equals("group_name")){
                customFieldConfig.setType(2);
            }else {
                customFieldConfig.setType(1);
            }

            customFieldConfig.setOptionList(null);
            addItem(true, customFieldConfig, false);
        }
    }

    /**
     * 判断标题是否在客户信息中可以隐藏的列表里
     */
    private boolean isContain(String title) {
        // Linear, exact, case-sensitive search of CustomerGroup.canDisable.
        boolean isContain = false;
        for (String aCanDisable : CustomerGroup.canDisable) {
            if (title.equals(aCanDisable)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * 根据相应的item类型添加不同的布局
     */
    private void addItem(boolean editable, CustomFieldConfig customFieldConfig, boolean isRequire) {
        // Maps type 1 to text, 2 to single choice, 3 to location (not editable-location flag
        // false, no preset) and 4 to photo. Any other type yields null, so nothing is shown or
        // registered.
        Layout_Customer_Item_Base view = null;
        switch (customFieldConfig.getType()) {
            case 1:
                view = new Layout_Customer_Item_Text(this, customFieldConfig, editable, isRequire);
                break;
            case 2:
                view = new Layou_Customer_Item_Single(this, customFieldConfig, editable, isRequire);
                break;
            case 3:
                view = new Layout_Customer_Item_Location(this, customFieldConfig, editable, isRequire, null,false);
                break;
            case 4:
                view = new Layout_Customer_Item_Photo(this, customFieldConfig, editable, isRequire);
                break;
            default:
                break;
        }


        if (view != null) {
            // A 2-pixel full-width divider is appended after each view. The view is then
            // registered under its field name, which onActivityResult uses to route results back.
            View line = new View(this);
            line.setBackgroundColor(UIUtils. getColor(this,R.color.mts_diver));

            layout_customer.addView(view);
            layout_customer.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 2);

            viewMap.put(customFieldConfig.getName(),view);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed only for the customer request code. The INTENT_RESULT_EXTRA string is
        // treated as the field name that started the request, and that view receives the result
        // code and data. Results with no data, an empty name or an unknown name are dropped.
        if (requestCode == Layout_Customer_ItemBase_ActivityResult.CustomerRequestCode) {
            if (data != null) {
                String customerId = data.getStringExtra("INTENT_RESULT_EXTRA");
                if (!TextUtils.isEmpty(customerId)) {
                    Layout_Customer_ItemBase_ActivityResult view = (Layout_Customer_ItemBase_ActivityResult) viewMap.get(customerId);
                    if (view != null) {
                        view.onActivityResult(resultCode, data);
                    }
                }
            }
        }
    }


    /**
     * 点击右上角按钮提交数据
     */
    private View.OnClickListener onRightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submission runs only after the user confirms; the negative button does nothing.
            getDialogManager().showYesNoDialog("提示", "确定要提交数据?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    commitData();
                }
            }, null);
        }
    };

    /**
     * 左上角返回键
     */
    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exit();
        }
    };

    /**
     * 提交数据流程
     * 1、判断编号格式是否正确，如果不正确，提示用户
     * 2、判断邮箱是否正确，如果正确，进行下一步，如果不正确，提示用户重新填写
     * 3、判断必填字段是否填写完毕，如果填写完毕，进行下一步，如果没有填写完毕，提示用户重填
     * 4、上传所有的文件
     */
    private void commitData() {
        //0、配置版本号插入、客户信息详情
        CustomerInfoDetail.GetInstance().setLastEditTime(CustomerInfoConfig.GetInstance().getLastEditTime());
        // getCustomerInfo must run before the code is read: it replaces a null code with "", so
        // the trim below cannot see null. It also stores the result in mCustomerInfoContent.
        CustomerInfoDetail.GetInstance().setCustomerInfo(getCustomerInfo());
        CustomerInfoDetail.GetInstance().setCustomCustomerContents(getFieldContent());

        String code = CustomerInfoDetail.GetInstance().getCustomerInfo().getCustomer_code().trim();
        // Allows only ASCII letters, digits, underscore, hyphen, parentheses and square brackets,
        // in any count. For example, "A-01(b)" passes, while "客户1" or "A 01" fails.
        Pattern p = Pattern.compile("^[_A-Za-z0-9-\\(\\)\\[\\]]*$");
        Matcher matcher = p.matcher(code);
        boolean matchCode = matcher.matches();
        // Checks run in a fixed order: code format, email, required name, then file upload. The
        // first failure shows a dialog and stops, so nothing is uploaded or sent.
        if (TextUtils.isEmpty(code) || matchCode) {
            //1.判断邮箱是否正确
            boolean isEmail = isEmail(CustomerInfoDetail.GetInstance().getCustomerInfo().getEmail());
            if (!isEmail) {
                getDialogManager().showErrorAlertDialog("提示", "邮箱格式不正确,请重新填写");
            } else {
                //2.判断必填字段
                boolean isRequire = isRequired(CustomerInfoDetail.GetInstance());
                if (isRequire) {
                    getDialogManager().showErrorAlertDialog("提示", "请填写客户名称");
                } else {
                    //文件上传
                    dealFile(CustomerInfoDetail.GetInstance());
                }
            }
        } else {
            getDialogManager().showInfoAlertDialog("提示", "编号只支持英文，数字，下划线和括号！");
        }

    }

    /**
     * 判断客户名称是否未填写
     */
    private boolean isRequired(CustomerInfoDetail customerInfoDetail){
        // Returns true when the customer name is missing, which makes the caller block submission.
        // The name was trimmed in getCustomerInfo, so a whitespace-only name counts as empty.
        boolean isContain=false;
        String content=customerInfoDetail.getCustomerInfo().getCustomer_name();
        if (content==null||content.isEmpty()){
            isContain=true;
        }
        return isContain;
    }

    /**
     * 用来判断邮箱格式是否正确
     */
    public boolean isEmail(String strEmail) {
        // An empty email counts as valid, so the field is optional. The caller always passes a
        // non-null value because getCustomerInfo defaults it to "".
        boolean isEmail = true;
        if (strEmail.isEmpty()) {
            isEmail = true;
        } else {
            String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

            if (TextUtils.isEmpty(strPattern)) {
                isEmail = false;
            } else {
                isEmail = strEmail.matches(strPattern);
            }
        }
        return isEmail;
    }


    /**
     * 获取界面的所有信息，包括按照正常字段存入和地图、图片存入
     */
    private List<CustomerFieldContent> getFieldContent(){
        // Collects each view's non-null field content. Entries with content type 2 are kept only
        // when they actually hold content; every other type is kept even if empty.
        List<CustomerFieldContent> customerFieldContents=new ArrayList<>();
        for (Layout_Customer_Item_Base view : viewMap.values()) {
            if (view.getCustomerInfo()!=null){
                if (view.getCustomerInfo().getContentType()== 2){
                    if (view.getCustomerInfo().getContent()!=null){
                        customerFieldContents.add(view.getCustomerInfo());
                    }
                }else {
                    customerFieldContents.add(view.getCustomerInfo());
                }
            }
        }
        return customerFieldContents;
    }

    /**
     * 从各个布局中获取要提交的数据
     */
    private ArrayList<CustomerInfoContent> getCustomerInfoContent() {
        // Gathers each view's partial CustomerInfoContent; views returning null are skipped.
        ArrayList<CustomerInfoContent> customerInfoContents = new ArrayList<>();
        for (Layout_Customer_Item_Base view : viewMap.values()) {
            CustomerInfoContent customerInfoContent = view.getResult();

            if (customerInfoContent != null) {
                customerInfoContents.add(customerInfoContent);
            }
        }
        return customerInfoContents;
    }

    /**
     * 合并各个布局的结果，分别获得里面的内容
     */
    private CustomerInfoContent getCustomerInfo() {
        ArrayList<CustomerInfoContent> customerInfoContents = getCustomerInfoContent();

        // Each partial result is expected to carry one property. Because of the else-if chain,
        // only the first non-null property in this order is copied from a partial. A later partial
        // with the same property overwrites an earlier one. The address branch also copies
        // latitude and longitude.
        mCustomerInfoContent = new CustomerInfoContent();
        for (CustomerInfoContent customerInfoContent : customerInfoContents) {
            if (customerInfoContent.getCustomer_name() != null)
                mCustomerInfoContent.setCustomer_name(customerInfoContent.getCustomer_name().trim());
            else if (customerInfoContent.getCustomer_code() != null)
                mCustomerInfoContent.setCustomer_code(customerInfoContent.getCustomer_code());
            else if (customerInfoContent.getContactPerson() != null) {
                mCustomerInfoContent.setContactPerson(customerInfoContent.getContactPerson());
            } else if (customerInfoContent.getTelephone() != null) {
                mCustomerInfoContent.setTelephone(customerInfoContent.getTelephone());
            } else if (customerInfoContent.getEmail() != null) {
                mCustomerInfoContent.setEmail(customerInfoContent.getEmail());
            } else if (customerInfoContent.getAddress() != null) {
                mCustomerInfoContent
                        .setLatitude(customerInfoContent.getLatitude());
                mCustomerInfoContent.setLongitude(customerInfoContent.getLongitude());
                mCustomerInfoContent.setAddress(customerInfoContent.getAddress());
            } else if (customerInfoContent.getComments() != null) {
                mCustomerInfoContent.setComments(customerInfoContent.getComments());
            } else if (customerInfoContent.getCustomer_type() != null) {
                mCustomerInfoContent.setCustomer_type(customerInfoContent.getCustomer_type());
            }
            else if (customerInfoContent.getGroup_name() != null) {
                mCustomerInfoContent.setGroup_name(customerInfoContent.getGroup_name());
            }
            else if (customerInfoContent.getGroup_id() != null) {
                mCustomerInfoContent.setGroup_id(customerInfoContent.getGroup_id());
            }
        }

        // Every property that is still null is defaulted to "" (or 0.0 for coordinates), so later
        // code can call trim or isEmpty without null checks. customer_id is never copied from the
        // views, so it is always "" here.
        if (mCustomerInfoContent.getCustomer_name() == null) {
            mCustomerInfoContent.setCustomer_name("");
        }
        if (mCustomerInfoContent.getCustomer_code() == null) {
            mCustomerInfoContent.setCustomer_code("");
        }
        if (mCustomerInfoContent.getCustomer_id() == null) {
            mCustomerInfoContent.setCustomer_id("");
        }

        if (mCustomerInfoContent.getContactPerson() == null) {
            mCustomerInfoContent.setContactPerson("");
        }
        if (mCustomerInfoContent.getTelephone() == null) {
            mCustomerInfoContent.setTelephone("");
        }
        if (mCustomerInfoContent.getEmail() == null) {
            mCustomerInfoContent.setEmail("");
        }
        if (mCustomerInfoContent.getLongitude() == null) {
            mCustomerInfoContent.setLongitude(0.0);
        }
        if (mCustomerInfoContent.getLatitude() == null) {
            mCustomerInfoContent.setLatitude(0.0);
        }
        if (mCustomerInfoContent.getAddress() == null) {
            mCustomerInfoContent.setAddress("");
        }
        if (mCustomerInfoContent.getComments() == null) {
            mCustomerInfoContent.setComments("");
        }
        if (mCustomerInfoContent.getCustomer_type() == null) {
            mCustomerInfoContent.setCustomer_type("");
        }
        if (mCustomerInfoContent.getGroup_id() == null) {
            mCustomerInfoContent.setGroup_id("");
        }
        if (mCustomerInfoContent.getGroup_name() == null) {
            mCustomerInfoContent.setGroup_name("");
        }

        return mCustomerInfoContent;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * 点击退出编辑的时候给出提示
     */
    private void exit() {
        // Leaving always goes through this confirmation; only the dialog's listener finishes the
        // activity, so unsaved input is dropped only after the user agrees.
        getDialogManager().showFullDialog("提示", "您确认要退出编辑?", "确认", "取消", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity_AddCustomerInfo.this.finish();
            }
        }, null, null);
    }

    @Override
    public void onPreExecute() {
        // Spinner shown while the presenter works; it is dismissed in onFailed and in both success
        // callbacks.
        showSpinnerDialog("提交中,请稍候..");
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
        dismissSpinnerDialog();
    }

    /**
     * 提交客户信息成功
     *
     * @param configVerfyResult 提交是否成功的结果码
     *
     */
    @Override
    public void OnPostCustomerInfoSuccess(final ConfigVerifyResult configVerfyResult) {
        dismissSpinnerDialog();
        // Result 1 means saved: the user is told, a sync event (1) is posted, and the new id,
        // name, type and address are returned to the caller with RESULT_OK. Result 0 means the
        // field configuration is stale, so the config is reloaded. Result 2 means the name already
        // exists. Any other value does nothing.
        if (configVerfyResult.getConfigVerifyResult() == 1) {
            CtsiStatistics.newCustomerCommit(this);
            //弹出对话框
            getDialogManager().showSimpleDialog("成功", "内容已提交！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SyncDataRxBus.post(1);

                    Intent intent=new Intent();
                    CustomerInfoContent customerInfoContent=CustomerInfoDetail.GetInstance().getCustomerInfo();
                    intent.putExtra("customer_id",configVerfyResult.getCustomerId());
                    intent.putExtra("customer_name",customerInfoContent.getCustomer_name());
                    intent.putExtra("customer_type",customerInfoContent.getCustomer_type());
                    intent.putExtra("customer_address",customerInfoContent.getAddress());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        } else if (configVerfyResult.getConfigVerifyResult() == 0) {
            //客户信息配置刷新
            customerInfoPresenter.getConfig();
        }else if (configVerfyResult.getConfigVerifyResult() == 2){
            showToast("客户名称已存在,请重新编写");
        }
    }

    /**
     * 加载客户信息配置成功
     */
    @Override
    public void OnLoadCustomerInfoConfigSuccess(CustomerInfoConfig customerInfoConfig) {
        dismissSpinnerDialog();
        // Copies the fresh custom fields, forbidden status and edit time into the singleton.
        // commitData later sends that edit time, and init rebuilds the form from these fields.
        // This activity is then replaced by a new instance, so anything the user typed is lost,
        // which is why the toast asks them to fill it in again.
        CustomerInfoConfig.GetInstance().setCustomFieldConfigList(customerInfoConfig.getCustomFieldConfigList());
        CustomerInfoConfig.GetInstance().setFieldForbiddenStatus(customerInfoConfig.getFieldForbiddenStatus());
        CustomerInfoConfig.GetInstance().setLastEditTime(customerInfoConfig.getLastEditTime());
        showToast("自定义字段变更,请您重新填写");
        //按新配置重新打开新建界面
        startActivity(Activity_AddCustomerInfo.class);
        finish();
    }

    /**
     * 存储客户之前，处理文件上传
     *
     * @param customerInfoDetail 用于获取新上传的文件列表
     */
    private void dealFile(CustomerInfoDetail customerInfoDetail) {
        ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();
        // Collects new files from all custom field contents; null entries and empty lists are
        // skipped.
        for (CustomerFieldContent itemContent : customerInfoDetail.getCustomCustomerContents()) {
            if (itemContent != null && itemContent.getNewFiles() != null && itemContent.getNewFiles().size() != 0)
                needToUploadFiles.addAll(itemContent.getNewFiles());
        }
        // Without new files the record is submitted at once; otherwise submit runs only from the
        // upload listener's onAllFinished.
        if (needToUploadFiles.size() == 0) {
            // 没有附件直接保存、申请
            submit();
            return;
        }
        //弹出文件上传对话框
        uploadFiles(needToUploadFiles);
    }

    /**
     * 上传文件
     *
     * @param needToUploadFiles 需要上传的文件列表
     */
    private void uploadFiles(ArrayList<CtcFileUploadItem> needToUploadFiles) {
        // The dialog owns the upload of every listed item and reports back through
        // onFileUploadListener.
        new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候",
                needToUploadFiles, 2, onFileUploadListener).show();
    }

    /**
     * 文件上传监听器
     */
    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {
        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            // A failed or cancelled upload only shows a toast; it does not call submit itself.
            showToast("文件上传失败:" + message);
        }

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {
        }

        @Override
        public void onAllFinished() {
            // Submission continues once the dialog reports every item finished.
            submit();
        }

        @Override
        public void OnCancel() {
            showToast("取消上传");
        }
    };

    /**
     * 客户上传
     */
    private void submit() {
        // Each field's uploaded ImageFile entries are turned into their NewFile records with the
        // local path cleared, so only upload metadata is sent. newFiles is then cleared, and the
        // presenter receives the whole CustomerInfoDetail singleton.
        for (CustomerFieldContent customerFieldContent : CustomerInfoDetail.GetInstance().getCustomCustomerContents()) {
            if (customerFieldContent.getNewFiles() != null) {
                ArrayList<NewFile> newFiles=new ArrayList<>();
                for(ImageFile imageFile:customerFieldContent.getNewFiles()){
                    NewFile newFile=imageFile.getNewFile();
                    newFile.setLocalFilePath(null);
                    newFiles.add(newFile);
                }
                customerFieldContent.setImageFiles(newFiles);
                customerFieldContent.setNewFiles(null);
            }
        }
        customerInfoPresenter.commitCustomer(CustomerInfoDetail.GetInstance());
    }
}
