/*
 * Provides a titled form row: a divider, an inflated row with title, input field, required marker
 * and a pick label, and a bottom divider that can be hidden on its own. The setters pass through
 * to those child views to change text, hint, length limit, digit-only input and visibility. A
 * clickable flag, set through setClickable, decides whether the row takes touches itself. When the
 * flag is set, onInterceptTouchEvent keeps events from the children and onTouchEvent reports each
 * press to the registered OnViewClickListener. getText returns the trimmed input or an empty
 * string.
 */
package com.vallalor.android.mts.client.biz.product.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

public class Layout_Product_title_View extends BaseLayout_TitleView {

	TextView tvtTitle, tvt_pick;
	EditText edt_content;
	ImageView img_required;
	String txt_title;
	View bottomDividerView;
    /**
     * Receives the whole row on each press while interception is on. It may be null, and presses
     * are still consumed.
     */
    private OnViewClickListener mOnViewClickListener;
	boolean visible = true;
    /**
     * True means the row intercepts touches instead of the EditText. It starts false, so the input
     * behaves normally until setClickable is called.
     */
    boolean clickable = false;

    public interface OnViewClickListener {
        void onClick(View view);
    }

	public Layout_Product_title_View(Context context, AttributeSet attrs ){
		super(context,attrs);
		init(context, attrs);
		addView(context);
		initData();
	}
	public Layout_Product_title_View(Context context) {
		this(context,null);
	}

    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        this.mOnViewClickListener = onViewClickListener;
    }

	private void init(Context context, AttributeSet attrs) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
        TypedArray tp = context.obtainStyledAttributes(attrs,
                R.styleable.TitleTextView);
        this.txt_title = tp.getString(0);
        tp.recycle();
	}

    private void initData(){
		setTitle(txt_title);
	}
	private void addView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_producttitle_textview, null);
		tvtTitle = (TextView) view.findViewById(R.id.tvt_title);
		edt_content = (EditText) view.findViewById(R.id.edt_content);
		img_required=(ImageView) view.findViewById(R.id.img_required);
		tvt_pick = (TextView) view.findViewById(R.id.tvt_pick);
		setEditTextSaveEnabled(false);
		this.addView(super.createDividerView(context));
		this.addView(view);
		// Kept in a field so that setBottomDividerVisible can hide only this divider.
		bottomDividerView=super.createDividerView(context);
		this.addView(bottomDividerView);
	}

    /**
     * Stores the inverse of the argument. setClickable(false) makes the EditText unfocusable and
     * unclickable and turns interception on, so the whole row acts as a button for the listener.
     * setClickable(true) restores normal input and stops interception.
     */
    @Override
    public void setClickable(boolean clickable) {
        edt_content.setFocusable(clickable);
        edt_content.setClickable(clickable);
        this.clickable = !clickable;
    }

    public void setEditTextDigits(){
		// Restricts typed characters to the digits 0 through 9, so signs and decimal points are
		// refused.
		edt_content.setKeyListener(DigitsKeyListener.getInstance( "0123456789"));
	}
	public void setTitle(String title){
		tvtTitle.setText(title);
	}
	public void setText(String content){
		edt_content.setText(content);
	}
	public void setEnabled(boolean b){
		edt_content.setEnabled(b);
	}
	public void setContentHint(String hint){
		edt_content.setHint(hint);
	}
	public void setMaxLength(int length){
		// Replaces any filters already set, so an earlier length limit is dropped rather than
		// combined with the new one.
		InputFilter[] filter = { new InputFilter.LengthFilter(length) };
		edt_content.setFilters(filter);
	}
	public void setIsVisible(boolean b){
		img_required.setVisibility(b ? View.VISIBLE : View.GONE);
	}
	public void setCheckVisible(boolean b){
		tvt_pick.setVisibility(b ? View.VISIBLE : View.GONE);
	}
	public void setPickGone(){
		tvt_pick.setVisibility(View.GONE);
	}
	public void setContentVisible(boolean b){
		edt_content.setVisibility(b ? View.VISIBLE : View.GONE);
	}
	public void setBottomDividerVisible(boolean b){
		bottomDividerView.setVisibility(b ? View.VISIBLE : View.GONE);
	}
	
	public void setTitleColor(int color) {
		tvtTitle.setTextColor(color);
	}
	
	public void setHint(String hint){
		edt_content.setHint(hint);
	}
	public String getText() {
		// Input made only of whitespace trims to an empty string: "  " gives "" and " 7 " gives
		// "7".
		return edt_content != null && !TextUtils.isEmpty(edt_content.getText()) ? edt_content.getText().toString().trim() : "";
	}
	
	 @Override
     public boolean onInterceptTouchEvent(MotionEvent ev) {
        
         // Returning true takes the whole gesture from the children, so the EditText sees no
         // touches while clickable is set.
         return clickable;
     }

     @Override
     public boolean onTouchEvent(MotionEvent event) {
         // Only ACTION_DOWN fires the listener, so one press reports once. Returning true keeps
         // the rest of that gesture's events coming here.
         if (clickable && event.getAction() == MotionEvent.ACTION_DOWN) {
             if(mOnViewClickListener != null){    
                 mOnViewClickListener.onClick(this);
             }
             return true;
         } else {
             return super.onTouchEvent(event);
         }
     }
     
     private void setEditTextSaveEnabled(boolean enabled) {
  		if (edt_content!=null)
  		{
  			edt_content.setSaveEnabled(enabled);
  		}
  	}

}
