/*
 * Runs a distribution report screen that either collects a new report or shows a saved one
 * read-only, as chosen by the isCreate extra. The setting and detail objects arrive as JSON
 * extras. initView and initData use them to fill a customer header and to add one number row per
 * product and one photo row per picture, keeping those rows in two maps for later lookup. On
 * submit, a store must be chosen, the rows' results are gathered into a DistributionReport and
 * each product number is checked against its setting's pattern. After confirmation, any picked
 * photo files are uploaded through a dialog before the presenter sends the report, and its
 * callbacks close the screen with RESULT_OK on success.
 */
package com.vallalor.android.mts.client.biz.product.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.product.model.bean.BasicInfo;
import com.vallalor.android.mts.client.biz.product.model.bean.DefaultReport;
import com.vallalor.android.mts.client.biz.product.model.bean.Distribution;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionDetial;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionPic;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionProduct;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionReport;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionSetting;
import com.vallalor.android.mts.client.biz.product.model.bean.PicSetting;
import com.vallalor.android.mts.client.biz.product.model.bean.ProductSetting;
import com.vallalor.android.mts.client.biz.product.presenter.ProductPresenter;
import com.vallalor.android.mts.client.biz.product.ui.view.Layout_Product_Num_Text;
import com.vallalor.android.mts.client.biz.product.ui.view.Layout_Product_title_View;
import com.vallalor.android.mts.client.biz.product.ui.view.items.Layout_Product_Item_Number;
import com.vallalor.android.mts.client.biz.product.ui.view.items.Layout_Product_Item_Photo;
import com.vallalor.android.mts.client.biz.product.ui.view.items.base.Layout_Product_Item_Base;
import com.vallalor.android.mts.client.biz.product.ui.view.items.base.Layout_Product_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.TupleUtil;
import com.vallalor.android.mts.client.util.tuple.FourTuple;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.ValidatorUtils;
import com.vallalor.views.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the presenter's commit callbacks, so productPresenter can show and dismiss the
 * progress dialog and finish this screen.
 */
public class Activity_ProductReport extends SimpleActivity implements
        ProductPresenter.ProductCommit {

    /**
     * True when composing a new report and false when viewing a saved one. It is read from the
     * intent and defaults to true, and it picks the row source, whether rows are editable, whether
     * state is restored and how back is handled.
     */
    private boolean isCreate;
    /**
     * Drives the rows in create mode and supplies the pattern and message used by isPattern.
     */
    private DistributionSetting mDistributionSetting;
    /**
     * Supplies the header values and the saved row data in view mode.
     */
    private DistributionDetial mDistributionDetial;
    private LinearLayout ll_list;
    private Layout_Product_title_View layout_customer;
    private Layout_Product_title_View layout_distributor;
    private Layout_Product_Num_Text layout_thisProductNum, layout_competitorNum;
    private ProductPresenter productPresenter;
    private DistributionReport distributionReport;
    /**
     * Maps product id to its number row. A second setting with the same id replaces the first
     * entry here, although both rows stay in the layout.
     */
    ArrayMap<String, Layout_Product_Item_Base> viewProductMap = new ArrayMap<>();
    /**
     * Maps picture name plus row index to its photo row, so repeated names stay distinct, e.g.
     * "shelf" at index 0 and 2 become "shelf0" and "shelf2".
     */
    ArrayMap<String, Layout_Product_Item_Base> viewPicMap = new ArrayMap<>();
    /**
     * Filled from the customer list result or from saved state. Only customer_id goes into the
     * submitted report, and the other three only fill the header.
     */
    private String customer_name, customer_type, customer_address, customer_id,distributorName;
    /**
     * Set to true only in create mode, before any rows are built, and passed to every row view.
     */
    private boolean editable = false;
    private Layout_Product_title_View layout_customer_type,
            layout_customer_location;
    /**
     * JSON of the four customer strings. It is written to the saved state so restoreData can
     * rebuild the header after recreation.
     */
    private String customerContent;
    /**
     * The title bar's right button, which is only set in create mode, starts the submit flow.
     */
    private View.OnClickListener OnRightButtomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commitData();
        }
    };
    /**
     * Opens the customer list for a result, and the reply is handled in the
     * REQUESTCODE_CUSTOMERLIST case of onActivityResult.
     */
    private Layout_Product_title_View.OnViewClickListener customerViewClickListener = new Layout_Product_title_View.OnViewClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Activity_ProductReport.this, Activity_CustomerList.class);
            startActivityForResult(intent, Activity_CustomerList.REQUESTCODE_CUSTOMERLIST);
        }
    };
    /**
     * A failure or a cancel only shows a toast. Once all uploads finish, the report held in
     * distributionReport is submitted.
     */
    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {

        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String name,
                String url) {

        }

        @Override
        public void onFailed(CtcFileUploadItem item, String error) {
            showToast("文件上传失败:" + error);
        }

        @Override
        public void onAllFinished() {
            // Runs the submit on the UI thread, whatever thread delivers this callback.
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
     * The title bar back arrow uses the same confirmation as the system back key in create mode.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickBack();
        }
    };

    /**
     * Starts this screen for a result under REPORT_REQUEST_CODE, passing each object as a JSON
     * string.
     */
    public static void startToActivityProductReport(SimpleActivity activity,
            DistributionSetting distributionSetting, boolean isCreate,
            Distribution distribution, DistributionDetial distributionDetial) {
        Intent intent = new Intent(activity, Activity_ProductReport.class);
        intent.putExtra("distributionSetting",
                G.toJson(distributionSetting));
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("disribution", G.toJson(distribution));
        intent.putExtra("distributionDetial",
                G.toJson(distributionDetial));
        activity.startActivityForResult(intent, Activity_ProductList.REPORT_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report);
        // initView must run before initData because it decodes the setting and detail and sets
        // editable, which addItem and the row views use.
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        ll_list = (LinearLayout) findViewById(R.id.ll_productlist);
        isCreate = getIntent().getBooleanExtra("isCreate", true);
        String json_distributionSetting = getIntent().getStringExtra(
                "distributionSetting");
        String json_distributionDetial = getIntent().getStringExtra(
                "distributionDetial");
        mDistributionSetting = G.fromJson(json_distributionSetting,
                DistributionSetting.class);
        mDistributionDetial = G.fromJson(json_distributionDetial,
                DistributionDetial.class);
        layout_customer = (Layout_Product_title_View) findViewById(R.id.layout_customer);
        layout_distributor = (Layout_Product_title_View) findViewById(R.id.layout_distributor);
        layout_thisProductNum = (Layout_Product_Num_Text) findViewById(R.id.layout_thisProductNum);
        layout_competitorNum = (Layout_Product_Num_Text) findViewById(R.id.layout_competitorNum);
        layout_customer_type = (Layout_Product_title_View) findViewById(R.id.layout_customer_type);
        layout_customer_location = (Layout_Product_title_View) findViewById(R.id.layout_customer_location);
        // The activity is passed both as the context and as the ProductCommit callback.
        productPresenter = new ProductPresenter(this, this);
        layout_distributor.setIsVisible(false);
        layout_customer_type.setClickable(false);
        layout_customer_location.setClickable(false);
        layout_customer.setTitle("门店");
        layout_customer.setPickGone();
        // Create mode makes the header pickable, hides type and location until a customer is
        // chosen, and caps the distributor text at 20 characters.
        if (isCreate) {
            setOnBackButtonClickListener(onBackClickListener);
            setTitle("铺货上报");
            setRightButton("提交", OnRightButtomClickListener);
            layout_customer.setCheckVisible(true);
            layout_customer.setClickable(false);
            layout_customer
                    .setOnViewClickListener(customerViewClickListener);
            layout_customer.setContentVisible(false);
            layout_customer_type.setIsVisible(false);
            layout_customer_location.setIsVisible(false);

            layout_distributor.setHint("请输入经销商名称");
            layout_distributor.setMaxLength(20);
            editable = true;
            // Restoring here means the restored customer and distributor are shown before initData
            // builds the rows.
            restoreData(savedInstanceState);
        } else {
            setTitle("铺货上报详情");
            layout_thisProductNum.setInitEnabled(false);
            layout_competitorNum.setInitEnabled(false);
            layout_distributor.setEnabled(false);
            BasicInfo basicInfo = mDistributionDetial.getBasicInfo();
            if (basicInfo != null) {
                // The customer name, type and address rows are shown only when the saved value is
                // non-null.
                if (basicInfo.getCustomerName() != null) {
                    layout_customer.setCheckVisible(false);
                    layout_customer.setEnabled(false);
                    layout_customer.setClickable(true);
                    layout_customer.setContentVisible(true);
                    layout_customer.setText(basicInfo.getCustomerName());
                    layout_customer.setIsVisible(false);
                }

                if (basicInfo.getCustomerType() != null) {
                    layout_customer_type.setVisibility(View.VISIBLE);
                    layout_customer_type
                            .setText(basicInfo.getCustomerType());
                    layout_customer_type.setIsVisible(false);
                }
                if (basicInfo.getCustomerAddress() != null) {
                    layout_customer_location.setVisibility(View.VISIBLE);
                    layout_customer_location.setText(basicInfo
                            .getCustomerAddress());
                    layout_customer_location.setIsVisible(false);
                }
                layout_distributor.setText(basicInfo.getDistributor());
                // The counts are shown through String.valueOf, so a zero count appears as "0".
                layout_thisProductNum.setText(String.valueOf(basicInfo
                        .getThisProductNum()));
                layout_competitorNum.setText(String.valueOf(basicInfo
                        .getCompetitorNum()));
            }
        }

    }

    /**
     * Does nothing on a first launch, when the bundle is null. A distributor name is restored even
     * when no customer had been picked.
     */
    private void restoreData(Bundle savedInstanceState){
        if(savedInstanceState != null){
            FourTuple<String,String,String,String> mFourTuple;
            customerContent = savedInstanceState.getString("customerContent");
            if(!TextUtils.isEmpty(customerContent)) {
              // The fields are read by position in the order onActivityResult packed them: name,
              // type, address, id.
              mFourTuple = G.fromJson(customerContent,new TypeToken<FourTuple>(){});
              customer_name  = mFourTuple.first;
              customer_type  = mFourTuple.second;
              customer_address = mFourTuple.third;
              customer_id = mFourTuple.fourth;
              setReportData();
            }
            distributorName = savedInstanceState.getString("distributorName");
            layout_distributor.setText(distributorName);
        }
    }

    /**
     * Without a setting, no product or photo rows are built.
     */
    private void initData() {
        if (mDistributionSetting != null) {
            addItem();
        }
    }

    /**
     * 动态布局
     */
    private void addItem() {
        // Each list is built only when the setting's list is non-null, and an empty list adds no
        // rows.
        if (mDistributionSetting.getProductSettingList() != null) {
            addProductItem();
        }
        if (mDistributionSetting.getPicSettingList() != null) {
            addPicItem();
        }
    }

    /**
     * In create mode the rows come straight from the setting list. In view mode a ProductSetting
     * carrying only name and id is built per saved product, so loop index i matches index i of
     * getDistributionProducts, which addProductData relies on.
     */
    private void addProductItem() {
        ArrayList<ProductSetting> productSettings = new ArrayList<ProductSetting>();
        if (isCreate) {
            productSettings = mDistributionSetting
                    .getProductSettingList();
        } else {
            ArrayList<DistributionProduct> distributionProducts = mDistributionDetial
                    .getDistributionProducts();
            for (DistributionProduct distributionProduct : distributionProducts) {
                ProductSetting productSetting = new ProductSetting();
                productSetting.setProductName(distributionProduct
                        .getProductName());
                productSetting.setProductId(distributionProduct.getProductId());
                productSettings.add(productSetting);
            }
        }

        for (int i = 0; i < productSettings.size(); i++) {
            Layout_Product_Item_Number layout_Product_List = new Layout_Product_Item_Number(
                    this, productSettings.get(i), editable);
            // The row values are not part of this screen's saved state, which keeps only the
            // customer and distributor.
            layout_Product_List.setEditTextSaveEnabled(false);
            addLine(layout_Product_List);
            addProductData(layout_Product_List, productSettings.get(i), i);
        }
    }

    /**
     * In view mode only the picture name is copied from each saved picture. The index goes both to
     * the photo row and into its map key.
     */
    private void addPicItem() {
        ArrayList<PicSetting> picSettings = new ArrayList<PicSetting>();
        if (isCreate) {
            picSettings = mDistributionSetting.getPicSettingList();
        } else {
            ArrayList<DistributionPic> distributionPics = mDistributionDetial
                    .getDistributionPics();
            for (DistributionPic distributionPic : distributionPics) {
                PicSetting picSetting = new PicSetting();
                picSetting.setPicName(distributionPic.getPicName());
                picSettings.add(picSetting);
            }
        }

        for (int i = 0; i < picSettings.size(); i++) {
            Layout_Product_Item_Photo layout_Product_Photo = new Layout_Product_Item_Photo(
                    this, picSettings.get(i), editable, i);
            addLine(layout_Product_Photo);
            addPicData(layout_Product_Photo, picSettings.get(i), i);

        }
    }

    /**
     * Wraps each row in a 2px divider above and below, followed by a 20px spacer. The -1 width is
     * MATCH_PARENT, and the heights are pixels.
     */
    private void addLine(View view) {

        if (view != null) {
            View textviewtop = new View(this);
            textviewtop.setBackgroundColor(UIUtils.getColor(this, R.color.mts_diver));
            this.ll_list.addView(textviewtop, -1, 2);
            view.setBackgroundColor(UIUtils.getColor(this, R.color.main_bg));
            this.ll_list.addView(view);

            View textview = new View(this);
            this.ll_list.addView(textview, -1, 2);
            textview.setBackgroundColor(UIUtils.getColor(this, R.color.mts_diver));

            View textviewBackground = new View(this);
            textviewBackground.setBackgroundColor(UIUtils.getColor(this, R.color.mts_background));
            this.ll_list.addView(textviewBackground, -1, 20);
        }
    }

    /**
     * Registers the row under its product id. A new report starts with empty rows, and the detail
     * view fills row i from saved product i.
     */
    private void addProductData(Layout_Product_Item_Base view,
            ProductSetting productSetting, int i) {
        viewProductMap.put(productSetting.getProductId(), view);
        if (isCreate) {
            view.setData(null, null);
        } else {
            if (mDistributionDetial.getDistributionProducts() != null) {
                DistributionProduct distributionProduct = mDistributionDetial
                        .getDistributionProducts().get(i);
                view.setData(distributionProduct, null);
            }
        }
    }

    /**
     * Registers the photo row under name plus index. In view mode it falls back to an empty row
     * when the detail has no picture list.
     */
    private void addPicData(Layout_Product_Item_Base view, PicSetting picSetting, int i) {
        viewPicMap.put(picSetting.getPicName() + i, view);
        if (isCreate) {
            view.setData(null, null);
        } else {
            if (mDistributionDetial.getDistributionPics() != null) {
                DistributionPic distributionPic = mDistributionDetial
                        .getDistributionPics().get(i);
                view.setData(null, distributionPic);
            } else {
                view.setData(null, null);
            }
        }
    }

    /**
     * Builds a fresh report on each press and stops with a toast when no store is shown. The
     * report is kept in a field because the upload callback submits it later.
     */
    private void commitData() {
        distributionReport = new DistributionReport();
        if (layout_customer.getText().isEmpty()) {
            showToast("请填写:门店");
        } else {
            distributionReport.setDefaultReport(getDefaultReport());
            distributionReport
            .setDistributionProducts(getDistributionProducts());
            distributionReport.setDistributionPics(getDistributionPics());
            // A failed pattern check has already shown its message, so nothing is sent.
            if (isPattern()) {
                getDialogManager().showYesNoDialog("提示", "确定要提交申请?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirmation the click is recorded for statistics, and then
                                // the file step decides between uploading and submitting directly.
                                CtsiStatistics.clickDistributionCommit(Activity_ProductReport.this);
                                dealFile(distributionReport);
                            }

                        }, null);
            }

        }
    }


    /**
     * Checks each product setting's pattern against the number entered for the product with the
     * same id. The first mismatch shows that setting's message and returns false. No product list
     * means nothing to check.
     */
    private boolean isPattern() {
        if (mDistributionSetting.getProductSettingList() != null) {
            for (int i = 0; i < mDistributionSetting
                    .getProductSettingList().size(); i++) {
                ProductSetting productSetting = mDistributionSetting
                        .getProductSettingList().get(i);
                // Looks up the row by product id; a missing row or result is checked as no number.
                Layout_Product_Item_Base viewBase = viewProductMap.get(productSetting.getProductId());
                DistributionProduct result = viewBase != null ? viewBase.getProductResult() : null;
                String content = result != null ? result.getProductNum() : null;
                String message = productSetting.getMessage();
                String pattern = productSetting.getPattern();
                if (!ValidatorUtils.isPattern(content, pattern)) {
                    showToast(message);
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * A blank count becomes 0 and any other text is parsed, so "12" gives 12. Text that is not an
     * integer makes Integer.parseInt throw a NumberFormatException.
     */
    private DefaultReport getDefaultReport() {
        DefaultReport defaultReport = new DefaultReport();
        defaultReport.setCustomerId(customer_id);
        defaultReport.setDistributor(layout_distributor.getText());
        if (!layout_thisProductNum.getText().isEmpty()) {
            defaultReport.setThisProductNum(Integer
                    .parseInt(layout_thisProductNum.getText()));
        } else {
            defaultReport.setThisProductNum(0);
        }
        if (!layout_competitorNum.getText().isEmpty()) {
            defaultReport.setCompetitorNum(Integer
                    .parseInt(layout_competitorNum.getText()));
        } else {
            defaultReport.setCompetitorNum(0);
        }

        return defaultReport;
    }

    /**
     * Collects each non-null product result in the map's iteration order, which need not match the
     * on-screen order.
     */
    private ArrayList<DistributionProduct> getDistributionProducts() {

        ArrayList<DistributionProduct> distributionProducts = new ArrayList<>();
        for (Layout_Product_Item_Base viewBase : viewProductMap.values()) {
            if (viewBase.getProductResult() != null) {
                distributionProducts.add(viewBase.getProductResult());
            }
        }

        return distributionProducts;
    }

    /**
     * Collects each non-null picture result in the map's iteration order, which need not match the
     * on-screen order.
     */
    private ArrayList<DistributionPic> getDistributionPics() {
        ArrayList<DistributionPic> distributionPics = new ArrayList<>();

        for (Layout_Product_Item_Base viewBase : viewPicMap.values()) {
            if (viewBase.getPicResult() != null) {
                distributionPics.add(viewBase.getPicResult());
            }
        }
        return distributionPics;

    }

    /**
     * Two request codes are handled: the customer pick and a photo row's own request. Any other
     * code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Activity_CustomerList.REQUESTCODE_CUSTOMERLIST:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = null;
                    bundle = data.getExtras();
                    customer_name = bundle.getString("customer_name");
                    customer_type = bundle.getString("customer_type");
                    customer_address = bundle.getString("customer_address");
                    customer_id = bundle.getString("customer_id");
                    // Packs the customer as name, type, address, id, in the same order restoreData
                    // reads them back.
                    FourTuple mFourTuple = TupleUtil.tuple(customer_name,customer_type,customer_address,customer_id);
                    customerContent = G.toJson(mFourTuple);
                    setReportData();
                }
                break;
            case Layout_Product_Item_Base_ActivityResult.RequestCode:
                if (data == null) {
                    break;
                }
                // The extra is used as a key into viewPicMap, whose keys are picture name plus
                // index, so an extra that matches no row is ignored.
                String product_id = data.getStringExtra("INTENT_RESULT_EXTRA");
                Layout_Product_Item_Base_ActivityResult layout_Product_Item_Base = (Layout_Product_Item_Base_ActivityResult) viewPicMap.get(product_id);

                if (layout_Product_Item_Base != null) {
                    layout_Product_Item_Base.onActivityResult(resultCode, data);
                }
                break;
        }
    }

    /**
     * Shows the chosen name and hides the pick marker. Type and address rows are shown only for
     * non-empty text, so an empty or null value sets them to GONE.
     */
    private void setReportData() {
        layout_customer.setContentVisible(true);
        layout_customer.setCheckVisible(false);
        layout_customer.setText(customer_name);

        if ((customer_type != null) && !customer_type.isEmpty()) {
            layout_customer_type.setVisibility(View.VISIBLE);
            layout_customer_type.setText(customer_type);
        } else {
            layout_customer_type.setVisibility(View.GONE);
        }

        if ((customer_address != null) && !customer_address.isEmpty()) {
            layout_customer_location.setVisibility(View.VISIBLE);
            layout_customer_location.setText(customer_address);
        } else {
            layout_customer_location.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the presenter before it sends the report.
     */
    @Override
    public void onPreExecute() {
        showSpinnerDialog("正在提交,请稍候..");
    }

    /**
     * Closes the progress dialog and shows the presenter's message. The screen stays open, so the
     * user can submit again.
     */
    @Override
    public void onFailed(String message) {
        dismissSpinnerDialog();
        showToast(message);
    }

    /**
     * Returns RESULT_OK so the caller's REPORT_REQUEST_CODE handler can react, then closes.
     */
    @Override
    public void commitSuccess() {
        dismissSpinnerDialog();
        showToast("提交成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only pictures with an attached file need uploading. With none, the report is submitted at
     * once; otherwise the upload dialog's completion submits it.
     */
    private void dealFile(DistributionReport distributionReport) {
        ArrayList<CtcFileUploadItem> needFiles = new ArrayList<>();
        for (DistributionPic pic : distributionReport.getDistributionPics()) {
            if (pic != null && pic.getFile() != null) {
                needFiles.add(pic);
            }
        }
        if (needFiles.size() == 0) {
            submit();
        } else {
            uploadFiles(needFiles);
        }
    }

    /**
     * 显示文件上传对话框
     *
     */
    private void uploadFiles(ArrayList<CtcFileUploadItem> needFiles) {

        // Each DistributionPic is passed as an upload item. onFileUploadListener reports failure,
        // cancel and completion.
        Dialog_CTCFilesUpload mDialog_ctcFilesUpload = new Dialog_CTCFilesUpload(
                Activity_ProductReport.this, "提示", "文件上传中,请稍候", needFiles,
                6, onFileUploadListener);
        mDialog_ctcFilesUpload.show();

    }

    /**
     * Reached from onAllFinished on the UI thread.
     */
    private void uploadData() {
        submit();
    }

    /**
     * Sends the report built by the most recent commitData.
     */
    private void submit() {
        productPresenter.productCommit(distributionReport);
    }

    /**
     * Confirming returns RESULT_CANCELED and discards the input, while declining keeps the screen
     * open.
     */
    private void clickBack() {
        getDialogManager().showYesNoDialog("提示", "离开当前页面将丢失已填写的数据",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                }, null);
    }

    /**
     * Only create mode asks before leaving. The detail view finishes directly with no result set
     * here.
     */
    @Override
    public void onBackPressed() {
        if (isCreate) {
            clickBack();
        } else {
            finish();
        }
    }

    /**
     * The customer is saved as its JSON. An empty distributor field keeps the earlier
     * distributorName, so a restored "ABC" is saved again even after the field was cleared.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null){
            outState.putString("customerContent",customerContent);
            distributorName = TextUtils.isEmpty(layout_distributor.getText()) ? distributorName : layout_distributor.getText();
            outState.putString("distributorName",distributorName);
        }
    }
}
