/*
 * Callback contract for the system-report fetch; onSuccess receives the whole parsed response.
 */
package com.vallalor.android.mts.client.biz.protocal.report;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetSystemReportsListener extends BaseListener {
	public void onSuccess(GetSystemReportsResponse response);
}
