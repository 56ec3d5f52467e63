/*
 * BaseResponse typed to a GetServiceConfig payload; this is the class GetServiceConfigThread hands
 * to G.fromJson.
 */
package com.vallalor.android.mts.client.biz.protocal.authority;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetServiceConfigResponse extends BaseResponse<GetServiceConfig> {
}
