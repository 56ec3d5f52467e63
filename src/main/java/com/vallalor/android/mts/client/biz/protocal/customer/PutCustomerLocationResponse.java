package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * 功能：客户位置信息更新服务端响应
 * 
 */
public class PutCustomerLocationResponse extends BaseResponse<Object>{

}
