/*
 * Image view that shows its pressed image while a touch is down and its normal image once the
 * touch ends or is cancelled. Both images come from the ImageView_Pressable attributes, and -1
 * marks one that is not set, which turns that swap off.
 */
package com.vallalor.android.mts.client.common.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.util.MTSUtils;

public class ImageView_Pressable extends ImageView {

	int src_pressed;
	int src_normal;
	public ImageView_Pressable(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {

			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ImageView_Pressable);

			src_pressed = typedArray.getResourceId(0, -1);

			src_normal = typedArray.getResourceId(1, -1);

			typedArray.recycle();

			if (src_normal != -1)
				setImageResource(src_normal);

		} catch (Exception e) {
		    MTSUtils.write(e);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(src_pressed != -1) setImageResource(src_pressed);
			break;
		// UP falls through to CANCEL, so both end on the normal image.
		case MotionEvent.ACTION_UP:
			if(src_normal != -1) setImageResource(src_normal);
		case MotionEvent.ACTION_CANCEL:
			if(src_normal != -1) setImageResource(src_normal);
			break;
		default:
			break;
		}
		
		// Unless the view is clickable, View.onTouchEvent returns false on DOWN, the UP is never
		// delivered and the pressed image stays shown.
		return super.onTouchEvent(event);
	}

}
