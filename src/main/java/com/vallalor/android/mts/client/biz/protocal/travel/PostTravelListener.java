package com.vallalor.android.mts.client.biz.protocal.travel;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * @description：提交出差协议监听
 */
public interface PostTravelListener extends BaseListener {
    /**
     * 提交成功
     */
    public void onSuccess(PostTravelResponse response, PostTravel travel);
}
