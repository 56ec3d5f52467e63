package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * @description：编辑假期
 */
public interface PutEditVacationListener extends BaseListener {
    /**
     * 编辑假期成功
     */
    public void onSuccess(PutEditVacationResponse response);
}
