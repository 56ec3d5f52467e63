/*
 * An abstract base for form items that start another activity and take its result back. It adds a
 * request code constant and an abstract onActivityResult that receives only the result code and
 * data. It also satisfies IPermissionManager with empty callbacks, so each subclass overrides just
 * the permission outcomes it uses.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items.base;

import android.content.Intent;

import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;

/**
 * @description 所有需要调用活动结果的组件, 继承此类到
 */
public abstract class Layout_WorkFlowItem_Base_ActivityResult extends
        Layout_WorkFlow_ItemBase implements IPermissionManager {

    /**
     * A single request code shared by every subclass.
     */
    public static final int RequestCode = 10010;

    public Layout_WorkFlowItem_Base_ActivityResult(SimpleActivity activity,
                                                   TemplateFormItem templateFormItem, boolean editable) {
        super(activity, templateFormItem, editable);
    }

    /**
     * No request code is passed; only the result code and data reach the item.
     */
    public abstract void onActivityResult(int resultCode, Intent data);

    /**
     * Each permission callback below does nothing unless a subclass overrides it; a failed
     * permission request is silently ignored by default.
     */
    @Override
    public void doCallPhone() {
    }

    @Override
    public void doSendMessage() {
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
    public void doCheckContacts() {
    }

    @Override
    public void doRecordSound() {
    }

    @Override
    public void doRequestPermissionFailed(String permission) {
    }
}
