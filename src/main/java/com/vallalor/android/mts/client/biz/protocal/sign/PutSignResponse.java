/*
 * Binds BaseResponse to SignResponse, whose getTime value PutSignThread passes to its listener.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.entity.SignResponse;

public class PutSignResponse extends BaseResponse<SignResponse> {

}
