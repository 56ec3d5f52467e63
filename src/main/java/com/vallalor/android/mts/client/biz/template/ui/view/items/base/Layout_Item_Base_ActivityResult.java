/*
 * Base for template fields that open another screen and take its result; the hosting form routes
 * that result to the field through onActivityResult. The permission callbacks are empty, so a
 * subclass overrides only the ones it needs.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.base;

import android.content.Intent;

import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;

public abstract class Layout_Item_Base_ActivityResult extends Layout_Item_Base implements IPermissionManager {
    /**
     * Request code shared by every such field; Activity_Form_Detail matches it and dispatches by
     * the item id returned under INTENT_RESULT_EXTRA.
     */
    public final static int RequestCode = 10010;

    public Layout_Item_Base_ActivityResult(SimpleActivity activity, TemplateItem fieldItem, boolean editable) {
        super(activity, fieldItem, editable);
    }

    /**
     * 界面返回
     *
     * @param resultCode
     */
    public abstract void onActivityResult(int resultCode, Intent data);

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
