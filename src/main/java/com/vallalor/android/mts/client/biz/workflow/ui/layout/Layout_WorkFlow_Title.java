/*
 * A vertical title bar built from a divider, the title view and a second divider, in that order.
 * The title text comes from index 0 of the Layout_WorkFlow_Title attributes, and setTitle can
 * change it later.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

public class Layout_WorkFlow_Title extends BaseLayout_TitleView {
    TextView tvt_Title;
    String title;
    Context mContext;
    View bottomDividerView;
    public Layout_WorkFlow_Title(Context context,AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        addView(context);
        // initData must come after addView, since setTitle writes to the inflated text view.
        mContext=context;
        initData();
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Layout_WorkFlow_Title);

        title = a.getString(0);
        // The TypedArray is recycled once the title string has been copied out.
        a.recycle();
    }

    private void addView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View view = inflater.inflate(R.layout.layout_workflow_title, null);

        tvt_Title = (TextView) view.findViewById(R.id.tv_title);

        // The top divider is added before the title view, so it appears above it in the vertical
        // order.
        addView(createDividerView(context));

        addView(view );
        // Only the bottom divider is kept in a field; the top one is not referenced again.
        bottomDividerView = createDividerView(context);
        addView(bottomDividerView);
    }

    private void initData() {
        setTitle(title);
    }
    public void setTitle(String title){
        tvt_Title.setText(title);
    }
}
