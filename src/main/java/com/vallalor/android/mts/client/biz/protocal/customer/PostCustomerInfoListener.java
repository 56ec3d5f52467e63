/*
 * Customer-search callback; onPrev and onServerException are redeclared from BaseListener with
 * identical signatures.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostCustomerInfoListener extends BaseListener {

    void onSuccess(PostCustomerInfoResponse info);

    @Override
    void onPrev();

    @Override
    void onServerException(String msg);
}
