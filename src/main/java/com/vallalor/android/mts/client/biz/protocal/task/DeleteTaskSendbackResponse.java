/*
 * Sendback response whose payload is a plain String; PutTaskSendbackThread parses into it.
 */
package com.vallalor.android.mts.client.biz.protocal.task;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class DeleteTaskSendbackResponse extends BaseResponse<String> {

}
