/*
 * Callback contract for a praise click, whose success hook returns the original request and its
 * position.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;
import com.vallalor.android.mts.client.biz.protocal.entity.work.PraiseRequest;

public interface PostClickPraiseListener extends BaseListener {

    public void onSuccess(PraiseRequest request, int position);
}
