/*
 * Base for product items that take results from another activity. It passes a null ProductSetting
 * to the parent, so these items work from PicSetting alone. Every IPermissionManager callback gets
 * an empty body, so a subclass overrides only the permission actions it needs.
 */
package com.vallalor.android.mts.client.biz.product.ui.view.items.base;

import android.content.Intent;

import com.vallalor.android.mts.client.biz.product.model.bean.PicSetting;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;

/**
 * 带授权查询的Layout基类
 */
public abstract class Layout_Product_Item_Base_ActivityResult extends Layout_Product_Item_Base implements IPermissionManager {

	public static final int RequestCode = 10010;

	public
	 Layout_Product_Item_Base_ActivityResult(SimpleActivity activity, PicSetting picSetting, boolean editable) {
		super(activity, null, picSetting, editable);
		
	}


	/**
	 * 权限管理中心回调
	 * 
	 * @param resultCode
	 * @param data
	 */
	public abstract void onActivityResult(int resultCode, Intent data);

	@Override
	public void doTakePicture() {
	}

	@Override
	public void doRecordSound() {
	}

	@Override
	public void doLocation() {
	}

	@Override
	public void doRWSDcard() {
	}

	@Override
	public void doCheckContacts() {

	}

	@Override
	public void doCallPhone() {

	}

	@Override
	public void doSendMessage() {

	}

	/**
	 * Permission failures are ignored unless a subclass overrides this.
	 */
	@Override
	public void doRequestPermissionFailed(String message) {
	}
}
