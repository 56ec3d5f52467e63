package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.application.ApplicationDetail;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * 申请详情应答对象
 */
public class PostApplicationDetailResponse extends BaseResponse<ApplicationDetail> {

}
