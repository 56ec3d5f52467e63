package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * 功能：获取客户分组列表服务端响应
 */
public class PostListCustomerGroupsResponse extends BaseResponse<CustomerGroups> {}
