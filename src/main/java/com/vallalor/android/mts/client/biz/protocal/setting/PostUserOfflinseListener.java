/*
 * Callback contract for the status post; onSuccess gets the parsed HideSelfResponse, whatever
 * server code it carries.
 */
package com.vallalor.android.mts.client.biz.protocal.setting;

import com.vallalor.android.mts.client.biz.protocal.HideSelfResponse;
import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostUserOfflinseListener extends BaseListener {
    public void onSuccess(HideSelfResponse response);

}
