/*
 * Argument-free item-click callback that may throw any exception back to its caller.
 */
package com.vallalor.android.mts.client.biz.moresetting;

public interface OnItemClickListener {
	public void onItemClick() throws Exception;
}
