/*
 * Builds a vertical row holding a title label and an EditText inflated from
 * layout_edittext_search_title, followed by a divider line. The title is read from the
 * TitleTextView attribute before inflation so init can display it. The divider is added afterwards
 * so it sits below the inflated content. Subclasses reach the editor through edt_title and may add
 * a right arrow with setCompoundRightDrawable; getText returns the editor's trimmed content.
 */
package com.vallalor.android.mts.client.common.layout.edittext.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

/**
 * 搜索使用的带标题的输入框
 */
public class EditText_Search_Title extends LinearLayout {

    private String title = "";
    protected EditText edt_title;

    public EditText_Search_Title(Context context) {
        this(context, null);
    }

    public EditText_Search_Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
        init(context);
        addBottomDivider(context);
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TitleTextView);
        title = a.getString(0);
        a.recycle();
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.layout_edittext_search_title,
                this);
        TextView tvtTitle = (TextView) view.findViewById(R.id.tvt_title);
        edt_title = (EditText) view.findViewById(R.id.edt_title);
        // Clears any compound drawables, so the arrow appears only when a subclass asks for it.
        edt_title.setCompoundDrawables(null, null, null, null);
        tvtTitle.setText(title);
    }


    private void addBottomDivider(Context context) {
        setOrientation(VERTICAL);
        View lineBottom = new View(context);
        // Added last, so the line is the bottom child; its height is 2 pixels, not dp.
        addView(lineBottom, ViewGroup.LayoutParams.MATCH_PARENT, 2);
        lineBottom.setBackgroundColor(UIUtils.getColor(context, R.color.mts_diver));
    }

    protected  void setCompoundRightDrawable(Context context) {
        Drawable img = context.getResources().getDrawable(R.drawable.img_arrow_in_list);
        // setCompoundDrawables draws each drawable within its own bounds, so without setBounds the
        // arrow would have zero size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        edt_title.setCompoundDrawables(null, null, img, null);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Updates only the stored value; the label's text was set once, in init.
        this.title = title;
    }

    /**
     * 获得 EditText_Search_Title 中编辑框的值
     *
     * @return
     */
    public String getText() {
        return edt_title.getText().toString().trim();
    }

}
