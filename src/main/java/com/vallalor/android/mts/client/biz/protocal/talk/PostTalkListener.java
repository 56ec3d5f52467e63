/*
 * Callbacks for PostTalkThread; onSuccess receives the whole response when its code is 1.
 */
package com.vallalor.android.mts.client.biz.protocal.talk;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostTalkListener extends BaseListener {

	abstract void onSuccess(PostTalkResponse response);
}
