/*
 * Callback contract for posting a reply, whose success hook carries no data.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostReplyListener extends BaseListener {

    public void onSuccess();
}
