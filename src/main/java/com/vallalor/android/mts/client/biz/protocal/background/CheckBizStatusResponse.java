/*
 * Fixes BaseResponse's payload type, so the thread parses by plain class; YES and NO are 1 and 0.
 */
package com.vallalor.android.mts.client.biz.protocal.background;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class CheckBizStatusResponse extends BaseResponse<CheckBizStatusResponseContent> {

	public static final int YES = 1;
	public static final int NO = 0;
}
