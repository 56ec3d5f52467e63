/*
 * A vertical heading block whose title text comes from the Layout_WorkFlow_Detials XML attributes.
 * The constructor reads the attributes, inflates the heading layout into itself and shows the
 * title; setTitle replaces the text later.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

public class Layout_WorkFlow_Detials extends BaseLayout_TitleView {
    TextView tvt_Title;
    String title;
    Context mContext;
    int tvt_size;
    public Layout_WorkFlow_Detials(Context context,AttributeSet attrs) {
        super(context,attrs);
        // initData relies on the text view that addView creates, so these calls must stay in this
        // order.
        initView(context, attrs);
        addView(context);
        mContext=context;
        initData();
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Layout_WorkFlow_Detials);

        title = a.getString(0);
        // Index 1 is read as a pixel size. When it is absent, it defaults to 16sp converted with
        // the display metrics, so on a 2x density screen that gives 32 pixels.
        tvt_size = a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        a.recycle();
    }

    private void addView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated without a parent and then added, so the layout's own root parameters are not
        // applied.
        View view = inflater.inflate(R.layout.layout_workflow_detials, null);

        tvt_Title = (TextView) view.findViewById(R.id.tvt_title);
        addView(view);
    }

    private void initData() {
        setTitle(title);
    }
    public void setTitle(String title){
        tvt_Title.setText(title);
    }
}
