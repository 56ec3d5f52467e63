/*
 * Callbacks for PutSignThread: two receive the payload time, and onRespondMsg receives the
 * server's message.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PutSignListener extends BaseListener {

	abstract void onSuccess(long time);

	abstract void onSigned(long time);

	abstract void onRespondMsg(String message);
}
