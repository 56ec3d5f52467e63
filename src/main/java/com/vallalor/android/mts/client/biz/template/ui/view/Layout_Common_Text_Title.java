/*
 * Builds a blue title bar and an embedded Layout_Common_Text in code, then restyles the inner
 * field. The field, its header and the edit box become transparent, the length indicator turns
 * white, and the speech icon is swapped. The field starts with a 50-character limit, and setData
 * or setEidtTextLength replace that limit.
 */
package com.vallalor.android.mts.client.biz.template.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

/**
 * Layout_Common_Text_Title 代表标题在上，输入框在下
 */

public class Layout_Common_Text_Title extends RelativeLayout {

    private TextView tv_title;   //标题
    private Layout_Common_Text layout_common_text;


    // 标题
    private final CharSequence textTitle;

    public Layout_Common_Text_Title(Context context) {
        this(context, null);
    }

    public Layout_Common_Text_Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title text is read from attribute index 0 of the TitleTextView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView);
        textTitle = typedArray.getText(0);
        initView(context);

        //默认最多输入50个，子类看是否需要调用setEidtTextLength方法，重新设置。
        setEidtTextLength(50);
    }

    private void initView(Context context) {
        addView(createTitleView(context));
        addView(createLayoutCommonText(context));
    }


    /**
     * 标题 默认 自适应文本
     */
    private TextView createTitleView(Context context) {
        tv_title = new TextView(context);
        tv_title.setText(textTitle);
        LayoutParams parmas = new LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_title.setLayoutParams(parmas);
        tv_title.setBackgroundColor(UIUtils.getColor(context, R.color.mts_blue));
        int padding = UIUtils.convertDip2Px(context, 15);
        int padingTop = UIUtils.convertDip2Px(context, 2);
        tv_title.setPadding(padding, padingTop, 0, padingTop);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_3));
        return tv_title;
    }

    /**
     * 文本框 默认 自适应文本
     */
    private Layout_Common_Text createLayoutCommonText(Context context) {
        // The inner view is created with null attributes, and its public fields are then restyled
        // directly; its background colors are set to 0 to make them transparent.
        layout_common_text = new Layout_Common_Text(context, null);
        LayoutParams parmas = new LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parmas.topMargin = UIUtils.convertDip2Px(context, 3);
        layout_common_text.setLayoutParams(parmas);
        layout_common_text.setBackgroundColor(0);
        layout_common_text.layout_common_header.setBackgroundColor(0);
        int padding = UIUtils.convertDip2Px(context, 10);
        layout_common_text.edt_content.setPadding(0, padding, 0, padding);
        layout_common_text.edt_content.setBackgroundColor(0);
        layout_common_text.textLengthIndicator.setTextColor(Color.WHITE);
        layout_common_text.setSpeechDrawable(R.drawable.icon_speech_replace);
        return layout_common_text;
    }


    /**
     * The five-argument overload leaves the speech icon hidden and the field not required, and
     * maxLength here replaces the 50 set in the constructor.
     */
    public void setData(String title,String content, boolean editable, int maxLength) {
        // 第一个参数 标题/设置为空，手动控制
        layout_common_text.setData("", content, false, editable, maxLength);
    }

    public String getText() {
        // Unlike Layout_Common_Text.getText, this trims surrounding whitespace.
        return layout_common_text.edt_content.getText().toString().trim();
    }

    public void setText(CharSequence content){
        layout_common_text.edt_content.setText(content);
    }

    public void setEidtTextLength(int maxLength) {
        // Calls init again with the inner indicator so the counter follows the new limit.
        layout_common_text.edt_content.init(maxLength, layout_common_text.textLengthIndicator);
    }

}
