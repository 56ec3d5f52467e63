/*
 * Response type whose payload is a WorkResult from the entity.work package.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;

public class GetWorkResultByIdResponse extends BaseResponse<WorkResult> {

}
