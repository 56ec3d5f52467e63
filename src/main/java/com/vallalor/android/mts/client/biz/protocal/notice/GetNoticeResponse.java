/*
 * Typed response for a notice fetch, carrying a GetNoticeResponseObj as its payload.
 */
package com.vallalor.android.mts.client.biz.protocal.notice;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetNoticeResponse extends BaseResponse<GetNoticeResponseObj> {

}
