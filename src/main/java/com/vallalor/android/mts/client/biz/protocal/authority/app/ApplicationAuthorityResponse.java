package com.vallalor.android.mts.client.biz.protocal.authority.app;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * 移动APP应用客户端权限认证授权   response
 *
 */
public class ApplicationAuthorityResponse extends BaseResponse<ApplicationAuthorityResponseContent> {

}
