/*
 * Relative layout that switches to its pressed background while a touch is down and back to its
 * normal one when the touch ends or is cancelled. The backgrounds come from the
 * RelativeLayout_Pressable attributes; -1 means unset and skips that swap.
 */
package com.vallalor.android.mts.client.common.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.util.MTSUtils;

public class RelativeLayout_Pressable extends RelativeLayout {

	int bg_pressed;
	int bg_normal;
	public RelativeLayout_Pressable(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {

			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.RelativeLayout_Pressable);

			bg_pressed = typedArray.getResourceId(0, -1);

			bg_normal = typedArray.getResourceId(1, -1);

			typedArray.recycle();

			if (bg_normal != -1)
				setBackgroundResource(bg_normal);

		} catch (Exception e) {
		    // Failures while reading the attributes are only logged; construction still completes.
		    MTSUtils.write(e);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(bg_pressed != -1) setBackgroundResource(bg_pressed);
			break;
		case MotionEvent.ACTION_UP:
			if(bg_normal != -1) setBackgroundResource(bg_normal);
		case MotionEvent.ACTION_CANCEL:
			if(bg_normal != -1) setBackgroundResource(bg_normal);
			break;
		default:
			break;
		}
		
		// The layout must be clickable, or View.onTouchEvent returns false on DOWN, the rest of
		// the gesture is not delivered and the pressed background stays.
		return super.onTouchEvent(event);
	}
	
	
}
