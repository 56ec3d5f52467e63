/*
 * Callbacks for PostAttendanceThread; onSuccess receives the whole parsed response when its code
 * is 1.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostAttendanceListener extends BaseListener {

	abstract void onSuccess(PostAttendanceResponse response);
	
}
