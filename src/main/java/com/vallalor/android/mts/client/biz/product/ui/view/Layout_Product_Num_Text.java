/*
 * Builds a vertical white block holding a divider, an inflated title-and-input row, and a second
 * divider. The title comes from the TitleTextView styleable attribute. The constructor reads the
 * attributes, inflates the row and binds the title, in that order, because setTitle needs both the
 * inflated TextView and the title string. getText returns the typed text, or "0" when the field is
 * empty.
 */
package com.vallalor.android.mts.client.biz.product.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

public class Layout_Product_Num_Text extends BaseLayout_TitleView {
	TextView tvtTitle;
	EditText edt_content;
	/**
	 * Title read from index 0 of the TitleTextView styleable; it is null when the attribute is not
	 * set.
	 */
	String txt_title;
	public Layout_Product_Num_Text(Context context) {
		this(context,null);
	}

	public Layout_Product_Num_Text(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context, attrs);
		addView(context);

        initData();
	}
	private void init(Context context, AttributeSet attrs) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
        TypedArray tp = context.obtainStyledAttributes(attrs,
                R.styleable.TitleTextView);
        this.txt_title = tp.getString(0);
        tp.recycle();
	}
	private void addView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_product_num_text, null);
		tvtTitle = (TextView) view.findViewById(R.id.tvt_title);
		edt_content = (EditText) view.findViewById(R.id.edt_content);
		// With saving off, the EditText's text is not restored from saved instance state. Every
		// instance inflates the same input id, so state keyed by that id would otherwise be shared
		// between them.
		setEditTextSaveEnabled(false);
		this.addView(super.createDividerView(context));
		this.addView(view);
		this.addView(super.createDividerView(context));
	}
	private void initData(){
		setTitle(txt_title);
	}
	public void setTitle(String title){
		tvtTitle.setText(title);
	}
	public void setInitEnabled(boolean b){
		edt_content.setEnabled(b);
	}
	public void  setText(String content){
		edt_content.setText(content);
	}
	public String getText(){
		// An empty field yields "0", while "12" yields "12". The text is not trimmed, so " 3 " is
		// returned as is.
		return edt_content != null && !TextUtils.isEmpty(edt_content.getText()) ? edt_content.getText().toString() : "0";
}
	private void setEditTextSaveEnabled(boolean enabled) {
        if (edt_content!=null)
        {
            edt_content.setSaveEnabled(enabled);
        }
	}
}
