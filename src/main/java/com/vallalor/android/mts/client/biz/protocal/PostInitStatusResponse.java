package com.vallalor.android.mts.client.biz.protocal;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * 获取员工三种状态 返回协议
 */
public class PostInitStatusResponse extends BaseResponse<PostInitStatusResponseContent>{

}
