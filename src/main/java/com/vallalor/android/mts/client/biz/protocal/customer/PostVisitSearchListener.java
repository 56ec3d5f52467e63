/*
 * Callbacks for a visit search; success receives the whole parsed PostVisitSearchListResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostVisitSearchListener extends BaseListener{
    void onSuccess(PostVisitSearchListResponse resp);
}
