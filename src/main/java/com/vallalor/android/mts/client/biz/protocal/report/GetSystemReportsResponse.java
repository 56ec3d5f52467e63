/*
 * Typed response whose payload is a GetSystemReportsResponseContent holding the report list.
 */
package com.vallalor.android.mts.client.biz.protocal.report;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetSystemReportsResponse extends BaseResponse<GetSystemReportsResponseContent> {

}
