package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**日报完成情况返回*/
public class GetWorkResultsResponse extends BaseResponse<GetWorkResults> {
}
