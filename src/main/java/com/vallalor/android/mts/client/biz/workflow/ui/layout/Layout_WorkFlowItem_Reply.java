/*
 * A vertical white block that shows a name and a content line. Both values are read from the XML
 * attributes of the Layout_WorkFlow_Reply styleable. The constructor reads the attributes,
 * inflates the text item layout into itself and then copies the values into its two text views;
 * setTitle can replace both later.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

//回复信息
public class Layout_WorkFlowItem_Reply extends BaseLayout_TitleView {
    TextView txvName, edtContent;
    String title,content;

    public Layout_WorkFlowItem_Reply(Context context) {
        // Delegates with no XML attributes.
        this(context, null);
    }

    public Layout_WorkFlowItem_Reply(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The order matters: attributes are read first, the views are created next, and initData
        // needs both.
        init(context, attrs);
        addView(context);
        initData();
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 获得这个控件对应的属性。
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Layout_WorkFlow_Reply);
        // 获取自定义属性
        title = a.getString(0);
        // Index 1 of the styleable supplies the content text, and index 0 supplies the name.
        content=a.getString(1);
        // The TypedArray is recycled once both strings have been copied out.
        a.recycle();

    }

    /**
     * A private overload taking a Context; it differs from ViewGroup.addView(View), which it calls
     * at the end.
     */
    private void addView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null root, the inflated layout's root layout parameters are dropped, and addView
        // applies this layout's defaults.
        View view = inflater.inflate(R.layout.layout_workflowitem_text,null);
        txvName = (TextView) view.findViewById(R.id.txv_name);
        edtContent = (TextView) view.findViewById(R.id.edt_content);

        addView(view);
    }

    private void initData() {
        setTitle(title,content);
    }

    // 设置标题
    public void setTitle(String title,String content) {
        txvName.setText(title);
        edtContent.setText(content);
    }
}
