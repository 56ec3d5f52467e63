/*
 * A typed BaseResponse whose payload is a GetVisitHistoriesByLogId object.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetVisitHistoryDetailByIdResponse extends
		BaseResponse<GetVisitHistoriesByLogId>
{

}
