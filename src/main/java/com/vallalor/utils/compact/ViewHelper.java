package com.vallalor.utils.compact;

import android.view.View;

/**
 * View position helpers.
 */
public class ViewHelper {

	/**
	 * The view's visual top inside its parent (top plus translation), in pixels.
	 */
	public static int getY(View view) {
		return (int) view.getY();
	}
}
