/*
 * Base class for customer detail items that open another screen and take its result; it adds a
 * result callback and two request codes to the item base. It meets IPermissionManager with empty
 * callbacks, so subclasses override only the permission actions they use.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base;

import android.content.Intent;

import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;

/**
 * 客户详情 带页面跳转的基类
 */
public abstract  class Layout_Customer_ItemBase_ActivityResult extends Layout_Customer_Item_Base implements IPermissionManager {

    /**
     * Request codes passed to startActivityForResult. Activity_CustomerSingle.detail launches its
     * picker with CustomerRequestCode.
     */
    public final static int CustomerRequestCode = 10010;
    /**
     * CameraRequestCode is one higher than CustomerRequestCode, so the two launches have different
     * codes.
     */
    public final static int CameraRequestCode = 10011;
    /**
     * Subclasses receive only the result code and data here, not the request code.
     */
    public abstract void onActivityResult(int resultCode, Intent data);


    public Layout_Customer_ItemBase_ActivityResult(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable, boolean isRequire) {
        super(activity, customFieldConfig, editable, isRequire);
    }



    @Override
    public void doSendMessage() {

    }

    @Override
    public void doCallPhone() {

    }

    @Override
    public void doTakePicture() {

    }

    @Override
    public void doRWSDcard() {

    }

    @Override
    public void doLocation() {

    }

    @Override
    public void doRequestPermissionFailed(String permissionName) {

    }

    @Override
    public void doCheckContacts() {

    }

    @Override
    public void doRecordSound() {

    }
}
