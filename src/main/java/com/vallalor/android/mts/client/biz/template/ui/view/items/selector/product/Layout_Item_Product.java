/*
 * Shows one form row whose value is a product, chosen either on a separate selection screen or by
 * scanning a code. Tapping the row opens that screen with the current product; tapping the scan
 * icon asks the activity for camera permission, and the grant calls doTakePicture to start the
 * scanner. Both screens answer in onActivityResult: a chosen product arrives as JSON and is shown
 * directly, while a scanned code goes to the presenter, which reports back through onPre,
 * onScanSuccess and onScanFailure. Every path ends in setData(ProductInfo), and getResult reads
 * the product it stored.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.selector.product;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.presenter.ProductScanPresenter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ProductInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;

public class Layout_Item_Product extends Layout_Item_Base_ActivityResult implements ProductScanPresenter.ProductScanView {

    private View view, view_divider;
    private ImageView img_scan;
    private TextView txv_name, txv_content;
    private View img_arrow_in_list, img_required;

    /**
     * The one piece of state this row shows and reports. It is set only through
     * setData(ProductInfo), read by getResult, and passed to the selection screen so that screen
     * opens on the current choice; null means nothing is chosen.
     */
    private ProductInfo selectedProduct;


    /**
     * Created only when an activity is present. It looks up the scanned code and answers through
     * onPre, onScanSuccess and onScanFailure.
     */
    private ProductScanPresenter mPresenter;

    public Layout_Item_Product(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity, templateItem, editable);
        initData();
    }

    @Override
    protected View getView() {
        // Reuses the single-choice row layout, where the scan icon and its divider exist but are
        // turned on here; initEditable hides them again for read-only rows.
        view = View.inflate(getContext(), R.layout.layout_template_item_single, null);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        img_scan = (ImageView) view.findViewById(R.id.img_scan);
        view_divider = view.findViewById(R.id.view_divider);
        view_divider.setVisibility(View.VISIBLE);
        img_scan.setVisibility(View.VISIBLE);
        txv_content = (TextView) view.findViewById(R.id.txv_content);
        img_required = view.findViewById(R.id.img_required);
        img_arrow_in_list = view.findViewById(R.id.img_arrow_in_list);
        return view;
    }

    /**
     * Registers this item as the activity's permission handler, so a granted camera request ends
     * in doTakePicture, and builds the presenter. With a null activity both steps are skipped and
     * scanning cannot run.
     */
    private void initData() {
        if (activity != null) {
            activity.setIPermissionManager(this);
            mPresenter = new ProductScanPresenter(activity, this);
        }
    }

    @Override
    public void onViewCreated() {
        initViews(templateItem);
        initRequired(isRequired);
        initEditable(editable);
    }

    private void initViews(TemplateItem templateItem) {
        txv_name.setText(templateItem.getName());
    }

    /**
     * Restores a saved value. The product is read from the extra, not from the content string,
     * which only has to be non-empty; any exception while reading it, such as a missing extra,
     * leaves the product null, so the row shows no content.
     */
    @Override
    public void setData(ItemContent itemContent) {
        ProductInfo productInfo = null;
        if (itemContent != null && !TextUtils.isEmpty(itemContent.getContent())) {
            try {
                productInfo = itemContent.getExtra().getProduct();
            } catch (Exception e) {

            }
        }
        setData(productInfo);
    }

    @Override
    public ItemContent getResult() {
        ItemContent itemContent = null;
        if (selectedProduct != null) {
            itemContent = new ItemContent();
            itemContent.setColumnId(templateItem.getId());
            itemContent.setContent(selectedProduct.getId());
            itemContent.setType(templateItem.getType());
            //前台传后台的数据多一个product的json
            ItemContentExtra  extra = new ItemContentExtra();
            extra.setProduct(selectedProduct);
            itemContent.setExtra(extra);
        }
        return itemContent;
    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initEditable(boolean editable) {
        if (editable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectActivity();
                }
            });
            img_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registers again just before asking, because the activity keeps one handler
                    // through a setter and another item may have replaced this one after initData.
                    // The grant then reaches this item as doTakePicture.
                    if(activity != null) {
                        activity.setIPermissionManager(Layout_Item_Product.this);
                        activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
                    }

                }
            });
        }
        // Visibility is applied on every call, while listeners are attached only when editable. A
        // read-only row therefore shows no scan icon and no divider, and its arrow is hidden but
        // still takes up space.
        img_scan.setVisibility(editable ? View.VISIBLE: View.GONE);
        view_divider.setVisibility(editable ? View.VISIBLE: View.GONE);
        img_arrow_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initRequired(boolean required) {
        img_required.setVisibility(required ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The single place that changes the selection and the displayed name. A null product clears
     * the content text and collapses it.
     */
    private void setData(ProductInfo product) {
        selectedProduct = product;

        if (selectedProduct == null) {
            txv_content.setVisibility(View.GONE);
            txv_content.setText("");
        } else {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(product.getName());
        }
    }

    private void startSelectActivity() {
        Activity_Template_Item_Product.detail(activity, templateItem, selectedProduct, editable);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String json_selectProduct = data.getStringExtra("result");

            ProductInfo productInfo = null;
            if (!TextUtils.isEmpty(json_selectProduct)) {
                productInfo = G.fromJson(json_selectProduct, ProductInfo.class);
            }
            setData(productInfo);
        } else if (resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {
            String result = data.getStringExtra("QRCODE_RESULT");
            if(!TextUtils.isEmpty(result)){
                // The lookup's outcome arrives in onScanSuccess or onScanFailure. Both dismiss the
                // spinner that onPre shows.
                mPresenter.postProductBarInfoToService(result);
            }else{
                activity.showToast("未扫描,请重试");
            }

        }
    }

    @Override
    public void onPre() {
        activity.showSpinnerDialog("产品查询中");
    }

    @Override
    public void onScanSuccess(ProductBarInfo productBarInfo) {
        activity.dismissSpinnerDialog();
        setData(productBarInfo);
    }

    @Override
    public void onScanFailure(String message) {
        activity.dismissSpinnerDialog();
        activity.showToast("产品查询失败："+message);
    }

    /**
     * Called once the camera permission is granted. It starts the scanner with request code 10010
     * and this item's id, and onActivityResult checks for the scanner's success code.
     */
    @Override
    public void doTakePicture() {
        QRCodeUtils.scan(activity, 10010,
                templateItem.getId()
                );
    }

    @Override
    public void doRequestPermissionFailed(String message) {
        if(activity != null) {
            activity.showToast(message);
        }
    }
}
