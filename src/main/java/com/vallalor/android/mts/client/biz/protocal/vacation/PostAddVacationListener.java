package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * @description：添加假期
 */
public interface PostAddVacationListener extends BaseListener {
    /**
     * 提交成功
     */
    public void onSuccess(PostAddVacationResponse response);
}
