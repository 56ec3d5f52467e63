/*
 * Callback interface whose single method receives a message string.
 */
package com.vallalor.android.mts.client.common.dialog.listener;

public interface OkClickListener {

	void OK(String msg);
}
