/*
 * Callbacks for the customer-group list request; success receives the full parsed response.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostListCustomerGroupsListener extends BaseListener {
    void onSuccess(PostListCustomerGroupsResponse resp);
}
