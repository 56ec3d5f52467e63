/*
 * End-visit callback: onSuccess receives the visit log id and time, and the other methods cover
 * deletion, visits in progress, failure and a finished visit.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostEndVisitListener extends BaseListener {
    void onSuccess(String visitLogId, Long visitTime);

    void onCustomerDelete();

    void onCustomerVisiting();

    void onFailed();

    void onCustomerVisitEnd();
}
