/*
 * Provides a product item that shows the product name from its ProductSetting above a quantity
 * input. getView inflates and binds the views, and onViewCreated then fills the title and applies
 * the editable flag. setData copies a saved quantity into the field. getProductResult builds a new
 * DistributionProduct from the setting's id and name plus the typed quantity. The item produces no
 * picture.
 */
package com.vallalor.android.mts.client.biz.product.ui.view.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionPic;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionProduct;
import com.vallalor.android.mts.client.biz.product.model.bean.ProductSetting;
import com.vallalor.android.mts.client.biz.product.ui.view.items.base.Layout_Product_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Layout_Product_Item_Number extends Layout_Product_Item_Base {

    private EditText edt_content;
    private TextView tvt_title;

    public Layout_Product_Item_Number(SimpleActivity activity, ProductSetting productSetting, boolean editable) {
        // Passes null as the third base argument, since this item yields only a product result.
        super(activity, productSetting, null, editable);
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.layout_product_num_text, null);
        tvt_title = (TextView) view.findViewById(R.id.tvt_title);
        edt_content = (EditText) view.findViewById(R.id.edt_content);
        return view;
    }

    @Override
    public void onViewCreated() {
        tvt_title.setText(productSetting.getProductName());
        initRequired(isRequired);
        initEditable(editable);
    }

    @Override
    public void setData(DistributionProduct product, DistributionPic pic) {
        // A null product leaves whatever the field already shows.
        if (product != null) {
            edt_content.setText(product.getProductNum());
        }
    }

    @Override
    public DistributionProduct getProductResult() {
        String productNumStr = edt_content.getText().toString();
        DistributionProduct product = new DistributionProduct();
        product.setProductId(productSetting.getProductId());
        product.setProductName(productSetting.getProductName());
        // A blank field is reported as "0", while a value such as "5" passes through untrimmed.
        if (TextUtils.isEmpty(productNumStr)) {
            product.setProductNum("0");
        } else {
            product.setProductNum(productNumStr);
        }
        return product;
    }

    @Override
    public DistributionPic getPicResult() {
        return null;
    }

    @Override
    public boolean isValidate() {
        // Only a required item with an empty field fails. Whitespace counts as filled because the
        // text is not trimmed.
        if (isRequired && TextUtils.isEmpty(edt_content.getText())) { // 必塡
            return false;
        }
        return true;
    }

    @Override
    protected void initEditable(boolean editable) {
        edt_content.setEnabled(editable);
    }

    @Override
    protected void initRequired(boolean isRequired) {

    }

    public void setEditTextSaveEnabled(boolean enabled) {
        if (edt_content != null) {
            edt_content.setSaveEnabled(enabled);
        }
    }

}
