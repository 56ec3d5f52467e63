/*
 * Builds a title bar as a vertical LinearLayout: a top divider, a row inflated from
 * layout_workflow_title, and a bottom divider. The constructor first reads title, background color
 * and left-line visibility from the Layout_WorkFlow_Title styleable, then inflates and styles the
 * row, then shows the title. The public setters act on the inflated views, so they work only after
 * the constructor has finished.
 */
package com.vallalor.android.mts.client.common.layout.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;
import com.vallalor.views.utils.UIUtils;

public class Layout_Common_Title extends BaseLayout_TitleView {
	
	/**
	 * The fields title, backgroundColor and isVisible carry the styled values from initView to
	 * addView and initData.
	 */
	private TextView tvt_Title;
	private RelativeLayout parentLayout;
	private String title;
	private int backgroundColor;
	private boolean isVisible;
	private View line;
	private Context mContext;
	private View mBottomLine;

	public Layout_Common_Title(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Order matters: addView applies backgroundColor and isVisible, which initView must set
		// first, and initData needs tvt_Title, which addView finds.
		initView(context, attrs);
		addView(context);
		// Only setCompoundDrawable reads mContext.
		mContext = context;
		initData();
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// Indices 0, 1 and 2 follow the attribute order of the styleable; a missing attribute
		// gives null text, the mts_background color, or a visible line.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Layout_WorkFlow_Title);
		title = arr.getString(0);
		backgroundColor = arr.getColor(1, UIUtils.getColor(context, R.color.mts_background));
		isVisible = arr.getBoolean(2, true);
		arr.recycle();
	}

	private void addView(Context context) {
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Inflated with no root, so addView gives it LinearLayout's vertical defaults:
		// match_parent width and wrap_content height.
		View view = inflater.inflate(R.layout.layout_workflow_title, null);
		tvt_Title =(TextView) view.findViewById(R.id.tv_title);
		parentLayout = (RelativeLayout) view.findViewById(R.id.layout);
		line = view.findViewById(R.id.line);
		
		// This goes through the override below, so only the inner row is colored and the dividers
		// keep their own color.
		setBackgroundColor(backgroundColor);
		setLeftLineVisible(isVisible);
		addView(createDividerView(context));
		addView(view);
		// Only the bottom divider is kept in a field, so that hideBottomLine and removeDividerView
		// can reach it.
		mBottomLine = createDividerView(context);
		addView(mBottomLine);
	}

	private void initData() {
		setTitle(this.title);
	}

	public void setTitle(CharSequence title) {
		this.tvt_Title.setText(title);
	}

	public void setTitle(String title) {
		tvt_Title.setText(title);
	}

	@Override
	public void setBackgroundColor(int color) {
		parentLayout.setBackgroundColor(color);
	}
	
	public void setLeftLineVisible(boolean isVisible){
		// INVISIBLE keeps the line's space, so the title does not shift when it is hidden.
		line.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void hideBottomLine() {
		if (mBottomLine != null) {
			mBottomLine.setVisibility(View.GONE);
		}
	}
	/**
	 * Defaults down the chain are: no shrink, 2px padding, left side.
	 */
	public void setCompoundDrawable(int id){
		setCompoundDrawable(id, 0);
	}
	public void setCompoundDrawable(int id,int pd,int location){
		setCompoundDrawable(id, pd,2, location);
	}
	
	// location: 1 left, 2 top, 3 right, 4 bottom
	public void setCompoundDrawable(int id,int pd,int compoundDrawablePadding,int location){
		Drawable drawable_start = UIUtils.getDrawable(mContext, id);  
		drawable_start.setBounds(0, 0, drawable_start.getMinimumWidth()-pd, drawable_start.getMinimumHeight()-pd);  
		tvt_Title.setCompoundDrawablePadding(compoundDrawablePadding);
		if(location == 1){
			tvt_Title.setCompoundDrawables(drawable_start,null,null, null); // 设置左图标  
		}else if(location == 2){
			tvt_Title.setCompoundDrawables(null ,drawable_start,null, null);
		}else if(location == 3){
			tvt_Title.setCompoundDrawables(null,null,drawable_start, null);
		}else if(location == 4){
			tvt_Title.setCompoundDrawables(null,null,null, drawable_start);
		}
	}
	
	public void setCompoundDrawable(int id,int pd){
		setCompoundDrawable(id, pd, 1);
	}

	/**
	 * Right side with no padding; offset shrinks the icon.
	 */
	public void setCompoundDrawableRight(int id, int offset) {
		setCompoundDrawable(id, offset, 0, 3);
	}

	public void setTextSize(int dimenId) {
		// The dimension is already in pixels, so it is applied as px to avoid a second density
		// scaling.
		tvt_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenId));
	}

	public void removeDividerView() {
		// This detaches the divider, unlike hideBottomLine's GONE; the field still points to it
		// afterwards.
		removeView(mBottomLine);
	}
	
}
