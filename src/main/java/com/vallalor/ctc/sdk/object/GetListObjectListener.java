/*
 * Callbacks for an object listing: start, success with the returned entries, timeout, server error
 * text, and no network.
 */
package com.vallalor.ctc.sdk.object;

import com.alibaba.sdk.android.oss.model.ListObjectResult;

import java.util.ArrayList;

public interface GetListObjectListener {

	void onPrev();

	void onSuccess(ArrayList<ListObjectResult.ObjectInfo> objectInfo);

	void onTimeout();

	void onServerException(String error);
	
	void onUnavaiableNetwork();

}
