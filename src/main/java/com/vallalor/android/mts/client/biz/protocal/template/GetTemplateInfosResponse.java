/*
 * Template list response whose payload is a GetTemplateInfos bean.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetTemplateInfosResponse extends BaseResponse<GetTemplateInfos> {

}
