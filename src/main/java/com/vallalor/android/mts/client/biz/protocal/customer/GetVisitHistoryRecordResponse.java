/*
 * A typed BaseResponse whose payload is the GetVisitHistories record list.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetVisitHistoryRecordResponse extends
		BaseResponse<GetVisitHistories>
{

}
