/*
 * Frame layout with a progress background that loads the progress-bar bitmap and its bounds when
 * built; onDraw reads the clip bounds and takes a fixed fifth of their width as the progress.
 */
package com.vallalor.android.mts.client.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.R;

public class CtsiProgressbar extends FrameLayout {

	Bitmap bitmap;
	Rect progress_rect;
	/**
	 * Reused on every draw instead of allocating a new rect each time.
	 */
	Rect rect = new Rect();
	public CtsiProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.progress_bg1);
		BitmapDrawable bd_progressbar = (BitmapDrawable)getResources().getDrawable(R.drawable.progress_bar1);
		bitmap = bd_progressbar.getBitmap();
		progress_rect = bd_progressbar.getBounds();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.getClipBounds(rect);
		
		// For a clip 300 pixels wide: (int)(0.2*300) = 60.
		int progress = (int) (0.2* rect.width());
	}
	
	
}
