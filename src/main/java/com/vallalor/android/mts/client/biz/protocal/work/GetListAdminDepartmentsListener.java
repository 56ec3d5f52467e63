/*
 * Callback contract for the admin-department list request, adding a success hook that receives the
 * whole parsed response.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetListAdminDepartmentsListener  extends BaseListener {

    public void onSuccess(GetListAdminDepartmentsResponse response);
}
