/*
 * Creation reply whose BaseResponse payload type is a plain String.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostApplicationNewAddResponse extends BaseResponse<String>{

}
