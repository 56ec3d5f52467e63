/*
 * Response type for GetTaskInfosThread, carrying a GetTaskInfos payload.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetTaskInfosResponse extends BaseResponse<GetTaskInfos> {

}
