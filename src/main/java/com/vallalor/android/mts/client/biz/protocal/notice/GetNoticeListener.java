/*
 * Callback contract for a notice fetch; onSuccess also receives the maxTime that the request used.
 */
package com.vallalor.android.mts.client.biz.protocal.notice;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetNoticeListener extends BaseListener {
	public void onSuccess(GetNoticeResponse response,long maxtime);
}
