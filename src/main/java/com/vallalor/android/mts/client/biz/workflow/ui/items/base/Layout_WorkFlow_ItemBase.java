/*
 * An abstract FrameLayout for one item of a workflow template form. The constructor records the
 * activity, application, template item, required flag and editability. Only after that does it
 * call getView, add the returned view at full width and then call onViewCreated. Subclasses then
 * supply values through setData, report them through getResult and check them through isValidate.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;

/**
 * @description 公文详情的Item项父类,左边是名称(文本/图片),右边内容(文本/图片/语音)
 */
@SuppressLint("ViewConstructor")
public abstract class Layout_WorkFlow_ItemBase extends FrameLayout {
    protected CTSIApplication application;
    protected SimpleActivity activity;
    public TemplateFormItem templateFormItem; // 值对象
    public boolean isRequired;//是否必填

    /**是否是可编辑状态**/
    protected boolean editable;

    /**
     * @param activity         活动的activity
     * @param templateFormItem 传进去模板控件Item值对象
     * @param isEnable         是否可编辑
     */
    public Layout_WorkFlow_ItemBase(SimpleActivity activity,
                                    TemplateFormItem templateFormItem, boolean isEnable) {
        super(activity);
        this.activity = activity;
        application = activity.getDefaultApplication();
        this.templateFormItem = templateFormItem;
        // Only the value 1 marks the item as required; any other value makes it optional.
        this.isRequired = templateFormItem.getRequired() == 1;
        // Both flags are stored before getView so that subclass view setup can read them.
        this.editable = isEnable;


        // This runs before any subclass constructor body or field initializer, so subclass fields
        // set inside getView must not have initializers.
        View contentView = getView();
        // The item fills the parent's width and wraps its content's height.
        addView(contentView, (FrameLayout.LayoutParams.MATCH_PARENT),
                (FrameLayout.LayoutParams.WRAP_CONTENT));
        // onViewCreated comes after addView, so the views built in getView already exist and are
        // attached.
        onViewCreated();
    }

    /**
     * @Title: getView
     * @Description: 获取界面的view对象
     */

    protected abstract View getView();

    /**
     * @Description: 初始化View, 读取值对象
     */

    public abstract void onViewCreated();

    /**
     * @Description: 给控件赋值
     */

    public abstract void setData(TemplateFormItemContent obj);

    /**
     * @Title: getResult
     * @Description: 获取用户填写的内容,公文审批内容提交时，需要调用此方法获取提交内容
     */

    public abstract TemplateFormItemContent getResult();

    /**
     * @Title: isValidate
     * @Description: 验证此控件是否合法，一般情况下验证用户是否填写内容
     */

    public abstract boolean isValidate();

    /**   
     * @Title: initEditable   
     * @Description: 控件是否可编辑  
     */
    protected abstract void initEditable(boolean editable);

    /**   
    * @Title: initRequired   
    * @Description: 控件是否必填  
    */
    protected abstract void initRequired(boolean is_Required);

}
