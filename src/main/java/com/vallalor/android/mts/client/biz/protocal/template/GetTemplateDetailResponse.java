/*
 * Response type for a template detail, carrying a GetTemplateDetail payload.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetTemplateDetailResponse extends BaseResponse<GetTemplateDetail> {

}
