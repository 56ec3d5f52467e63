/*
 * Shows a titled group of selectable tags for a customer visit, with a switch that turns tag
 * association on or off. Construction inflates the layout, binds the views, adds a required marker
 * to the title and makes this view the switch's listener. One setData shows a plain tag list
 * read-only, with the marker and switch hidden. The other stores a CustomerVisitTagsResult, whose
 * tags each switch toggle then redraws. isAssociateTag changes only in onCheckedChanged, and both
 * getCustomerVisitTagResult and isValidate read it.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customertag.CustomerVisitTagsResult;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.switchbutton.SwitchButton;
import com.vallalor.views.utils.UIUtils;

import java.util.ArrayList;

/**
 * 自定义 拜访页面 标签
 */
public class Layout_Customer_TagsView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    /* 控件 */
    @BindView(R.id.tv_tagsTitle)
    TextView tvTagsTitle;
    @BindView(R.id.sb_tags_state)
    SwitchButton sbTagsState;
    @BindView(R.id.tagview)
    TagsView tagsview;
    /* 数据 */
    private CustomerVisitTagsResult mCustomerVisitTagsResult;
    private SimpleActivity activity;
    /**
     * Only onCheckedChanged changes this, and only after a result is stored. Until then
     * getCustomerVisitTagResult reports false and isValidate passes.
     */
    private boolean isAssociateTag = false; // 关联标签默认为 不开启


    public Layout_Customer_TagsView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so inflation, binding and listener setup are done once
     * construction returns.
     */
    public Layout_Customer_TagsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initViews();
    }

    private void init(Context context) {
        // The cast throws unless the context is a SimpleActivity.
        this.activity = (SimpleActivity) context;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_customer_tagsview, this);
        // inflate with this as root attaches the layout and returns this, so binding the returned
        // view fills this object's fields.
        ButterKnife.bind(view);
    }

    /**
     * 初始化 控件
     */
    private void initViews() {
        // Must follow binding, because it dereferences tvTagsTitle.
        setTextRequireImage();

        this.sbTagsState.setOnCheckedChangeListener(this);
    }

    /**
     * 用于设置标题前， 必填标示。默认为必填
     */
    private void setTextRequireImage() {
        Drawable drawableProgress = UIUtils.getDrawable(this.activity, R.drawable.img_required);
        // setCompoundDrawables draws with the drawable's own bounds, so the marker is given a 6dp
        // square here; without bounds it would have zero size.
        drawableProgress.setBounds(0, 0, UIUtils.convertDip2Px(this.activity, 6.0F), UIUtils.convertDip2Px(this.activity, 6.0F));
        tvTagsTitle.setCompoundDrawables(drawableProgress, null, null, null);

    }

    /**
     * 作用:
     * 设置标签视图的左边距
     *
     * @param leftMargin 左边距
     */
    public void setTagsViewMarginLeft(int leftMargin) {
        // The cast assumes tagsview's parent is a LinearLayout. Top, right and bottom margins are
        // fixed at 10dp, 10dp and 20dp, and only the left margin varies.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagsview.getLayoutParams();
        layoutParams.setMargins(leftMargin, UIUtils.convertDip2Px(this.activity, 10.0F), UIUtils.convertDip2Px(this.activity, 10.0F), UIUtils.convertDip2Px(this.activity, 20.0F));
        tagsview.setLayoutParams(layoutParams);
    }

    /**
     * 作用：
     * 对 标题的左边距设置
     *
     * @param leftMargin 左边距
     */
    public void setTagsViewTitleMarginLeft(int leftMargin) {
        // Assumes a RelativeLayout parent; the top, right and bottom margins are reset to zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTagsTitle.getLayoutParams();
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        tvTagsTitle.setLayoutParams(layoutParams);
    }

    /**
     * 设置展示标签
     *
     * @param workFlowTags {@link WorkFlowTag} ,列表标签数据
     */
    public void setData(ArrayList<WorkFlowTag> workFlowTags) {
        // A null or empty list hides the whole view and returns. Nothing here sets it visible
        // again, so a later call with tags still leaves it hidden.
        if (workFlowTags == null || (workFlowTags != null && workFlowTags.isEmpty())) {
            this.setVisibility(GONE);
            return;
        }

        // Read-only mode: removes the required marker, hides the switch and passes no selection to
        // setTags. mCustomerVisitTagsResult stays unset, so toggles are ignored.
        tvTagsTitle.setCompoundDrawables(null, null, null, null);
        sbTagsState.setVisibility(GONE);
        tagsview.setTags(workFlowTags, null, false, false);
    }

    /**
     * @param customerVisitTagsResult ，标签数据
     */
    public void setData(CustomerVisitTagsResult customerVisitTagsResult) {
        // Hides the view when the result, its tag list, or that list's contents are missing.
        if (customerVisitTagsResult == null || (customerVisitTagsResult != null && customerVisitTagsResult.getAllWorkTags() == null) ||
                (customerVisitTagsResult.getAllWorkTags() != null && customerVisitTagsResult.getAllWorkTags().isEmpty())) {
            this.setVisibility(GONE);
            return;
        }

        mCustomerVisitTagsResult = customerVisitTagsResult;
        // This local shadows the field, which changes only through onCheckedChanged.
        boolean isAssociateTag = customerVisitTagsResult.isAssociateTag();
        // The result is stored on the line above before this, because onCheckedChanged ignores
        // changes while mCustomerVisitTagsResult is null.
        sbTagsState.setChecked(isAssociateTag);
        tagsview.setTags(customerVisitTagsResult.getAllWorkTags(), customerVisitTagsResult.getSelectWorkTags(), false, isAssociateTag);
    }

    /**
     * 作用：
     * 设置 标签的可点击状态
     *
     * @param isTagsViewClickable ,布尔值判断： true: 可点击， false： 不可点击；
     */
    public void setTagsViewClickable(boolean isTagsViewClickable) {
        // Clears and redraws all tags with no selection, so earlier choices are dropped on each
        // toggle. This needs mCustomerVisitTagsResult to be set; a direct call before the
        // result-taking setData throws NullPointerException.
        tagsview.removeAll();
        tagsview.setTags(mCustomerVisitTagsResult.getAllWorkTags(), null, false, isTagsViewClickable);
    }

    /**
     * 作用：
     * 对当前 标签当前界面状态对象获取
     *
     * @return 返回 {@link CustomerVisitTagsResult} ,整个界面数据对象信息
     */
    public CustomerVisitTagsResult getCustomerVisitTagResult() {
        // Builds a new result from the switch state and the current selection; the all-tags slot
        // is null.
        return new CustomerVisitTagsResult(this.isAssociateTag, null, tagsview.getSelectedTags());
    }

    /**
     * Fails only when association is on and no tag is selected; with association off, any
     * selection passes.
     */
    public boolean isValidate() {
        boolean flag = true;
        if (this.isAssociateTag){
            if (tagsview.getSelectedTags() == null || (tagsview.getSelectedTags() != null && tagsview.getSelectedTags().isEmpty())){
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 开关状态变化事件
     *
     * @param buttonView (控件，开关控件)
     * @param isChecked  (布尔值 开关状态)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch flips before a result is stored change neither isAssociateTag nor the title
        // color.
        if (mCustomerVisitTagsResult != null) {
            setTagsViewClickable(isChecked);
            isAssociateTag = isChecked;
            if (isChecked) {
                // 开启时字体颜色
                tvTagsTitle.setTextColor(UIUtils.getColor(this.activity, R.color.mts_black));
            }else {
                // 关闭时字体颜色
                tvTagsTitle.setTextColor(UIUtils.getColor(this.activity, R.color.mts_gray_2));
            }
        }
    }
}
