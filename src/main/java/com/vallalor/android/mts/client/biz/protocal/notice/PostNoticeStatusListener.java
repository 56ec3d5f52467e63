/*
 * Callback contract for reporting read notices; its onSuccess takes no data.
 */
package com.vallalor.android.mts.client.biz.protocal.notice;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostNoticeStatusListener extends BaseListener {
	public void onSuccess();
}
