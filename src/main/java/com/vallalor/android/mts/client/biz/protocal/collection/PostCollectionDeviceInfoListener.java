/*
 * Callback that receives the raw result text of the device-information collection post.
 */
package com.vallalor.android.mts.client.biz.protocal.collection;

public interface PostCollectionDeviceInfoListener {
	public void finish(String results);
}
