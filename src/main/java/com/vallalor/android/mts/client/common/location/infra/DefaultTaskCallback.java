/*
 * Callback given a tag, a status code and a data object when a task finishes.
 */
package com.vallalor.android.mts.client.common.location.infra;

public interface DefaultTaskCallback {
	void onFinish(String tag, int status, Object data);
}
