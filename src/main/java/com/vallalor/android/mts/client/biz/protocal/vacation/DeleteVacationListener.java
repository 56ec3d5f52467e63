package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * @description：删除假期
 */
public interface DeleteVacationListener extends BaseListener {
    /**
     * 删除假期成功
     */
    public void onSuccess(DeleteVacationResponse response);
}
