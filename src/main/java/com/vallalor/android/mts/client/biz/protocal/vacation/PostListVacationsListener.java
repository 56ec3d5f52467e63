package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * @description：获取假期列表协议监听
 */
public interface PostListVacationsListener extends BaseListener {
    /**
     * 提交成功
     */
    public void onSuccess(PostListVacationsResponse response, long minTime, long maxTime);
}
