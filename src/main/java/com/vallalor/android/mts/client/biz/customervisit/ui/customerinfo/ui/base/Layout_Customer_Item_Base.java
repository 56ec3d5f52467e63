/*
 * Abstract base for one field of the customer detail form: a FrameLayout that stores the activity,
 * application, field config and the required and editable flags, then builds its own content.
 * Subclasses supply the view, load values through setData, return edits through getResult or
 * getCustomerInfo, and report validity through isValidate.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base;

import android.view.View;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;

/**
 * 客户详情 布局基类
 */
public abstract class Layout_Customer_Item_Base extends FrameLayout  {

    protected SimpleActivity activity;
    protected CTSIApplication application;
    protected CustomFieldConfig customFieldConfig;
    protected boolean isRequired; //true必填
    protected boolean editable;     //true可编辑

    public Layout_Customer_Item_Base(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable, boolean isRequire) {
        super(activity);
        this.activity = activity;
        this.application = activity.getDefaultApplication();
        this.customFieldConfig = customFieldConfig;
        this.isRequired = isRequire;
        this.editable = editable;
        // getView and onViewCreated are called from this constructor, before any subclass
        // constructor body or field initializer runs. They may therefore rely only on the fields
        // assigned above.
        View view = getView();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        onViewCreated();
    }
    protected abstract View getView();

    public abstract void onViewCreated();

    public abstract void setData(CustomerInfoContent customerInfoContent);

    public abstract CustomerInfoContent getResult();

    public abstract CustomerFieldContent getCustomerInfo();

    public abstract boolean isValidate();

    protected abstract void initEditable(boolean editable);

    protected abstract void initRequired(boolean required);



}
