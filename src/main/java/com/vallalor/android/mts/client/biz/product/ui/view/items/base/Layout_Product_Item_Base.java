/*
 * Abstract FrameLayout base for one product form item. The constructor stores the activity, its
 * default application, the editable flag and both settings, then asks the subclass for its content
 * view. It adds that view full width with wrapped height and finally calls onViewCreated. Callers
 * then read input back through getProductResult, getPicResult and isValidate, and show existing
 * values through setData.
 */
package com.vallalor.android.mts.client.biz.product.ui.view.items.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.biz.product.model.bean.DistributionPic;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionProduct;
import com.vallalor.android.mts.client.biz.product.model.bean.PicSetting;
import com.vallalor.android.mts.client.biz.product.model.bean.ProductSetting;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;

/**
 * 基层类
 */
public abstract class Layout_Product_Item_Base extends FrameLayout{

	protected boolean isRequired;
	protected boolean editable;

	protected SimpleActivity activity;
	protected CTSIApplication application;
	public ProductSetting productSetting;
	public PicSetting picSetting;

	public Layout_Product_Item_Base(SimpleActivity activity, ProductSetting productSetting, PicSetting picSetting, boolean editable) {
		super(activity);

		this.activity = activity;
		this.application = activity.getDefaultApplication();
		this.editable = editable;
		this.productSetting = productSetting;
		this.picSetting = picSetting;

		// getView and onViewCreated run inside this super constructor, before any subclass field
		// initializer or constructor body, so they may rely only on the fields assigned above.
		View view = getView();
		this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		onViewCreated();
	}

	/**
	 * 每个子类实现
	 * 
	 * @return
	 */
	protected abstract View getView();

	/***
	 * 当VIEW创建好了，可以在子类实例初始化方法，写子类独立的初始化逻辑
	 */
	public abstract void onViewCreated();

	public abstract DistributionProduct getProductResult();

	public abstract DistributionPic getPicResult();

	/**
	 * 验证输入结果是否合法的
	 * 
	 * @return
	 */
	public abstract boolean isValidate();

	/**
	 * 编辑
	 * 
	 * @param editable
	 */
	protected abstract void initEditable(boolean editable);

	/**
	 * 设定此项属于「必填」
	 */
	protected abstract void initRequired(boolean required);

	/**
	 * 用来显示数据的
	 * 
	 * @param productObj
	 * @param pic
	 */
	public abstract void setData(DistributionProduct productObj, DistributionPic pic);

}
