/*
 * Base for one field of a template form: a FrameLayout that stores the field definition, its
 * required flag and its edit mode, then builds its content view and hands control to the subclass.
 * Subclasses supply the view, fill it from saved content through setData, and report back through
 * getResult and isValidate. The form activity creates them by field type and calls those methods.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;

public abstract class Layout_Item_Base extends FrameLayout {
    protected TemplateItem templateItem;
    protected boolean isRequired;
    protected boolean editable;
    protected SimpleActivity activity;
    protected CTSIApplication application;

    public Layout_Item_Base(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
        super(activity);
        this.activity = activity;
        this.application = activity.getDefaultApplication();
        this.templateItem = templateItem;
        // Only a required value of exactly 1 marks the field as required; any other value,
        // including 0, leaves it optional.
        this.isRequired = templateItem.getRequired() == 1;
        this.editable = editable;

        //初始化界面
        View view = getView();
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        onViewCreated();
    }

    /**
     * 返回布置的view
     *
     * @return
     */
    protected abstract View getView();

    /**
     * view typeof(this)-instance to init
     */
    public abstract void onViewCreated();

    /**
     * 设置默认数据
     *
     * @param content
     */
    public abstract void setData(ItemContent content);

    /**
     * 获取结果
     *
     * @return
     */
    public abstract ItemContent getResult();

    /**
     * 判断输入是否合法
     *
     * @return
     */
    public abstract boolean isValidate();

    /**
     * 处理界面显示是否是 必填项
     *
     * @param isRequired
     */
    protected abstract void initRequired(boolean isRequired);

    /**
     * 处理界面可编辑性
     */
    protected abstract void initEditable(boolean editable);
}
