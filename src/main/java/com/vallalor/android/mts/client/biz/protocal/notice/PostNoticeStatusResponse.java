/*
 * Response for the read-status post; its payload type is plain Object.
 */
package com.vallalor.android.mts.client.biz.protocal.notice;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostNoticeStatusResponse extends BaseResponse<Object> {

}
