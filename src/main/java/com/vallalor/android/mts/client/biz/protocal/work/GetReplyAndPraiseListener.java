/*
 * Callback contract for the reply-and-praise request, with a success hook receiving the parsed
 * response.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetReplyAndPraiseListener extends BaseListener {

    public void onSuccess(GetReplyAndPraiseResponse response);
}
