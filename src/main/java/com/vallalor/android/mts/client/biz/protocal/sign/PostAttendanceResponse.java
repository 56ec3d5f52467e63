/*
 * Binds BaseResponse to PostAttendanceInfo, so the payload of an attendance reply is typed.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostAttendanceResponse extends BaseResponse<PostAttendanceInfo> {
}
