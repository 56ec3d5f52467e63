/*
 * Typed response wrapper whose payload is an AdminDepartmentList, filled from JSON by
 * GetListAdminDepartmentsThread.ParseResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.entity.biz.AdminDepartmentList;

public class GetListAdminDepartmentsResponse extends BaseResponse<AdminDepartmentList> {

}
